package com.dorsaza.sns.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.movie.CinemaSeatSelectActivity;
import com.dorsaza.sns.activity.movie.FilmSessionChooseActivity;
import com.dorsaza.sns.bean.Seat;
import com.dorsaza.sns.host.Screens;
import com.dorsaza.sns.widget.SeatLayout;

@RunWith(RobolectricTestRunner.class)
public class SeatMapTest {

	/** The seat map of the first showing of film 1001 at cinema 203 (hall of 8 rows of 12, aisle after seat 6), opened from the showings. */
	static CinemaSeatSelectActivity openSeatMap() throws Exception {
		FilmSessionChooseActivity s = ShowingsTest.open("203", "浦江影城（陆家嘴店）", "1001", "星河远航");
		ListView rows = (ListView) ((ViewPager) s.findViewById(R.id.vpFilmSession)).getChildAt(0).findViewById(R.id.lvFilmSession);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		CinemaSeatSelectActivity seats = (CinemaSeatSelectActivity) Screens.open(Screens.next(s, 1000));
		SeatLayout hall = (SeatLayout) seats.findViewById(R.id.seatLayout);
		assertTrue(Screens.idleUntil(() -> hall.getChildCount() > 0, 10000));
		return seats;
	}

	static View seat(CinemaSeatSelectActivity a, int row, int col) {
		ViewGroup hall = (ViewGroup) a.findViewById(R.id.seatLayout);
		for (int i = 0; i < hall.getChildCount(); i++) {
			Seat.SeatItem item = (Seat.SeatItem) hall.getChildAt(i).getTag();
			if (item.row == row && item.col == col) {
				return hall.getChildAt(i);
			}
		}
		throw new AssertionError("no seat " + row + "-" + col);
	}

	static ViewGroup chips(CinemaSeatSelectActivity a) {
		return (ViewGroup) a.findViewById(R.id.seatinfoLayout);
	}

	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		return ShadowToast.getTextOfLatestToast() != null ? ShadowToast.getTextOfLatestToast() : Screens.text(t.getView());
	}

	/** M6: the hall, its row numbers and the showing are drawn; picked seats become chips, and a chip removes just its seat. */
	@Test
	public void seatMapDrawsTheHallAndChipsRemoveTheirSeat() throws Exception {
		CinemaSeatSelectActivity a = openSeatMap();
		assertEquals(96, ((ViewGroup) a.findViewById(R.id.seatLayout)).getChildCount());
		assertEquals(8, ((ViewGroup) a.findViewById(R.id.searnumlayout)).getChildCount());
		String shown = Screens.text(a);
		assertTrue(shown, shown.contains("[星河远航][数字3D][浦江影城") && shown.contains("1号厅]"));
		seat(a, 3, 4).performClick();
		seat(a, 3, 5).performClick();
		assertTrue(seat(a, 3, 4).isSelected() && seat(a, 3, 5).isSelected());
		assertTrue(Screens.text(chips(a)), Screens.text(chips(a)).equals("[3排4座][×][3排5座][×]"));
		chips(a).getChildAt(0).performClick();
		assertTrue(!seat(a, 3, 4).isSelected() && seat(a, 3, 5).isSelected());
		assertEquals("[3排5座][×]", Screens.text(chips(a)));
		// beyond the aisle: hall column 8 is seat number 7
		seat(a, 3, 6).performClick();
		seat(a, 3, 8).performClick();
		assertTrue(toast().contains(a.getString(R.string.t_select_seat_separation)));
	}

	/** M6 rules: next to a chosen seat only, at most five, and no lone seat on submit. */
	@Test
	public void pickingRules() throws Exception {
		CinemaSeatSelectActivity a = openSeatMap();
		a.findViewById(R.id.submit).performClick();
		assertTrue(toast().contains("您还没选择座位"));
		seat(a, 2, 1).performClick();
		seat(a, 2, 3).performClick();
		assertTrue(toast().contains(a.getString(R.string.t_select_seat_separation)));
		assertTrue(!seat(a, 2, 3).isSelected());
		for (int col = 2; col <= 5; col++) {
			seat(a, 2, col).performClick();
		}
		seat(a, 3, 5).performClick();
		assertTrue(toast().contains(a.getString(R.string.t_select_seat_five_more)));
		assertEquals(5, chips(a).getChildCount());
		// seat 2 and 3 go: seat 1 is left alone
		seat(a, 2, 2).performClick();
		seat(a, 2, 3).performClick();
		a.findViewById(R.id.submit).performClick();
		assertTrue(toast().contains("不能隔座选位"));
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
