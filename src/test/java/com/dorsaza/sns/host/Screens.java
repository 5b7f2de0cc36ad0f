package com.dorsaza.sns.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.personmore.UserLoginActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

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

	/** The stand-in server's seed user. */
	public static final String SEED = "13900000001";
	public static final String PASSWORD = "abc12345";

	/** Logs in through the app's own login screen, by mobile and password. */
	public static void login(String mobile, String password) {
		login(new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity.class).putExtra("from", 2), mobile, password);
	}

	/** Logs in on the login screen that intent opens; returns that screen, finished. */
	public static Activity login(Intent intent, String mobile, String password) {
		Activity login = open(UserLoginActivity.class, intent);
		login.findViewById(R.id.login_by_account).performClick();
		idleUntil(() -> login.findViewById(R.id.etPassword) != null, 2000);
		((EditText) login.findViewById(R.id.etPhoneNumber)).setText(mobile);
		((EditText) login.findViewById(R.id.etPassword)).setText(password);
		login.findViewById(R.id.btnLogin).performClick();
		if (!idleUntil(login::isFinishing, 10000)) {
			throw new AssertionError("login failed: " + text(login));
		}
		return login;
	}

	/** The text of the latest toast, plain or in the app's own toast view. */
	public static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return null;
		}
		return t.getView() != null ? ((TextView) t.getView().findViewById(R.id.action_text)).getText().toString()
				: ShadowToast.getTextOfLatestToast();
	}

	/** The pull-up at a pull-to-refresh list's end, as the library reports it to the screen's listener. */
	@SuppressWarnings("unchecked")
	public static void pullUp(PullToRefreshListView ptr) throws Exception {
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(ptr)).onPullUpToRefresh(ptr);
	}

	/** The payment provider's notice that an order is paid; returns the server's answer. */
	public static String pay(String orderNo, String totalFee) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.app.example/api/pay/notify.php").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("order_no=" + orderNo + "&total_fee=" + totalFee + "&trade_status=TRADE_SUCCESS").getBytes(StandardCharsets.UTF_8));
		}
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
