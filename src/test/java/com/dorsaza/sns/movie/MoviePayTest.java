/*
 * Robolectric tests of paying a locked movie order. On the web path, AlipayWebPayActivity is
 * opened for the order, and the test checks the loaded URL and the page's JavaScript bridge. The
 * pay screen's result is then handed back to OrderActivity three times, and the toast after each
 * return shows what the server answered: unpaid, refused for another user, and finally paid after
 * Screens.pay, when the success bar shows and the result is RESULT_OK. On the WeChat path,
 * WXPayEntryActivity reports a cancel, stores it in the wx_order preferences and finishes.
 */
package com.dorsaza.sns.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.movie.AlipayWebPayActivity;
import com.dorsaza.sns.activity.movie.OrderActivity;
import com.dorsaza.sns.activity.personmore.MyOrderAllActivity;
import com.dorsaza.sns.bean.LockSeat;
import com.dorsaza.sns.host.Screens;
import com.dorsaza.sns.person.Person;
import com.dorsaza.sns.wxapi.WXPayEntryActivity;

/** M9: paying a movie order by the web pay page or WeChat. */
@RunWith(RobolectricTestRunner.class)
public class MoviePayTest {

	@After
	public void leave() {
		Screens.closeAll();
	}

	@Test
	public void webPayPageLoadsAndItsBridgeOpensMyOrdersAndOnlyTheProviderPays() throws Exception {
		Screens.login(Screens.SEED, Screens.PASSWORD);
		OrderActivity order = MovieSteps.newOrder();
		LockSeat.LockSeatData data = MovieSteps.data(order);
		order.findViewById(R.id.rlaliPay).performClick();
		Intent payIntent = Screens.next(order, 2000);
		// The pay screen gets the numeric order id, while the page URL ends with the order number;
		// these are two different fields of the lock data.
		assertEquals(data.order_id, payIntent.getIntExtra("order_id", 0));
		AlipayWebPayActivity pay = (AlipayWebPayActivity) Screens.open(payIntent);
		WebView web = (WebView) pay.findViewById(R.id.wbAlipayWebPay);
		assertTrue(Screens.idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null, 10000));
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("order_no=" + data.order_no));

		// the page calls androidWebView.toAppPage(status, order id): only annotated methods are open to it
		Object bridge = shadowOf(web).getJavascriptInterface("androidWebView");
		// getMethod finds only a public method with exactly these parameter types.
		Method toAppPage = bridge.getClass().getMethod("toAppPage", int.class, String.class);
		assertTrue(toAppPage.isAnnotationPresent(JavascriptInterface.class));
		// Status 0 with the order id makes the bridge start the My Orders screen.
		toAppPage.invoke(bridge, 0, String.valueOf(data.order_id));
		assertEquals(MyOrderAllActivity.class.getName(), Screens.next(pay, 2000).getComponent().getClassName());

		// Each returned result makes the order screen ask the server about the order, so the toast
		// that follows tells what the server answered.
		shadowOf(order).receiveResult(payIntent, Activity.RESULT_CANCELED, null);
		assertTrue(Screens.idleUntil(() -> "订单尚未支付".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// another user asks: refused, with the server's reason
		Person.register("other123");
		shadowOf(order).receiveResult(payIntent, Activity.RESULT_CANCELED, null);
		assertTrue(Screens.idleUntil(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// The owner logs back in before paying, so the next check of the order isn't refused.
		Screens.login(Screens.SEED, Screens.PASSWORD);
		assertEquals("success", Screens.pay(data.order_no, MovieSteps.text(order, R.id.topay_fee_txt).substring(1)));
		shadowOf(order).receiveResult(payIntent, Activity.RESULT_CANCELED, null);
		assertTrue(Screens.idleUntil(() -> order.findViewById(R.id.ll_pay_success_bottom).getVisibility() == View.VISIBLE, 10000));
		// Once payment is seen, the order screen sets RESULT_OK for the activity that started it.
		assertEquals(Activity.RESULT_OK, shadowOf(order).getResultCode());
	}

	@Test
	public void weChatResultIsStoredAndShown() throws Exception {
		Screens.login(Screens.SEED, Screens.PASSWORD);
		OrderActivity order = MovieSteps.newOrder();
		order.findViewById(R.id.rlweixinPay).performClick();
		Intent wx = Screens.next(order, 10000);
		assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
		Activity result = Screens.open(wx);
		assertEquals("支付取消!!!", ShadowToast.getTextOfLatestToast());
		// The outcome stays in the wx_order preferences under payresult after the screen finishes.
		assertEquals("cancel", result.getSharedPreferences("wx_order", Context.MODE_PRIVATE).getString("payresult", ""));
		assertTrue(result.isFinishing());
	}
}
