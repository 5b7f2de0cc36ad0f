package com.dorsaza.sns.movie;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.movie.CinemaSeatSelectActivity;
import com.dorsaza.sns.activity.movie.FilmSessionChooseActivity;
import com.dorsaza.sns.activity.movie.OrderActivity;
import com.dorsaza.sns.bean.LockSeat;
import com.dorsaza.sns.bean.Seat;
import com.dorsaza.sns.host.Screens;
import com.dorsaza.sns.utils.SPUtil;

/** Steps the movie order tests share: a showing's seat map as the showings screen opens it, a locked order, the payment provider. */
final class MovieSteps {

	static final String SEED = "13900000001";
	static final String PASSWORD = "abc12345";

	private MovieSteps() {
	}

	/** The seat map of the first showing of film 1001 at cinema 201, opened by a tap on the showings screen. */
	static CinemaSeatSelectActivity seatMap() throws Exception {
		SPUtil.set(RuntimeEnvironment.getApplication(), "cinema_id", "201");
		Intent in = new Intent(RuntimeEnvironment.getApplication(), FilmSessionChooseActivity.class)
				.putExtra("film_id", "1001").putExtra("title", "星河远航");
		FilmSessionChooseActivity sessions = Screens.open(FilmSessionChooseActivity.class, in);
		ListView[] lv = new ListView[1];
		Screens.idleUntil(() -> (lv[0] = (ListView) sessions.findViewById(R.id.lvFilmSession)) != null
				&& lv[0].getAdapter().getCount() > 0, 10000);
		lv[0].performItemClick(null, 0, 0);
		CinemaSeatSelectActivity seats = (CinemaSeatSelectActivity) Screens.open(Screens.next(sessions, 2000));
		Screens.idleUntil(() -> !seats(seats).isEmpty(), 10000);
		return seats;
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

	/** The text of the last toast, plain or with the app's icon view. */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		return t == null ? null : t.getView() == null ? ShadowToast.getTextOfLatestToast() : Screens.text(t.getView());
	}

	/** The payment provider's notice that an order is paid. */
	static String pay(String orderNo, String totalFee) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.app.example/api/pay/notify.php").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("order_no=" + orderNo + "&total_fee=" + totalFee + "&trade_status=TRADE_SUCCESS").getBytes(StandardCharsets.UTF_8));
		}
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
