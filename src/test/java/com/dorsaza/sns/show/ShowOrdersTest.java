/*
 * Checks the list of the user's show orders and the page of a single order. The helper order first
 * creates orders through the real form and returns their ids, oldest first. The orders are then
 * reached through the order hub and its paged list, a direct intent, or the success page.
 * Cancelling and paying are checked on the order page, with payment recorded through Screens.pay.
 * The helpers info and cancel hold the wait and dialog steps that each order page visit and
 * cancellation needs.
 */
package com.dorsaza.sns.show;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.PayActivity;
import com.dorsaza.sns.activity.personmore.OrderActivity;
import com.dorsaza.sns.activity.show.ShowEditOrderActivity;
import com.dorsaza.sns.activity.show.ShowInfoActivity;
import com.dorsaza.sns.activity.show.ShowListActivity;
import com.dorsaza.sns.activity.show.ShowOrderInfoActivity;
import com.dorsaza.sns.activity.show.ShowOrdersActivity;
import com.dorsaza.sns.activity.show.ShowSuccessActivity;
import com.dorsaza.sns.bean.show.ShowOrder;
import com.dorsaza.sns.host.Screens;

/** W5: my show orders, pages, an order's page: status, cancel, pay, the show, more shows. */
@RunWith(RobolectricTestRunner.class)
public class ShowOrdersTest {

	/** Logs in and places n orders of one ticket of 茶馆 (180 + 10 shipping); returns their ids, oldest first. */
	private static List<String> order(int n) throws Exception {
		// Being logged in means Shows.buy goes straight to the pay screen and returns its intent,
		// which carries the new order id.
		Screens.login(Screens.SEED, Screens.PASSWORD);
		ShowEditOrderActivity form = Shows.form("402", 0);
		List<String> ids = new ArrayList<String>();
		ids.add(Shows.buy(form, "北京", "北京市", "西城区").getStringExtra("KEY_ORDER_ID"));
		// Later orders reuse the same filled form: each tap on buy sends another order with that
		// address, tier and count, and the next started intent carries its id.
		while (ids.size() < n) {
			form.findViewById(R.id.btnBuy).performClick();
			ids.add(Screens.next(form, 8000).getStringExtra("KEY_ORDER_ID"));
		}
		return ids;
	}

	private static ShowOrderInfoActivity info(Intent in) throws Exception {
		ShowOrderInfoActivity a = (ShowOrderInfoActivity) Screens.open(in);
		// A non-empty order number is the sign the order page has loaded; callers rely on it
		// before reading status or buttons.
		assertTrue(Screens.idleUntil(() -> ((TextView) a.findViewById(R.id.tvOrderNo)).getText().length() > 0, 8000));
		return a;
	}

	private static void cancel(ShowOrderInfoActivity a) {
		a.findViewById(R.id.btnCancel).performClick();
		// Cancel asks for confirmation first, so nothing changes until the positive button of the
		// latest dialog is pressed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Screens.text(a), Screens.idleUntil(() -> Screens.text(a).contains("[已取消]"), 8000));
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.btn2Pay).getVisibility());
	}

	@Test
	public void ordersPageAndAnOrderCanBeCancelledPaidOrFollowed() throws Exception {
		List<String> ids = order(11);
		OrderActivity hub = Screens.open(OrderActivity.class, null);
		hub.findViewById(R.id.ll_order_show).performClick();
		ShowOrdersActivity orders = (ShowOrdersActivity) Screens.open(shadowOf(hub).getNextStartedActivity());
		PullToRefreshListView ptr = (PullToRefreshListView) orders.findViewById(R.id.lv_shows);
		ListView lv = ptr.getRefreshableView();
		// With eleven orders and ten per page, the first page holds ten rows, newest first, so
		// ids.get(10) is item 0.
		assertTrue(Screens.idleUntil(() -> Shows.items(lv).size() == 10, 8000));
		assertEquals(ids.get(10), ((ShowOrder) Shows.items(lv).get(0)).getOrder_id());
		assertTrue(Screens.text(orders), Screens.text(orders).contains("茶馆（新排版）"));
		// Pulling up loads the next page; only more than ten rows is required.
		Screens.pullUp(ptr);
		assertTrue(Screens.idleUntil(() -> Shows.items(lv).size() > 10, 8000));

		// the newest order, unpaid: step one, pay and cancel
		lv.performItemClick(null, 1, 0);
		// Position 1 opened the newest order, ids.get(10), so position 0 of this pull-to-refresh
		// list is not an order row.
		Intent in = shadowOf(orders).getNextStartedActivity();
		assertEquals(ids.get(10), in.getStringExtra("KEY_ORDER_ID"));
		ShowOrderInfoActivity a = info(in);
		assertTrue(Screens.text(a), Screens.text(a).contains("[状态：待支付]"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.statusLayout).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.btn2AInfo).getVisibility());
		a.findViewById(R.id.btn2Pay).performClick();
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(ids.get(10), pay.getStringExtra("KEY_ORDER_ID"));
		// 190.00 is one 茶馆 ticket at 180 plus 10 shipping.
		assertEquals("190.00", pay.getStringExtra("KEY_ORDER_AMOUNT"));
		cancel(a);

		// a paid order: the show, and more of its category (which closes the orders list)
		assertEquals("success", Screens.pay(ids.get(0), "190.00"));
		// The oldest order is paid through Screens.pay and opened by id directly, without the
		// list.
		ShowOrderInfoActivity paid = info(new Intent(RuntimeEnvironment.getApplication(), ShowOrderInfoActivity.class).putExtra("KEY_ORDER_ID", ids.get(0)));
		assertTrue(Screens.text(paid), Screens.text(paid).contains("[状态：已支付，待配送]"));
		assertEquals(View.GONE, paid.findViewById(R.id.btnCancel).getVisibility());
		// The more-shows button opens the list with category "show" and also closes the orders
		// list behind it.
		paid.findViewById(R.id.btn2AList).performClick();
		Intent more = shadowOf(paid).getNextStartedActivity();
		assertEquals(ShowListActivity.class.getName(), more.getComponent().getClassName());
		assertEquals("show", more.getStringExtra(ShowListActivity.extra_category));
		assertTrue(orders.isFinishing());
		// The show button opens the detail of the ordered show, 402.
		paid.findViewById(R.id.btn2AInfo).performClick();
		assertEquals("402", shadowOf(paid).getNextStartedActivity().getStringExtra(ShowInfoActivity.extra_id));
	}

	@Test
	public void wholeOrderFromTheSuccessPageKeepsItsIdForPayAndCancel() throws Exception {
		// Uses one fresh unpaid order, opened from its success page; the same id must carry
		// through the success page, the order page and the pay intent.
		String id = order(1).get(0);
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ShowSuccessActivity.class).putExtra("KEY_ORDER_ID", id);
		Activity success = Screens.open(in);
		assertTrue(Screens.idleUntil(() -> Screens.text(success).contains("待支付"), 8000));
		success.findViewById(R.id.btn_order_info).performClick();
		ShowOrderInfoActivity a = info(shadowOf(success).getNextStartedActivity());
		a.findViewById(R.id.btn2Pay).performClick();
		assertEquals(id, shadowOf(a).getNextStartedActivity().getStringExtra("KEY_ORDER_ID"));
		cancel(a);
	}
}
