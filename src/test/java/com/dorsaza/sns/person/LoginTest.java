/*
 * Robolectric tests of logging in, registering and resetting the password against the server,
 * driven through the screens. The Person helpers type into fields, supply fresh mobiles and read
 * the SMS codes sent. openLogin starts UserLoginActivity with the given extras; smsLogin and
 * passwordLogin build on it and click login without waiting, so each test polls for the outcome
 * itself. The checks cover the LoginToken in SnsApp, its copies in the user-data preferences, and
 * where the login screen goes next depending on its from extra. Screens.closeAll runs after each
 * test.
 */
package com.dorsaza.sns.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.dorsaza.sns.R;
import com.dorsaza.sns.SnsApp;
import com.dorsaza.sns.activity.ActivitiesDetailActivity;
import com.dorsaza.sns.activity.personmore.FindPasswordActivity;
import com.dorsaza.sns.activity.personmore.UserInfoActivity;
import com.dorsaza.sns.activity.personmore.UserLoginActivity;
import com.dorsaza.sns.activity.personmore.UserRegisterActivity;
import com.dorsaza.sns.bean.LoginToken;
import com.dorsaza.sns.constant.WholeData;
import com.dorsaza.sns.host.Screens;

/** P2–P5: log in by SMS code or password, register, reset the password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@After
	public void leave() {
		Screens.closeAll();
	}

	private static UserLoginActivity openLogin(Intent extras) {
		// putExtras copies every extra of the given intent, such as from and the page URL.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity.class).putExtras(extras);
		return Screens.open(UserLoginActivity.class, in);
	}

	private static UserLoginActivity smsLogin(String mobile, Intent extras) {
		UserLoginActivity login = openLogin(extras);
		Person.type(login, R.id.sms_phone_num, mobile);
		// Toasts are cleared first, so the wait below can only match a toast raised by this code
		// request.
		ShadowToast.reset();
		login.findViewById(R.id.getAuthcode).performClick();
		// The code exists only after the server answers, so it is read only once the sent toast
		// shows; the wait's result is not asserted.
		Screens.idleUntil(() -> "验证码已发送".equals(Screens.toast()), 10000);
		Person.type(login, R.id.sms_auth_code, Person.smsCode(mobile));
		login.findViewById(R.id.btnLogin).performClick();
		return login;
	}

	private static UserLoginActivity passwordLogin(String mobile, String password, Intent extras) {
		UserLoginActivity login = openLogin(extras);
		login.findViewById(R.id.login_by_account).performClick();
		// The password field may appear only after the switch to the password form, so typing
		// waits until it exists.
		Screens.idleUntil(() -> login.findViewById(R.id.etPassword) != null, 2000);
		Person.type(login, R.id.etPhoneNumber, mobile);
		Person.type(login, R.id.etPassword, password);
		// Cleared so that the caller's toast wait sees only what this login raises.
		ShadowToast.reset();
		login.findViewById(R.id.btnLogin).performClick();
		return login;
	}

	@Test
	public void p2_smsCodeLogsInAndReturnsAsFromSays() {
		String mobile = Person.freshMobile();
		UserLoginActivity login = smsLogin(mobile, new Intent().putExtra("from", 2));
		// With from set to 2, the screen finishes with RESULT_OK after the login.
		assertTrue(Screens.idleUntil(login::isFinishing, 10000));
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		LoginToken token = SnsApp.getInstance().getLoginToken();
		assertEquals(mobile, token.getMobile());
		// The default nickname is a fixed prefix followed by the mobile from its eighth character
		// on; for an 11-digit mobile that is its last four digits.
		assertEquals("用户" + mobile.substring(7), token.getNickName());
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(WholeData.USERDATA, 0);
		// The token's auth and login code are copied into the USERDATA preferences, where the
		// feedback entry also holds the auth.
		assertEquals(token.getUserAuth(), prefs.getString("userAuth", null));
		assertEquals(token.getLoginCode(), prefs.getString("loginCode", null));
		assertEquals(mobile, prefs.getString("mobile", null));
		assertTrue(prefs.getString("login_feedback", "").contains(token.getUserAuth()));

		// from the H5 router: the page opens with the new auth
		login = smsLogin(mobile, new Intent().putExtra("from", UserLoginActivity.from_h5)
				.putExtra(UserLoginActivity.extra_url, "http://m.mobileapp.example/h5"));
		// With from_h5, the screen starts ActivitiesDetailActivity with the page URL plus the new
		// auth as a query parameter, then finishes.
		Intent next = Screens.next(login, 10000);
		assertEquals(ActivitiesDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://m.mobileapp.example/h5?auth=" + SnsApp.getInstance().getLoginToken().getUserAuth(),
				next.getStringExtra("url"));
		assertTrue(login.isFinishing());
	}

	@Test
	public void p2_wrongCodeKeepsTheScreenWithTheServersMessage() {
		UserLoginActivity login = openLogin(new Intent().putExtra("from", 2));
		Person.type(login, R.id.sms_phone_num, Person.freshMobile());
		Person.type(login, R.id.sms_auth_code, "000000");
		login.findViewById(R.id.btnLogin).performClick();
		assertTrue(Screens.idleUntil(() -> "验证码错误或已过期".equals(Screens.toast()), 10000));
		assertFalse(login.isFinishing());
	}

	@Test
	public void p3_passwordLoginPutsTheMobileInTheTokenAndTheProfile() throws Exception {
		String other = Person.register("first123");
		String mobile = Person.register("pass1234");
		// Logging in as another account first shows that the later password login replaces the
		// token's mobile rather than keeping the old one.
		Screens.login(other, "first123");
		assertEquals(other, SnsApp.getInstance().getLoginToken().getMobile());

		UserLoginActivity login = passwordLogin(mobile, "wrong123", new Intent().putExtra("from", 2));
		// A wrong password keeps the screen open and shows the server's message.
		assertTrue(Screens.idleUntil(() -> "手机号或密码错误".equals(Screens.toast()), 10000));
		assertFalse(login.isFinishing());

		// Only the password is retyped, because the mobile is still filled in on the same screen.
		Person.type(login, R.id.etPassword, "pass1234");
		login.findViewById(R.id.btnLogin).performClick();
		assertTrue(Screens.idleUntil(login::isFinishing, 10000));
		assertEquals(mobile, SnsApp.getInstance().getLoginToken().getMobile());
		UserInfoActivity info = Screens.open(UserInfoActivity.class, null);
		assertTrue(Screens.text(info).contains("[" + mobile + "]"));

		// from the H5 router, to a page that has a query already
		login = passwordLogin(mobile, "pass1234", new Intent().putExtra("from", UserLoginActivity.from_h5)
				.putExtra(UserLoginActivity.extra_url, "http://m.mobileapp.example/h5?p=1"));
		Intent next = Screens.next(login, 10000);
		// A URL that already has a query gets the auth appended with & instead of ?; the plain URL
		// above got ?auth=.
		assertEquals("http://m.mobileapp.example/h5?p=1&auth=" + SnsApp.getInstance().getLoginToken().getUserAuth(),
				next.getStringExtra("url"));
		assertTrue(login.isFinishing());
	}

	@Test
	public void p4_registeredAccountLogsInByPassword() throws Exception {
		String mobile = Person.register("reg12345");
		assertEquals(mobile, SnsApp.getInstance().getLoginToken().getMobile());
		// saved for the next start, as the login saves it
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(WholeData.USERDATA, 0);
		// Registering saves the nickname and the feedback entry the same way a login does.
		assertEquals("用户" + mobile.substring(7), prefs.getString("nickname", null));
		assertTrue(prefs.getString("login_feedback", "").contains(mobile));
		// With the token cleared, the next login must set it again, so the mobile check below
		// proves the password works.
		SnsApp.getInstance().clearLoginToken();
		Screens.login(mobile, "reg12345");
		assertEquals(mobile, SnsApp.getInstance().getLoginToken().getMobile());
	}

	@Test
	public void p4_registerChecksTheFormAndTheServerRefusesATakenMobile() throws Exception {
		UserLoginActivity login = openLogin(new Intent().putExtra("from", 2));
		login.findViewById(R.id.btnRegister).performClick();
		UserRegisterActivity reg = (UserRegisterActivity) Screens.open(Screens.next(login, 2000));
		// This mobile is one the server already has registered.
		Person.type(reg, R.id.etRgPhone, "13900000001");
		Person.type(reg, R.id.etRgAuthCode, "123456");
		Person.type(reg, R.id.etRgPassword, "abc12345");
		Person.type(reg, R.id.etRgPasswordAck, "abc12346");
		reg.findViewById(R.id.btnRegister).performClick();
		// The form checks run before any request: mismatched passwords are refused first, then a
		// missing terms agreement.
		assertEquals(reg.getString(R.string.t_password_match), Screens.toast());
		Person.type(reg, R.id.etRgPasswordAck, "abc12345");
		reg.findViewById(R.id.btnRegister).performClick();
		assertEquals(reg.getString(R.string.t_agree_stipulation), Screens.toast());
		// Asking for a code is what contacts the server, and the server refuses a registered
		// mobile.
		reg.findViewById(R.id.btnGetAuthCode).performClick();
		assertTrue(Screens.idleUntil(() -> "该手机号已注册".equals(Screens.toast()), 10000));
		ShadowToast.reset();
		reg.findViewById(R.id.btnGetAuthCode).performClick(); // a refused request lets the button ask again
		assertTrue(Screens.idleUntil(() -> "该手机号已注册".equals(Screens.toast()), 10000));

		// a second tap while the first request is out sends no second code
		String mobile = Person.freshMobile();
		Person.type(reg, R.id.etRgPhone, mobile);
		reg.findViewById(R.id.btnGetAuthCode).performClick();
		reg.findViewById(R.id.btnGetAuthCode).performClick();
		// Exactly one code must be sent to this mobile, and no second one within the next two
		// seconds.
		assertTrue(Screens.idleUntil(() -> sent(mobile) == 1, 10000));
		assertFalse(Screens.idleUntil(() -> sent(mobile) > 1, 2000));
	}

	/** How many codes the stand-in server has sent to the mobile. */
	private static long sent(String mobile) {
		try {
			// Each outbox line starts with the mobile and a tab, so a longer number that merely
			// begins with this one isn't counted.
			return java.nio.file.Files.readAllLines(java.nio.file.Paths.get("target/sms-outbox.txt")).stream()
					.filter(line -> line.startsWith(mobile + "\t")).count();
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	@Test
	public void p5_resetPasswordWithACode() throws Exception {
		String mobile = Person.register("old12345");
		UserLoginActivity login = openLogin(new Intent().putExtra("from", 2));
		login.findViewById(R.id.btnFindPassword).performClick();
		FindPasswordActivity find = (FindPasswordActivity) Screens.open(Screens.next(login, 2000));
		Person.type(find, R.id.etRgPhone, mobile);
		ShadowToast.reset();
		find.findViewById(R.id.btnGetAuthCode).performClick();
		// The success toast is compared exactly with the app's string resource.
		assertTrue(Screens.idleUntil(() -> find.getString(R.string.p_get_auth_code_success).equals(Screens.toast()), 10000));
		Person.type(find, R.id.etRgAuthCode, Person.smsCode(mobile));
		Person.type(find, R.id.etRgPassword, "new12345");
		Person.type(find, R.id.etRgPasswordAck, "new12345");
		find.findViewById(R.id.btnRegister).performClick();
		// After a successful reset the find-password screen closes, and its toast is the success
		// string.
		assertTrue(Screens.idleUntil(find::isFinishing, 10000));
		assertEquals(find.getString(R.string.t_find_password_success), Screens.toast());

		// The new password works, and then a fresh login screen refuses the old one.
		Screens.login(mobile, "new12345");
		UserLoginActivity again = passwordLogin(mobile, "old12345", new Intent().putExtra("from", 2));
		assertTrue(Screens.idleUntil(() -> "手机号或密码错误".equals(Screens.toast()), 10000));
		assertFalse(again.isFinishing());
	}
}
