/*
 * Robolectric tests of coupons applied to an order, logged in as the seed user with an order made
 * by MovieSteps. A helper opens the coupon list from the order screen, another finds a row by its
 * text, and a third passes the list's result back to the order screen. A cash coupon must cut the
 * amount to pay by 10, and tapping it again must restore the full amount. An unknown code and an
 * ineligible coupon must each show the server's message as a toast.
 */
package com.dorsaza.sns.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.movie.OrderActivity;
import com.dorsaza.sns.activity.movie.OrderCouponlistActivity;
import com.dorsaza.sns.host.Screens;

/** M8: coupons for an order; the amount to pay follows the server. */
@RunWith(RobolectricTestRunner.class)
public class CouponForOrderTest {

	private static OrderCouponlistActivity coupons(OrderActivity order) throws Exception {
		order.findViewById(R.id.coupon_show_layout).performClick();
		// Opens the screen from the intent the coupon area's tap launched, then waits up to 10 s
		// for at least one coupon row.
		OrderCouponlistActivity c = (OrderCouponlistActivity) Screens.open(Screens.next(order, 2000));
		RecyclerView rv = (RecyclerView) c.findViewById(R.id.recyclerview);
		Screens.idleUntil(() -> rv.getChildCount() > 0, 10000);
		return c;
	}

	private static View row(OrderCouponlistActivity c, String text) {
		RecyclerView rv = (RecyclerView) c.findViewById(R.id.recyclerview);
		// Only laid-out children are scanned, so a coupon scrolled out of view would not be found;
		// the error carries the whole screen's text.
		for (int i = 0; i < rv.getChildCount(); i++) {
			if (Screens.text(rv.getChildAt(i)).contains(text)) {
				return rv.getChildAt(i);
			}
		}
		throw new AssertionError("no coupon " + text + " in " + Screens.text(c));
	}

	/** Goes back from the coupon screen once the server has answered; the order screen gets the answer. */
	private static void back(OrderActivity order, OrderCouponlistActivity c) {
		// The back tap is repeated on every poll, because the result carries payAmount only after
		// the server has answered; a tap before that leaves it null.
		Screens.idleUntil(() -> {
			c.findViewById(R.id.back).performClick();
			return shadowOf(c).getResultIntent().getStringExtra("payAmount") != null;
		}, 10000);
		// The coupon screen's launch intent serves as the request that this result answers.
		shadowOf(order).receiveResult(c.getIntent(), shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
	}

	@Test
	public void aListedCouponLowersTheAmountAndCancellingRestoresIt() throws Exception {
		Screens.login(Screens.SEED, Screens.PASSWORD);
		OrderActivity order = MovieSteps.newOrder();
		String full = MovieSteps.text(order, R.id.topay_fee_txt);
		OrderCouponlistActivity c = coupons(order);
		row(c, "元现金券").performClick();
		back(order, c);
		// Drops the leading currency sign and subtracts the 10 off; for example 45.00 becomes
		// 35.00, which the format turns back into the shown text.
		float less = Float.parseFloat(full.substring(1)) - 10;
		assertEquals(String.format("￥%.2f", less), MovieSteps.text(order, R.id.topay_fee_txt));
		assertEquals("已使用1张", MovieSteps.text(order, R.id.used_txt));

		c = coupons(order);
		// Tapping the same coupon again deselects it, so the amount is expected to go back to the
		// full value.
		row(c, "元现金券").performClick();
		back(order, c);
		assertEquals(full, MovieSteps.text(order, R.id.topay_fee_txt));
	}

	@Test
	public void refusedCodesShowTheServersReason() throws Exception {
		Screens.login(Screens.SEED, Screens.PASSWORD);
		OrderCouponlistActivity c = coupons(MovieSteps.newOrder());
		((EditText) c.findViewById(R.id.coupon_edt)).setText("NO-SUCH-CODE");
		// Redeeming a code the server doesn't know must show the server's refusal text.
		c.findViewById(R.id.exchange_btn).performClick();
		assertTrue(Screens.idleUntil(() -> "优惠券不存在".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// This coupon needs a larger order total, so tapping it must show the server's
		// minimum-amount message.
		row(c, "元抵用券").performClick();
		assertTrue(Screens.idleUntil(() -> "订单金额未满100元".equals(ShadowToast.getTextOfLatestToast()), 10000));
	}
}
