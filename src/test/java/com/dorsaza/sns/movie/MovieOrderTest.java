/*
 * Robolectric tests of seat locking, driven through MovieSteps. One walks a logged-out user
 * through the login screen and on to the order screen, then checks that leaving the order frees
 * the seat. The other locks a seat from one seat map and checks that a second map of the same
 * showing is refused that seat. Results are handed back with shadowOf(...).receiveResult, because
 * under Robolectric a started activity never returns a result to its caller on its own.
 */
package com.dorsaza.sns.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.movie.CinemaSeatSelectActivity;
import com.dorsaza.sns.activity.movie.OrderActivity;
import com.dorsaza.sns.activity.personmore.UserLoginActivity;
import com.dorsaza.sns.bean.Seat;
import com.dorsaza.sns.host.Screens;

/** M7: locking seats opens the order screen; backing out releases them. */
@RunWith(RobolectricTestRunner.class)
public class MovieOrderTest {

	@Test
	public void lockAfterLoginOpensOrderAndBackingOutFreesTheSeat() throws Exception {
		CinemaSeatSelectActivity map = MovieSteps.seatMap();
		View seat = MovieSteps.freeSeat(map);
		Seat.SeatItem item = (Seat.SeatItem) seat.getTag();
		// No one is logged in yet, so submitting starts the login screen instead of the order
		// screen.
		Intent login = MovieSteps.submit(map, seat);
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
		Screens.login(Screens.SEED, Screens.PASSWORD);
		// Handing back the login result lets the seat map go on to lock the seats and start the
		// order screen.
		shadowOf(map).receiveResult(login, Activity.RESULT_OK, null);
		Intent next = Screens.next(map, 10000);
		OrderActivity order = (OrderActivity) Screens.open(next);
		String shown = Screens.text(order);
		assertTrue(shown, shown.contains("星河远航") && shown.contains(item.row + "排" + item.col_name + "座"));
		assertEquals(MovieSteps.text(order, R.id.should_pay_txt), MovieSteps.text(order, R.id.topay_fee_txt));
		// free opens a fresh seat map, so this reads the server's state: the locked seat shows as
		// taken.
		assertFalse(MovieSteps.free(item.id));

		order.findViewById(R.id.back).performClick();
		// Passes back whatever result the order screen set on leaving; the seat map's handling of
		// that result is what releases the seat.
		shadowOf(map).receiveResult(next, shadowOf(order).getResultCode(), null);
		// The release happens asynchronously, so fresh seat maps are polled for up to ten seconds.
		assertTrue(Screens.idleUntil(() -> MovieSteps.free(item.id), 10000));
	}

	@Test
	public void aSeatHeldByAnotherOrderIsRefused() throws Exception {
		Screens.login(Screens.SEED, Screens.PASSWORD);
		CinemaSeatSelectActivity first = MovieSteps.seatMap();
		// Both maps load before the first lock, so the second map still shows the seat free and
		// lets it be picked.
		CinemaSeatSelectActivity second = MovieSteps.seatMap();
		View seat = MovieSteps.freeSeat(first);
		String id = ((Seat.SeatItem) seat.getTag()).id;
		Intent order = MovieSteps.submit(first, seat);
		assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());

		MovieSteps.seat(second, id).performClick();
		second.findViewById(R.id.submit).performClick();
		assertTrue(Screens.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("已被占用，请重新选座"), 10000));
		assertNull(shadowOf(second).getNextStartedActivity());
		// A cancel is handed back to the first map, as in the other tests, so its lock is let go
		// before the next test.
		shadowOf(first).receiveResult(order, Activity.RESULT_CANCELED, null);
	}
}
