/*
 * Robolectric tests of the My Orders list and the screens its rows lead to. A paid order opens
 * MyOrderDetailActivity with numeric validation codes, an unpaid one opens OrderRePayActivity, and
 * an unknown order number shows the server's message. openFromMyOrders is the shared path: it
 * waits for the list, finds the order by number, checks the row's status text and opens whatever
 * screen the tap starts. Orders are made through MovieSteps and paid with Screens.pay.
 */
package com.dorsaza.sns.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.movie.CinemaSeatSelectActivity;
import com.dorsaza.sns.activity.movie.OrderActivity;
import com.dorsaza.sns.activity.movie.OrderRePayActivity;
import com.dorsaza.sns.activity.personmore.MyOrderAllActivity;
import com.dorsaza.sns.activity.personmore.MyOrderDetailActivity;
import com.dorsaza.sns.bean.LockSeat;
import com.dorsaza.sns.bean.MyOrderItem;
import com.dorsaza.sns.bean.Seat;
import com.dorsaza.sns.host.Screens;

/** M10: my movie orders, their detail with ticket codes, and re-paying an unpaid one. */
@RunWith(RobolectricTestRunner.class)
public class MovieOrdersTest {

	/** Opens my orders and taps the row of the order, which shows the status; the screen that row starts. */
	private static Activity openFromMyOrders(String orderNo, String status) throws Exception {
		MyOrderAllActivity all = Screens.open(MyOrderAllActivity.class, null);
		ListView lv = (ListView) all.findViewById(R.id.lvMyOrder);
		// The wait's result is not asserted; if the list never fills, the loop finds nothing and
		// the AssertionError reports what the screen showed.
		Screens.idleUntil(() -> lv.getAdapter().getCount() > 2, 10000); // beside the list's header and footer
		// Index 0 and the last index are the header and footer, so only the rows between are cast
		// to MyOrderItem; for example, with 5 entries i runs from 1 to 3.
		for (int i = 1; i < lv.getAdapter().getCount() - 1; i++) {
			if (((MyOrderItem) lv.getAdapter().getItem(i)).order_no.equals(orderNo)) {
				// A new row view is built from the adapter, so its status text can be read even
				// when the row isn't laid out on screen.
				View row = lv.getAdapter().getView(i, null, lv);
				assertEquals(status, ((TextView) row.findViewById(R.id.tvStatus)).getText().toString());
				lv.performItemClick(row, i, 0);
				return Screens.open(Screens.next(all, 2000));
			}
		}
		throw new AssertionError(orderNo + " not in " + Screens.text(all));
	}

	@Test
	public void aPaidOrderShowsItsTicketCodes() throws Exception {
		Screens.login(Screens.SEED, Screens.PASSWORD);
		OrderActivity order = MovieSteps.newOrder();
		String orderNo = MovieSteps.data(order).order_no;
		// The first character of the fee text is dropped, so only the amount the order screen asks
		// for is passed to Screens.pay.
		Screens.pay(orderNo, MovieSteps.text(order, R.id.topay_fee_txt).substring(1));
		MyOrderDetailActivity detail = (MyOrderDetailActivity) openFromMyOrders(orderNo, "已支付");
		// The codes arrive after the detail has loaded, so the second code is polled until it is
		// all digits before the other fields are checked.
		assertTrue(Screens.idleUntil(() -> MovieSteps.text(detail, R.id.tvValidationCode2).matches("\\d+"), 10000));
		assertTrue(MovieSteps.text(detail, R.id.tvValidationCode1).matches("\\d+"));
		assertEquals(orderNo, MovieSteps.text(detail, R.id.tvOrder));
		assertTrue(Screens.text(detail).contains("星河远航"));
		detail.findViewById(R.id.back).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void anUnknownOrderShowsTheServersReason() {
		Screens.login(Screens.SEED, Screens.PASSWORD);
		// Order number M0 is one the server doesn't know.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), MyOrderDetailActivity.class).putExtra("order_no", "M0");
		Screens.open(MyOrderDetailActivity.class, in);
		assertTrue(Screens.idleUntil(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()), 10000));
	}

	@Test
	public void anUnpaidOrderIsPaidAgainThroughTheOrderScreenUntilItIsReleased() throws Exception {
		Screens.login(Screens.SEED, Screens.PASSWORD);
		CinemaSeatSelectActivity map = MovieSteps.seatMap();
		View seat = MovieSteps.freeSeat(map);
		Intent orderIntent = MovieSteps.submit(map, seat);
		// The lock result travels in the intent's lockSeat extra, so the order number is read
		// there without opening the order screen.
		String orderNo = ((LockSeat.LockSeatData) orderIntent.getSerializableExtra("lockSeat")).order_no;
		OrderRePayActivity repay = (OrderRePayActivity) openFromMyOrders(orderNo, "未支付");
		assertTrue(Screens.idleUntil(() -> MovieSteps.text(repay, R.id.tvSeatNum).contains("座"), 10000));
		assertTrue(Screens.text(repay).contains(orderNo));
		repay.findViewById(R.id.btnRepay).performClick();
		// Re-paying makes no new order: the order screen it starts carries the same order number.
		Intent again = Screens.next(repay, 10000);
		assertEquals(OrderActivity.class.getName(), again.getComponent().getClassName());
		assertEquals(orderNo, ((LockSeat.LockSeatData) again.getSerializableExtra("lockSeat")).order_no);

		// Cancelling the first order screen releases the seats, and that is what makes the second
		// re-pay fail.
		shadowOf(map).receiveResult(orderIntent, Activity.RESULT_CANCELED, null);
		assertTrue(Screens.idleUntil(() -> MovieSteps.free(((Seat.SeatItem) seat.getTag()).id), 10000));
		repay.findViewById(R.id.btnRepay).performClick();
		assertTrue(Screens.idleUntil(() -> "订单已经失效，请重新下订单".equals(Screens.toast()), 10000));
		// The released order now shows in the list with a third status text; the screen that row
		// opens isn't checked.
		openFromMyOrders(orderNo, "已取消");
	}
}
