/*
 * Robolectric tests of the seat map for a showing at cinema 203, opened through MovieSteps. seat
 * finds a seat view by the row and hall column in its SeatItem tag. chips returns the layout that
 * shows one removable chip for each picked seat. The tests check the drawn hall and the chips,
 * then the picking rules, reading each refusal from the latest toast.
 */
package com.dorsaza.sns.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.movie.CinemaSeatSelectActivity;
import com.dorsaza.sns.bean.Seat;
import com.dorsaza.sns.host.Screens;

@RunWith(RobolectricTestRunner.class)
public class SeatMapTest {

	/**
	 * Matches on col, the hall column, not on the seat number shown in a chip; past the aisle the
	 * two differ by one.
	 */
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

	/** M6: the hall, its row numbers and the showing are drawn; picked seats become chips, and a chip removes just its seat. */
	@Test
	public void seatMapDrawsTheHallAndChipsRemoveTheirSeat() throws Exception {
		// 8 rows of 12, aisle after seat 6
		CinemaSeatSelectActivity a = MovieSteps.seatMap("203", "浦江影城（陆家嘴店）");
		// 96 seat views for 8 rows of 12, plus one row-number view for each of the 8 rows.
		assertEquals(96, ((ViewGroup) a.findViewById(R.id.seatLayout)).getChildCount());
		assertEquals(8, ((ViewGroup) a.findViewById(R.id.searnumlayout)).getChildCount());
		String shown = Screens.text(a);
		assertTrue(shown, shown.contains("[星河远航][数字3D][浦江影城") && shown.contains("1号厅]"));
		seat(a, 3, 4).performClick();
		seat(a, 3, 5).performClick();
		assertTrue(seat(a, 3, 4).isSelected() && seat(a, 3, 5).isSelected());
		assertTrue(Screens.text(chips(a)), Screens.text(chips(a)).equals("[3排4座][×][3排5座][×]"));
		// The first chip belongs to seat 3-4, so tapping it unselects that seat and leaves 3-5
		// picked.
		chips(a).getChildAt(0).performClick();
		assertTrue(!seat(a, 3, 4).isSelected() && seat(a, 3, 5).isSelected());
		assertEquals("[3排5座][×]", Screens.text(chips(a)));
		// beyond the aisle: hall column 8 is seat number 7
		seat(a, 3, 6).performClick();
		// Although 3-8 carries seat number 7, next to seat 6 by number, the map refuses it with
		// the separation message.
		seat(a, 3, 8).performClick();
		assertTrue(Screens.toast().contains(a.getString(R.string.t_select_seat_separation)));
	}

	/** M6 rules: next to a chosen seat only, at most five, and no lone seat on submit. */
	@Test
	public void pickingRules() throws Exception {
		CinemaSeatSelectActivity a = MovieSteps.seatMap("203", "浦江影城（陆家嘴店）");
		// Submitting with nothing picked is refused first.
		a.findViewById(R.id.submit).performClick();
		assertTrue(Screens.toast().contains("您还没选择座位"));
		seat(a, 2, 1).performClick();
		// Seat 2-3 isn't next to the picked 2-1, so it is refused and stays unselected.
		seat(a, 2, 3).performClick();
		assertTrue(Screens.toast().contains(a.getString(R.string.t_select_seat_separation)));
		assertTrue(!seat(a, 2, 3).isSelected());
		// Picks seats 2-2 to 2-5; together with 2-1 that makes five.
		for (int col = 2; col <= 5; col++) {
			seat(a, 2, col).performClick();
		}
		// A sixth pick is refused, and the chip count stays at five.
		seat(a, 3, 5).performClick();
		assertTrue(Screens.toast().contains(a.getString(R.string.t_select_seat_five_more)));
		assertEquals(5, chips(a).getChildCount());
		// seat 2 and 3 go: seat 1 is left alone
		seat(a, 2, 2).performClick();
		seat(a, 2, 3).performClick();
		// With 2-2 and 2-3 removed, 2-1 stands apart from 2-4 and 2-5, so submit is refused and no
		// screen is started.
		a.findViewById(R.id.submit).performClick();
		assertTrue(Screens.toast().contains("不能隔座选位"));
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
