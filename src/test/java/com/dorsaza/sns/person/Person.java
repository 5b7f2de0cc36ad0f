/*
 * Helpers for the person tests that make accounts and type into screens. freshMobile hands out
 * distinct mobiles from one shared counter. register drives the login screen to the register
 * screen, polls for the SMS code, fills the form, waits for the register screen to finish and
 * hands its OK result back to the login screen.
 */
package com.dorsaza.sns.person;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.personmore.UserLoginActivity;
import com.dorsaza.sns.activity.personmore.UserRegisterActivity;
import com.dorsaza.sns.host.Screens;

/** Test helpers of the person area: toasts, fresh mobiles, typing. */
public final class Person {
	/**
	 * The counter starts from the clock, so separate runs usually begin at different numbers; it
	 * is shared by every caller of freshMobile.
	 */
	private static int next = (int) (System.nanoTime() % 1000000);

	private Person() {
	}

	/** A mobile that no user has yet. */
	static synchronized String freshMobile() {
		// Zero-pads the counter to eight digits after the prefix: next = 42 gives "13700000042";
		// synchronized keeps two callers from getting the same value.
		return String.format("137%08d", next++);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Registers a new account through the login screen's register entry; returns the mobile. */
	public static String register(String password) throws Exception {
		String mobile = freshMobile();
		Intent in = new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity.class).putExtra("from", 2);
		UserLoginActivity login = Screens.open(UserLoginActivity.class, in);
		login.findViewById(R.id.btnRegister).performClick();
		Intent regIntent = Screens.next(login, 2000);
		UserRegisterActivity reg = (UserRegisterActivity) Screens.open(regIntent);
		type(reg, R.id.etRgPhone, mobile);
		reg.findViewById(R.id.btnGetAuthCode).performClick();
		// smsCode returns null until a code exists, so this polls until the code for this mobile
		// is available.
		Screens.idleUntil(() -> smsCode(mobile) != null, 10000);
		type(reg, R.id.etRgAuthCode, smsCode(mobile));
		type(reg, R.id.etRgPassword, password);
		type(reg, R.id.etRgPasswordAck, password);
		((android.widget.CheckBox) reg.findViewById(R.id.cb_one)).setChecked(true);
		reg.findViewById(R.id.btnRegister).performClick();
		if (!Screens.idleUntil(reg::isFinishing, 10000)) {
			throw new AssertionError("register failed: " + Screens.toast());
		}
		// Delivers the register screen's OK result to the login screen, as the platform would once
		// the register screen finishes.
		shadowOf(login).receiveResult(regIntent, Activity.RESULT_OK, null);
		return mobile;
	}

	static String smsCode(String mobile) {
		// Any failure reads as "no code yet", so a polling caller keeps waiting instead of
		// failing.
		try {
			return Screens.smsCode(mobile);
		} catch (Exception e) {
			return null;
		}
	}
}
