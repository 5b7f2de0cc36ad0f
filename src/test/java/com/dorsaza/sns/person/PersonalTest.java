/*
 * Robolectric tests of the personal ("mine") tab and the screens its menu entries, the settings
 * screen and the about screen open. Each test registers a fresh account through Person where it
 * needs a logged-in user and then checks text, toasts and started intents. The tests share
 * application state such as the login token and preferences, and each one closes every open screen
 * afterwards.
 */
package com.dorsaza.sns.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ComponentCaller;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.dorsaza.sns.R;
import com.dorsaza.sns.SnsApp;
import com.dorsaza.sns.activity.LogoNewGuidelinesPage;
import com.dorsaza.sns.activity.MainActivityGroup;
import com.dorsaza.sns.activity.hotel.HotelOrderActivity;
import com.dorsaza.sns.activity.personmore.AboutUsActivity;
import com.dorsaza.sns.activity.personmore.AboutXingMeiActivity;
import com.dorsaza.sns.activity.personmore.AccountActivity;
import com.dorsaza.sns.activity.personmore.AppUpgradeActivity;
import com.dorsaza.sns.activity.personmore.CouponActivity;
import com.dorsaza.sns.activity.personmore.FeedbackActivity;
import com.dorsaza.sns.activity.personmore.MyOrderAllActivity;
import com.dorsaza.sns.activity.personmore.OrderActivity;
import com.dorsaza.sns.activity.personmore.PersonalActivity;
import com.dorsaza.sns.activity.personmore.SettingActivity;
import com.dorsaza.sns.activity.personmore.UserInfoActivity;
import com.dorsaza.sns.activity.personmore.UserLoginActivity;
import com.dorsaza.sns.activity.show.ShowOrdersActivity;
import com.dorsaza.sns.constant.WholeData;
import com.dorsaza.sns.host.Screens;
import com.dorsaza.sns.net.volley.VolleySingleton;

/** P1, P7, P11–P13: the personal page and the screens its menu opens. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {

	@After
	public void leave() {
		// Runs after each test so screens from one test do not leak into the next.
		Screens.closeAll();
	}

	/** The "mine" tab of the main screen. */
	private static PersonalActivity mineTab(MainActivityGroup main) {
		// Tapping the bottom bar entry makes the group embed the personal screen, which then
		// becomes its current child activity.
		main.findViewById(R.id.llMore).performClick();
		return (PersonalActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	/** Taps a view and returns the class name of the screen that opens. */
	private static String opens(Activity from, int id) {
		from.findViewById(id).performClick();
		// Returns only the class name of the intent the tap started; the screen itself is not
		// opened.
		return Screens.next(from, 2000).getComponent().getClassName();
	}

	@Test
	public void p1_personalPageLoggedOutThenLoggedIn() throws Exception {
		MainActivityGroup main = Screens.open(MainActivityGroup.class, null);
		PersonalActivity mine = mineTab(main);
		assertEquals("[登录]", Screens.text(mine.findViewById(R.id.tv_name)));
		assertEquals("0.00", ((android.widget.TextView) mine.findViewById(R.id.tv_balance)).getText().toString());
		// While logged out, every one of these entries, including the name, must start the login
		// screen for a result with "from" set to 2.
		for (int id : new int[] {R.id.tv_order, R.id.ll_coupon, R.id.tv_setting, R.id.tv_freeback, R.id.tv_name}) {
			mine.findViewById(id).performClick();
			Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
			assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
			assertEquals(2, login.getIntExtra("from", 0));
		}

		// Registering also logs the new account in, but the tab only refreshes once it receives a
		// result.
		String mobile = Person.register("mine1234");
		// the login screen's result goes back to the tab, as Android hands it through the group
		Method result = Activity.class.getDeclaredMethod("dispatchActivityResult", String.class, int.class, int.class,
				Intent.class, ComponentCaller.class, String.class);
		// The method is not public, so reflection needs setAccessible; the arguments are who,
		// request code, result code, data, caller and reason, and "Module5" picks the embedded tab
		// that receives the result.
		result.setAccessible(true);
		result.invoke(main, "Module5", 1000, Activity.RESULT_OK, null, null, "test");
		// Waits for a non-empty rank, which shows that the tab has reloaded the user after the
		// result.
		assertTrue(Screens.idleUntil(() -> Screens.text(mine.findViewById(R.id.tv_rank)).length() > 0, 10000));
		// a new user: two usable coupons of three, no orders yet
		assertEquals("[普通会员]", Screens.text(mine.findViewById(R.id.tv_rank)));
		assertEquals("[2]", Screens.text(mine.findViewById(R.id.tv_coupon)));
		assertEquals("[0]", Screens.text(mine.findViewById(R.id.tv_score)));
		// A new account starts with the default avatar.
		assertTrue(SnsApp.getInstance().getLoginToken().getFace().contains("face-default"));
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		// The name is checked only after a pause/resume cycle of the group; for "13700000042",
		// substring(7) is "0042", so the expected text is "[用户0042]".
		assertEquals("[用户" + mobile.substring(7) + "]", Screens.text(mine.findViewById(R.id.tv_name)));

		// Once logged in, the same entries open their own screens instead of the login screen.
		assertEquals(CouponActivity.class.getName(), opens(mine, R.id.ll_coupon));
		assertEquals(OrderActivity.class.getName(), opens(mine, R.id.tv_order));
		assertEquals(SettingActivity.class.getName(), opens(mine, R.id.tv_setting));
		assertEquals(FeedbackActivity.class.getName(), opens(mine, R.id.tv_freeback));

		// the seed user's own balance
		Screens.login(Screens.SEED, Screens.PASSWORD);
		// Sends the same result again after switching to the seed account, so the tab reloads with
		// that user's data.
		result.invoke(main, "Module5", 1000, Activity.RESULT_OK, null, null, "test");
		// Polls until the balance shows the seed account's value.
		assertTrue(Screens.idleUntil(() -> "[128.50]".equals(Screens.text(mine.findViewById(R.id.tv_balance))), 10000));
	}

	@Test
	public void p7_menusAndLogOutResetThePersonalPage() throws Exception {
		MainActivityGroup main = Screens.open(MainActivityGroup.class, null);
		// The account is registered before the tab opens, so the tab shows the new name right
		// away.
		String mobile = Person.register("exit1234");
		PersonalActivity mine = mineTab(main);
		assertEquals("[用户" + mobile.substring(7) + "]", Screens.text(mine.findViewById(R.id.tv_name)));
		mine.findViewById(R.id.tv_setting).performClick();
		// Settings is started plainly, not for a result, so it is taken from
		// getNextStartedActivity.
		SettingActivity setting = (SettingActivity) Screens.open(shadowOf(main).getNextStartedActivity());
		assertEquals(UserInfoActivity.class.getName(), opens(setting, R.id.tv_account));
		assertEquals(AccountActivity.class.getName(), opens(setting, R.id.tv_save));
		assertEquals(AboutXingMeiActivity.class.getName(), opens(setting, R.id.tv_about));

		setting.findViewById(R.id.btn_exit).performClick();
		// Log-out asks for confirmation first; clicking the positive button carries it out.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The poll's result is not used; the next line asserts the finish on its own.
		Screens.idleUntil(setting::isFinishing, 2000);
		assertTrue(setting.isFinishing());
		assertEquals("[登录]", Screens.text(mine.findViewById(R.id.tv_name)));
		assertEquals("[0]", Screens.text(mine.findViewById(R.id.tv_coupon)));
		// Log-out empties the user preferences, the session id and the auth value, and the tab
		// falls back to its logged-out text.
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences(WholeData.USERDATA, 0).getAll().isEmpty());
		assertEquals("", VolleySingleton.getInstance(main).getSessionId());
		assertEquals(null, SnsApp.getInstance().getLoginToken().getUserAuth());
		// After log-out, the orders entry leads to the login screen again.
		assertEquals(UserLoginActivity.class.getName(), opens(mine, R.id.tv_order));
	}

	@Test
	public void p11_ordersHubOpensTheThreeLists() throws Exception {
		Person.register("list1234");
		OrderActivity hub = Screens.open(OrderActivity.class, null);
		// tap returns the same activity, so the tap and the wait for the started intent fit in one
		// expression.
		MyOrderAllActivity movie = (MyOrderAllActivity) Screens.open(Screens.next(tap(hub, R.id.ll_order_movie), 2000));
		// The movie list answers asynchronously, so the test polls for its empty-list text.
		assertTrue(Screens.idleUntil(() -> Screens.text(movie).contains("[暂无电影订单]"), 10000));
		HotelOrderActivity hotel = (HotelOrderActivity) Screens.open(Screens.next(tap(hub, R.id.ll_order_hotel), 2000));
		ShowOrdersActivity show = (ShowOrdersActivity) Screens.open(Screens.next(tap(hub, R.id.ll_order_show), 2000));
		// The hotel and show lists both have to show their empty views before the wait ends.
		assertTrue(Screens.idleUntil(() -> hotel.findViewById(R.id.tv_empty).isShown() && show.findViewById(R.id.tv_empty).isShown(), 10000));
	}

	/**
	 * Taps a view and returns the activity, so it can feed Screens.next directly.
	 */
	private static Activity tap(Activity a, int id) {
		a.findViewById(id).performClick();
		return a;
	}

	@Test
	public void p12_feedbackReachesTheServerAndTheServiceNumberDials() {
		FeedbackActivity feedback = Screens.open(FeedbackActivity.class, null);
		// Submitting with no content only shows a toast; the screen stays open.
		feedback.findViewById(R.id.rightBut).performClick();
		assertEquals("请输入反馈内容", Screens.toast());
		Person.type(feedback, R.id.etFeedBackContent, "选座页能否显示情侣座");
		Person.type(feedback, R.id.etContact, "13900000001");
		// With content and a contact filled in, a submission that succeeds closes the screen and
		// shows the success toast.
		feedback.findViewById(R.id.rightBut).performClick();
		assertTrue(Screens.idleUntil(feedback::isFinishing, 10000));
		assertEquals("意见提交成功", Screens.toast());

		feedback = Screens.open(FeedbackActivity.class, null);
		// The service number opens the dialer with a tel: URI and does not place a call.
		Intent dial = Screens.next(tap(feedback, R.id.tvServiceNumber), 2000);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getData().toString());
	}

	@Test
	public void p13_aboutShowsTheVersionTheGuideAndChecksForAnUpdate() {
		AboutUsActivity about = Screens.open(AboutUsActivity.class, null);
		// The about screen shows the app version wrapped in brackets.
		assertEquals("[2.0.0]", Screens.text(about.findViewById(R.id.appVersion)));
		Intent guide = Screens.next(tap(about, R.id.use_zhi_yin), 2000);
		assertEquals(LogoNewGuidelinesPage.class.getName(), guide.getComponent().getClassName());
		// The guide is told it was opened from the about screen through its "from" extra.
		assertEquals("about", guide.getStringExtra("from"));

		about.findViewById(R.id.rlCheckUpdate).performClick();
		// The update check answers asynchronously, so the test waits for its dialog to appear.
		assertTrue(Screens.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		// The prompt names the newer version, and accepting it starts the upgrade screen with the
		// package URL.
		assertTrue(shadowOf(prompt).getMessage().toString().contains("2.1.0"));
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent upgrade = Screens.next(about, 2000);
		assertEquals(AppUpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
		assertTrue(upgrade.getStringExtra("url").endsWith("/download/app-2.1.0.apk"));

		// The system property is set only for this second check and cleared in finally, so later
		// tests see the default answer again.
		System.setProperty("stubserver.latestVersion", "2.0.0");
		try {
			// Clears the recorded toasts so the poll can only match a toast shown after this tap.
			ShadowToast.reset();
			about.findViewById(R.id.rlCheckUpdate).performClick();
			assertTrue(Screens.idleUntil(() -> "已是最新版本".equals(Screens.toast()), 10000));
		} finally {
			System.clearProperty("stubserver.latestVersion");
		}
	}
}
