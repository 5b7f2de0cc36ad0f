package com.dorsaza.sns.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.dorsaza.sns.R;

/**
 * The host's part of the README's start command: launches the app as Android would, from the launcher
 * activity that the manifest names (the application, the splash, the guide on a first run, the main screen),
 * prints what each screen shows and saves a PNG of it under target/start/. Run it twice in one JVM: the
 * second start is a later run.
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	private int shot;

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		for (String run : new String[] {"first run", "later run"}) {
			System.out.println("==== " + run);
			Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			while (intent != null) {
				intent = open(intent);
			}
		}
	}

	/** Shows one screen, leaves it as a person would, and returns the screen it starts. */
	private Intent open(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(cls, intent).setup().get();
		Intent next = null;
		if (screen.getClass().getSimpleName().equals("LogoActivity")) {
			show(screen);
			next = waitForNext(screen, 5000);
		} else if (screen.getClass().getSimpleName().equals("LogoNewGuidelinesPage")) {
			ViewPager pager = findPager(screen.getWindow().getDecorView());
			for (int page = 0; page < 3; page++) {
				pager.setCurrentItem(page, false);
				idle(300);
				show(screen);
			}
			screen.findViewById(R.id.btnStart).performClick();
			next = waitForNext(screen, 1000);
		} else {
			idle(3000);
			show(screen);
		}
		screen.finish();
		return next;
	}

	private static Intent waitForNext(Activity screen, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		Intent next;
		while ((next = shadowOf(screen).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
			idle(100);
		}
		return next;
	}

	/** Lets the main looper and the network run for about ms milliseconds. */
	private static void idle(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
	}

	private static ViewPager findPager(View v) {
		if (v instanceof ViewPager) {
			return (ViewPager) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ViewPager p = findPager(((ViewGroup) v).getChildAt(i));
				if (p != null) {
					return p;
				}
			}
		}
		return null;
	}

	private void show(Activity screen) throws Exception {
		View root = screen.getWindow().getDecorView();
		StringBuilder text = new StringBuilder();
		collect(root, text);
		System.out.println("== " + screen.getClass().getSimpleName() + ":" + text);
		int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/start");
		dir.mkdirs();
		File png = new File(dir, String.format("%02d-%s.png", ++shot, screen.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   saved " + png);
	}

	private static void collect(View v, StringBuilder text) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			text.append(" [").append(((TextView) v).getText()).append(']');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), text);
			}
		}
	}
}
