/*
 * Robolectric tests of the logged-in user's account screens: password change, nickname and mobile
 * edits, avatar change and coupon lists. Each test registers a fresh account through Person and
 * then walks from settings to the screen under test by tapping views and opening each started
 * intent. Results are checked through toasts, screen text, stored user preferences and a new login
 * against the server.
 */
package com.dorsaza.sns.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.dorsaza.sns.R;
import com.dorsaza.sns.SnsApp;
import com.dorsaza.sns.activity.personmore.AccountActivity;
import com.dorsaza.sns.activity.personmore.CouponActivity;
import com.dorsaza.sns.activity.personmore.EditPasswordActivity;
import com.dorsaza.sns.activity.personmore.EditTextActivity;
import com.dorsaza.sns.activity.personmore.SettingActivity;
import com.dorsaza.sns.activity.personmore.UserInfoActivity;
import com.dorsaza.sns.constant.WholeData;
import com.dorsaza.sns.host.Screens;
import com.dorsaza.sns.imgclip.PicSicPickerActivity;

/** P6, P8–P10: password change, profile, avatar, coupons of the logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@After
	public void leave() {
		// Closes all screens after each test so later tests start clean.
		Screens.closeAll();
	}

	/**
	 * Taps a view, takes the intent that tap started and opens its activity, so screens can be
	 * chained.
	 */
	private static Activity next(Activity from, int id) throws Exception {
		from.findViewById(id).performClick();
		return Screens.open(Screens.next(from, 2000));
	}

	/**
	 * Walks settings, then account, then the edit-password screen, types the old password and the
	 * new one into both new fields, and submits. It returns the edit screen so the caller can
	 * check whether it finished.
	 */
	private static EditPasswordActivity editPassword(String oldPwd, String newPwd) throws Exception {
		SettingActivity setting = Screens.open(SettingActivity.class, null);
		AccountActivity account = (AccountActivity) next(setting, R.id.tv_save);
		EditPasswordActivity edit = (EditPasswordActivity) next(account, R.id.tv_edit_pwd);
		Person.type(edit, R.id.oldPwd, oldPwd);
		Person.type(edit, R.id.newPwd1, newPwd);
		Person.type(edit, R.id.newPwd2, newPwd);
		edit.findViewById(R.id.commit).performClick();
		return edit;
	}

	@Test
	public void p6_changePasswordFromTheAccountMenu() throws Exception {
		String mobile = Person.register("was12345");
		// A wrong old password is rejected by the server with a failure toast, and the screen
		// stays open for another try.
		EditPasswordActivity edit = editPassword("wrong999", "now12345");
		assertTrue(Screens.idleUntil(() -> "修改密码失败，请重试".equals(Screens.toast()), 10000));
		assertFalse(edit.isFinishing());
		Person.type(edit, R.id.oldPwd, "was12345");
		// The two new-password fields now differ, so the check fails before any request is sent
		// and the toast is read without waiting.
		Person.type(edit, R.id.newPwd2, "now12346");
		edit.findViewById(R.id.commit).performClick();
		assertEquals(edit.getString(R.string.t_password_match), Screens.toast());

		// A new chain of screens is opened with the right old password and matching new ones.
		edit = editPassword("was12345", "now12345");
		assertTrue(Screens.idleUntil(edit::isFinishing, 10000));
		assertEquals("修改密码成功", Screens.toast());
		// Logging in with the new password shows that the server stored it.
		Screens.login(mobile, "now12345");
	}

	@Test
	public void p8_changeNicknameAndMobile() throws Exception {
		String mobile = Person.register("nick1234");
		SettingActivity setting = Screens.open(SettingActivity.class, null);
		UserInfoActivity info = (UserInfoActivity) next(setting, R.id.tv_account);
		// The profile lists nickname and mobile as bracketed text; a new user's nickname is "用户"
		// followed by the last four digits of the mobile.
		assertTrue(Screens.text(info).contains("[昵称][用户" + mobile.substring(7) + "][手机][" + mobile + "]"));

		EditTextActivity edit = (EditTextActivity) next(info, R.id.ll_nick);
		// The edit screen opens with the current nickname already filled in.
		assertEquals("[用户" + mobile.substring(7) + "]", Screens.text(edit.findViewById(R.id.editText)));
		Person.type(edit, R.id.editText, "影迷小王");
		edit.findViewById(R.id.commit).performClick();
		assertTrue(Screens.idleUntil(edit::isFinishing, 10000));
		assertEquals("修改成功", Screens.toast());

		// A fresh mobile, so the change cannot clash with an existing account.
		String newMobile = Person.freshMobile();
		edit = (EditTextActivity) next(info, R.id.ll_phone);
		Person.type(edit, R.id.editText, newMobile);
		edit.findViewById(R.id.commit).performClick();
		assertTrue(Screens.idleUntil(edit::isFinishing, 10000));
		// The profile rereads the user on resume, so a resume call is needed to see both changes.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(info);
		assertTrue(Screens.text(info).contains("[昵称][影迷小王][手机][" + newMobile + "]"));
		// Both edits must also reach the stored user preferences.
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(WholeData.USERDATA, 0);
		assertEquals("影迷小王", prefs.getString("nickname", null));
		assertEquals(newMobile, prefs.getString("mobile", null));

		// the server holds both: a new login by the new mobile brings back the new nickname
		SnsApp.getInstance().clearLoginToken();
		// Logging in with the new mobile and the unchanged password loads the user from the
		// server, not from local state.
		Screens.login(newMobile, "nick1234");
		assertEquals("影迷小王", SnsApp.getInstance().getLoginToken().getNickName());
		assertEquals(newMobile, SnsApp.getInstance().getLoginToken().getMobile());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void p9_changeTheAvatar() throws Exception {
		Person.register("face1234");
		UserInfoActivity info = Screens.open(UserInfoActivity.class, null);
		info.findViewById(R.id.ll_head).performClick();
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		PicSicPickerActivity picker = (PicSicPickerActivity) Screens.open(pick);
		// The picker shows a dialog; choosing the camera entry starts the camera for a result.
		ShadowDialog.getLatestDialog().findViewById(R.id.fromCam).performClick();
		Intent camera = shadowOf(picker).getNextStartedActivityForResult().intent;
		// A 320x240 all-red bitmap is returned in the "data" extra, as a camera returns its
		// thumbnail.
		Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// The rotation happens before save; saving must finish the picker with RESULT_OK.
		picker.findViewById(R.id.gl_modify_avatar_rotate_right).performClick();
		picker.findViewById(R.id.gl_modify_avatar_save).performClick();
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

		// Hands the picker's result intent to the profile, which then uploads the picture.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertTrue(Screens.idleUntil(() -> "修改成功".equals(Screens.toast()), 10000));
		String face = SnsApp.getInstance().getLoginToken().getFace();
		// The new face URL is used as the failure message if it does not point to the server's
		// face path.
		assertTrue(face, face.startsWith("http://www.app.example/face/"));

		// the profile, opened again, shows the picture the server keeps at that URL
		UserInfoActivity again = Screens.open(UserInfoActivity.class, null);
		ImageView shown = again.findViewById(R.id.iv_face);
		// Polls until the reopened profile has loaded the image from that URL and it reads as red.
		assertTrue(Screens.idleUntil(() -> isRed(shown.getDrawable()), 10000));
	}

	private static boolean isRed(Drawable d) {
		// Anything but a bitmap drawable, such as a placeholder, does not count as loaded.
		if (!(d instanceof BitmapDrawable)) {
			return false;
		}
		Bitmap b = ((BitmapDrawable) d).getBitmap();
		// Only the centre pixel is sampled; the thresholds allow for small colour changes from
		// scaling, and pure red (255, 0, 0) passes.
		int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		return Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) < 60;
	}

	@Test
	public void p10_myCouponsAllUsableExpired() throws Exception {
		Person.register("coup1234");
		// The "expire" type asks the coupon screen for expired coupons only, and a new account has
		// exactly one of them.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class)
				.putExtra(CouponActivity.KEY_COUPON_TYPE, "expire");
		ListView expired = Screens.open(CouponActivity.class, in).findViewById(R.id.lv_coupon);
		// The adapter is set only after the answer arrives, so the test polls for it before
		// counting.
		assertTrue(Screens.idleUntil(() -> expired.getAdapter() != null, 10000));
		assertEquals(1, expired.getAdapter().getCount());
		CouponActivity all = Screens.open(CouponActivity.class, null);
		// Without a type the screen lists all three coupons, one of them being the new-user coupon
		// shown in the text.
		assertTrue(Screens.idleUntil(() -> Screens.text(all).contains("[¥][10][新人立减券][电影][使用规则]"), 10000));
		assertEquals(3, ((ListView) all.findViewById(R.id.lv_coupon)).getAdapter().getCount());
	}
}
