package com.dorsaza.sns.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.personmore.UserLoginActivity;

/** The host's part for tests: runs screens as Android would, waits for the server's answers, reads them. */
public final class Screens {

	private Screens() {
	}

	/** Lets the main looper and the network run until done holds or ms pass; returns done's last value. */
	public static boolean idleUntil(BooleanSupplier done, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return true;
	}

	private static final List<ActivityController<?>> opened = new ArrayList<>();

	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		if (intent == null) {
			intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		}
		ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
		opened.add(screen);
		return screen.get();
	}

	/**
	 * Leaves every screen opened so far, as a person leaving the app would, so that nothing they
	 * started (the home banner's timer) reaches into the next test.
	 */
	public static void closeAll() {
		for (int i = opened.size() - 1; i >= 0; i--) {
			try {
				opened.get(i).pause().stop().destroy();
			} catch (RuntimeException e) {
				// a screen that finished itself is already gone
			}
		}
		opened.clear();
	}

	/** The next screen that activity starts, waiting up to ms for it. */
	public static Intent next(Activity activity, long ms) {
		Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, ms);
		return next[0];
	}

	/** Opens the screen that an intent names. */
	public static Activity open(Intent intent) throws ClassNotFoundException {
		return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** Every visible text below a view, in drawing order. */
	public static String text(View v) {
		StringBuilder b = new StringBuilder();
		collect(v, b);
		return b.toString();
	}

	private static void collect(View v, StringBuilder b) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			b.append('[').append(((TextView) v).getText()).append(']');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), b);
			}
		}
	}

	public static String text(Activity a) {
		return text(a.getWindow().getDecorView());
	}

	/** The last SMS code the stand-in server sent to that mobile (its outbox: mobile, sign, code). */
	public static String smsCode(String mobile) throws Exception {
		List<String> lines = Files.readAllLines(new File("target/sms-outbox.txt").toPath(), StandardCharsets.UTF_8);
		for (int i = lines.size() - 1; i >= 0; i--) {
			String[] f = lines.get(i).split("\t");
			if (f[0].equals(mobile)) {
				return f[f.length - 1];
			}
		}
		return null;
	}

	/** Logs in through the app's own login screen, by mobile and password. */
	public static void login(String mobile, String password) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity.class).putExtra("from", 2);
		UserLoginActivity login = open(UserLoginActivity.class, intent);
		login.findViewById(R.id.login_by_account).performClick();
		idleUntil(() -> login.findViewById(R.id.etPassword) != null, 2000);
		((EditText) login.findViewById(R.id.etPhoneNumber)).setText(mobile);
		((EditText) login.findViewById(R.id.etPassword)).setText(password);
		login.findViewById(R.id.btnLogin).performClick();
		if (!idleUntil(login::isFinishing, 10000)) {
			throw new AssertionError("login failed: " + text(login));
		}
	}
}
