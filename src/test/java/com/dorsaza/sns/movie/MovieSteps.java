package com.dorsaza.sns.movie;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;


import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.movie.CinemaSeatSelectActivity;
import com.dorsaza.sns.activity.movie.FilmSessionChooseActivity;
import com.dorsaza.sns.activity.movie.OrderActivity;
import com.dorsaza.sns.bean.LockSeat;
import com.dorsaza.sns.bean.Seat;
import com.dorsaza.sns.host.Screens;

/** Steps the movie order tests share: a showing's seat map as the showings screen opens it, a locked order, the payment provider. */
final class MovieSteps {


	private MovieSteps() {
	}

	/** The seat map of the first showing of film 1001 at a cinema, opened by a tap on the showings screen. */
	static CinemaSeatSelectActivity seatMap(String cinemaId, String cinemaName) throws Exception {
		FilmSessionChooseActivity sessions = ShowingsTest.open(cinemaId, cinemaName, "1001", "星河远航");
		ListView rows = (ListView) sessions.findViewById(R.id.lvFilmSession);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		CinemaSeatSelectActivity seats = (CinemaSeatSelectActivity) Screens.open(Screens.next(sessions, 2000));
		Screens.idleUntil(() -> !seats(seats).isEmpty(), 10000);
		return seats;
	}

	/** The seat map at cinema 201. */
	static CinemaSeatSelectActivity seatMap() throws Exception {
		return seatMap("201", "星光影城（国贸店）");
	}

	/** The seat views of a map. */
	static List<View> seats(Activity map) {
		List<View> out = new ArrayList<View>();
		ViewGroup layout = (ViewGroup) map.findViewById(R.id.seatLayout);
		for (int i = 0; i < layout.getChildCount(); i++) {
			out.add(layout.getChildAt(i));
		}
		return out;
	}

	static View freeSeat(Activity map) {
		for (View v : seats(map)) {
			if (v.isEnabled()) {
				return v;
			}
		}
		throw new AssertionError("no free seat");
	}

	static View seat(Activity map, String id) {
		for (View v : seats(map)) {
			if (((Seat.SeatItem) v.getTag()).id.equals(id)) {
				return v;
			}
		}
		throw new AssertionError("no seat " + id);
	}

	/** Whether a freshly opened seat map shows the seat free. */
	static boolean free(String id) {
		try {
			return seat(seatMap(), id).isEnabled();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Picks a seat and submits; the screen the map starts next. */
	static Intent submit(CinemaSeatSelectActivity map, View seat) {
		seat.performClick();
		map.findViewById(R.id.submit).performClick();
		return Screens.next(map, 10000);
	}

	/** A new order of one seat, as the order screen shows it (logged in). */
	static OrderActivity newOrder() throws Exception {
		CinemaSeatSelectActivity map = seatMap();
		return (OrderActivity) Screens.open(submit(map, freeSeat(map)));
	}

	static LockSeat.LockSeatData data(Activity order) {
		return (LockSeat.LockSeatData) order.getIntent().getSerializableExtra("lockSeat");
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
