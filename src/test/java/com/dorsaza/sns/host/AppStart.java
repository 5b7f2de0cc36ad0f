package com.dorsaza.sns.host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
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
		Activity screen = Screens.open(intent);
		Intent next = null;
		if (screen.getClass().getSimpleName().equals("LogoActivity")) {
			show(screen);
			next = Screens.next(screen, 5000);
		} else if (screen.getClass().getSimpleName().equals("LogoNewGuidelinesPage")) {
			ViewPager pager = screen.findViewById(R.id.viewPager);
			for (int page = 0; page < 3; page++) {
				pager.setCurrentItem(page, false);
				Screens.idleUntil(() -> false, 300);
				show(screen);
			}
			screen.findViewById(R.id.btnStart).performClick();
			next = Screens.next(screen, 1000);
		} else {
			Screens.idleUntil(() -> false, 3000);
			show(screen);
		}
		screen.finish();
		return next;
	}

	private void show(Activity screen) throws Exception {
		View root = screen.getWindow().getDecorView();
		System.out.println("== " + screen.getClass().getSimpleName() + ": " + Screens.text(root));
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
}
