/*
 * Walks the show purchase path across screens: the detail page and its two WebViews, the price
 * tier list, and the order form with its quantity buttons. It continues through login, payment and
 * the success and order pages, and also covers the three-level district picker and the cases where
 * buying must start nothing. Each step opens the intent the previous screen started, taken via
 * shadowOf or Screens.next, so the tests depend on that call order. Whether a user is logged in
 * decides whether Shows.buy returns the login intent or the pay intent.
 */
package com.dorsaza.sns.show;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.PayActivity;
import com.dorsaza.sns.activity.personmore.UserLoginActivity;
import com.dorsaza.sns.activity.show.ChooseSeatActivity;
import com.dorsaza.sns.activity.show.ShowEditOrderActivity;
import com.dorsaza.sns.activity.show.ShowInfoActivity;
import com.dorsaza.sns.activity.show.ShowSuccessActivity;
import com.dorsaza.sns.bean.home.District;
import com.dorsaza.sns.bean.show.Price;
import com.dorsaza.sns.host.Screens;

/** W2–W4: show detail, price tiers, the order form with login, payment and success, the district picker. */
@RunWith(RobolectricTestRunner.class)
public class ShowOrderTest {

	/**
	 * Reads a TextView's current text; the cast fails if the id is not a TextView.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Collects District names from a picker list so a row can be found by name and clicked by its
	 * index.
	 */
	private static List<String> names(ListView lv) {
		List<String> l = new ArrayList<String>();
		for (Object o : Shows.items(lv)) {
			l.add(((District) o).getName());
		}
		return l;
	}

	@Test
	public void detailShowsTheShowAndBuyLeadsThroughTiersToTheForm() throws Exception {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ShowInfoActivity.class).putExtra(ShowInfoActivity.extra_id, "401");
		ShowInfoActivity info = Screens.open(ShowInfoActivity.class, in);
		// Waiting for the buy label is how the test knows the detail has loaded before it reads
		// the rest of the screen.
		assertTrue(Screens.idleUntil(() -> text(info, R.id.btnBuy).equals("立即购票"), 8000));
		assertTrue(Screens.text(info), Screens.text(info).contains("[夏夜星空演唱会][状态：售票中][地点：北京工人体育馆]"));
		assertTrue(Screens.text(info).contains("[运费：￥10.00][380.00][演唱会详情]"));
		// The description and purchase notes are loaded as HTML, so they are checked through the
		// last loadDataWithBaseURL data of each WebView shadow rather than through Screens.text.
		assertTrue(shadowOf((WebView) info.findViewById(R.id.desc)).getLastLoadDataWithBaseURL().data.contains("巡回演唱会"));
		assertTrue(shadowOf((WebView) info.findViewById(R.id.pay_desc)).getLastLoadDataWithBaseURL().data.contains("不退不换"));

		info.findViewById(R.id.btnBuy).performClick();
		ChooseSeatActivity seat = (ChooseSeatActivity) Screens.open(shadowOf(info).getNextStartedActivity());
		ListView tiers = (ListView) seat.findViewById(R.id.listView);
		assertTrue(Screens.idleUntil(() -> Shows.items(tiers).size() == 3, 8000));
		assertTrue(Screens.text(seat), Screens.text(seat).contains("[看台380元][￥380.00][内场680元][￥680.00][VIP1280元][￥1280.00]"));
		// This list has no header row: position 1 is the second tier, 内场680元, whose price id is
		// 4012.
		tiers.performItemClick(null, 1, 0);
		Intent form = shadowOf(seat).getNextStartedActivity();
		assertEquals(ShowEditOrderActivity.class.getName(), form.getComponent().getClassName());
		assertEquals("4012", ((Price) form.getSerializableExtra(ShowEditOrderActivity.extra_price)).getPrice_id());
		ShowEditOrderActivity f = (ShowEditOrderActivity) Screens.open(form);
		assertTrue(Screens.text(f), Screens.text(f).contains("[已选：内场680元]"));
	}

	@Test
	public void orderFormLogsInSendsTheOrderAndPaysIt() throws Exception {
		ShowEditOrderActivity form = Shows.form("401", 0);
		form.findViewById(R.id.btnBuy).performClick();
		assertEquals("请完善收货信息", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(form).getNextStartedActivity());
		// Tier 0 is 看台380元. The count starts at 1; two ups make 3 and one down makes 2, so with
		// ￥10.00 shipping the button reads 3 × 380 + 10 = 1150.0, then 2 × 380 + 10 = 770.0.
		form.findViewById(R.id.ivUp).performClick();
		form.findViewById(R.id.ivUp).performClick();
		assertEquals("去付款 ￥1150.0", text(form, R.id.btnBuy));
		form.findViewById(R.id.ivDown).performClick();
		assertEquals("2", text(form, R.id.tvBuyNum));
		assertEquals("去付款 ￥770.0", text(form, R.id.btnBuy));

		// logged out: login first, then the order goes out by itself
		Intent login = Shows.buy(form, "北京", "北京市", "朝阳区");
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("北京北京市朝阳区", text(form, R.id.tvProvince));
		// The login screen is run with the seeded account, and its result code is handed back to
		// the form; the form then sends the order without another tap, so the next intent is the
		// pay screen.
		shadowOf(form).receiveResult(login, shadowOf(Screens.login(login, Screens.SEED, Screens.PASSWORD)).getResultCode(), null);
		Intent pay = Screens.next(form, 8000);
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("770.00", pay.getStringExtra("KEY_ORDER_AMOUNT"));
		assertEquals(1, pay.getIntExtra("KEY_JUMPP_TO", 0));
		String id = pay.getStringExtra("KEY_ORDER_ID");

		// unpaid: the pay screen stays; once the provider says paid, the success page follows
		ActivityController<PayActivity> pc = Robolectric.buildActivity(PayActivity.class, pay).setup();
		PayActivity p = pc.get();
		assertNull(Screens.next(p, 1500));
		assertTrue(Screens.text(p), Screens.text(p).contains("[" + id + "][应付金额][￥770.00]"));
		p.findViewById(R.id.ll_wechatpay).performClick();
		assertTrue(Screens.next(p, 8000).getComponent().getClassName().endsWith("WXPayEntryActivity"));
		// Screens.pay reports payment for this id with the same 770.00 the pay screen received.
		assertEquals("success", Screens.pay(id, "770.00"));
		// The success intent is only expected after this pause and resume.
		pc.pause().resume();
		Intent ok = Screens.next(p, 8000);
		assertEquals(ShowSuccessActivity.class.getName(), ok.getComponent().getClassName());
		Activity success = Screens.open(ok);
		assertTrue(Screens.idleUntil(() -> Screens.text(success).contains("已支付，待配送"), 8000));
		assertTrue(Screens.text(success), Screens.text(success).contains("[￥770.00][名称][夏夜星空演唱会]"));
		assertTrue(Screens.text(success).contains("[演唱会列表]"));

		success.findViewById(R.id.btn_order_info).performClick();
		Activity detail = Screens.open(shadowOf(success).getNextStartedActivity());
		assertTrue(Screens.text(detail), Screens.text(detail).contains("[状态：已支付，待配送]"));
		// The show time is today's date plus 20 days at 19:30, so the expected text moves with the
		// clock.
		assertTrue(Screens.text(detail), Screens.text(detail).contains("[时间][" + java.time.LocalDate.now().plusDays(20) + " 19:30][票价][看台380元][数量][2]"));
		assertEquals(View.GONE, detail.findViewById(R.id.btn2Pay).getVisibility());
	}

	@Test
	public void districtPickerReturnsThreeNamesToTheForm() throws Exception {
		ShowEditOrderActivity form = Shows.form("402", 0);
		form.findViewById(R.id.picDistrict).performClick();
		Intent in = shadowOf(form).getNextStartedActivity();
		Activity picker = Screens.open(in);
		String[] picks = {"广东", "深圳市", "南山区"};
		int[] lists = {R.id.provinceList, R.id.cityList, R.id.districtList};
		// Each list is waited on until it is visible and holds the wanted name before its pick, so
		// a level filled after the previous click is still found; the click uses the name's index
		// because these lists have no header.
		for (int i = 0; i < 3; i++) {
			ListView lv = (ListView) picker.findViewById(lists[i]);
			String pick = picks[i];
			assertTrue(Screens.idleUntil(() -> lv.getVisibility() == View.VISIBLE && names(lv).contains(pick), 8000));
			lv.performItemClick(null, names(lv).indexOf(pick), 0);
		}
		// The last pick closes the picker with RESULT_OK. Its result intent is handed to the form
		// by hand, and the form joins the three names.
		assertTrue(picker.isFinishing());
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		shadowOf(form).receiveResult(in, Activity.RESULT_OK, result);
		assertEquals("广东深圳市南山区", text(form, R.id.tvProvince));
	}

	@Test
	public void soldOutShowOrTierCannotBeBought() throws Exception {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ShowInfoActivity.class).putExtra(ShowInfoActivity.extra_id, "442");
		ShowInfoActivity info = Screens.open(ShowInfoActivity.class, in);
		// Show 442 is sold out: the button reads 已售罄 and tapping it starts nothing.
		assertTrue(Screens.idleUntil(() -> text(info, R.id.btnBuy).equals("已售罄"), 8000));
		info.findViewById(R.id.btnBuy).performClick();
		assertNull(shadowOf(info).getNextStartedActivity());
		// a show the server doesn't know: buy does nothing
		ShowInfoActivity unknown = Screens.open(ShowInfoActivity.class, new Intent(in).putExtra(ShowInfoActivity.extra_id, "0"));
		assertTrue(Screens.idleUntil(() -> "获取详情失败".equals(Screens.toast()), 8000));
		unknown.findViewById(R.id.btnBuy).performClick();
		assertNull(shadowOf(unknown).getNextStartedActivity());

		// Logging in first makes buy send the order at once instead of opening login. A null
		// return therefore means no screen followed, and the 余票不足 toast gives the reason.
		Screens.login(Screens.SEED, Screens.PASSWORD);
		// Tier 2 is the VIP1280元 row.
		ShowEditOrderActivity form = Shows.form("401", 2);
		assertNull(Shows.buy(form, "北京", "北京市", "东城区"));
		assertTrue(Screens.idleUntil(() -> "余票不足".equals(ShadowToast.getTextOfLatestToast()), 8000));
	}
}
