/*
 * Robolectric tests of the app shell: launch through splash and guide to the main screen, tab
 * switching and leaving with back, the upgrade flow with its package checks, and the home page's
 * loading, banner, pull to refresh, city change and retry. Tests open screens through Screens,
 * follow the intents they start and poll with idleUntil for asynchronous answers. The upgrade
 * tests install the signature shadow and, where needed, first set the installed app's signatures
 * to the keystore's certificate before any package is checked.
 */
package com.dorsaza.sns.shell;

import static com.dorsaza.sns.host.Screens.idleUntil;
import static com.dorsaza.sns.host.Screens.next;
import static com.dorsaza.sns.host.Screens.open;
import static com.dorsaza.sns.host.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

import java.io.FileInputStream;
import java.security.KeyStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.CitiesActivity;
import com.dorsaza.sns.activity.IndexActivity;
import com.dorsaza.sns.activity.LogoActivity;
import com.dorsaza.sns.activity.LogoNewGuidelinesPage;
import com.dorsaza.sns.activity.MainActivityGroup;
import com.dorsaza.sns.activity.personmore.AppUpgradeActivity;
import com.dorsaza.sns.bean.location.City;
import com.dorsaza.sns.utils.SPUtil;
import com.dorsaza.sns.widget.HorizontalListView;
import com.dorsaza.sns.widget.InsideViewPager;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {

	@After
	public void leave() {
		// Closes all screens after each test so state does not carry into the next.
		com.dorsaza.sns.host.Screens.closeAll();
	}

	private static Activity tab(MainActivityGroup group) {
		// The group hosts each tab as an embedded activity; the current child is the shown tab.
		return group.getLocalActivityManager().getCurrentActivity();
	}

	private static boolean homeFilled(Activity home) {
		// A null adapter means the home data has not arrived yet, and an empty one means it came
		// back with no films.
		ListAdapter films = ((HorizontalListView) home.findViewById(R.id.filmListView)).getAdapter();
		return films != null && films.getCount() > 0;
	}

	/** S1: launcher → splash → guide (3 pages, start) → main screen; a later run goes straight to the main screen. */
	@Test
	public void startFromLauncher() throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// Starts from the package's launcher intent, so the test sees the same first screen a user
		// would.
		Intent launch = pm.getLaunchIntentForPackage("com.dorsaza.sns");
		Activity splash = open(launch);
		assertEquals(LogoActivity.class, splash.getClass());
		// The splash moves on by itself, so the test waits for the intent it starts.
		Intent guide = next(splash, 5000);
		assertEquals(LogoNewGuidelinesPage.class.getName(), guide.getComponent().getClassName());
		Activity pages = open(guide);
		android.support.v4.view.ViewPager pager = pages.findViewById(R.id.viewPager);
		assertEquals(3, pager.getAdapter().getCount());
		// Index 2 is the last of the three pages; false skips the animation before the start
		// button is tapped.
		pager.setCurrentItem(2, false);
		pages.findViewById(R.id.btnStart).performClick();
		Intent main = next(pages, 1000);
		MainActivityGroup group = (MainActivityGroup) open(main);
		Activity home = tab(group);
		// The home screen's text is the failure message if the film row stays empty.
		assertTrue(text(home), idleUntil(() -> homeFilled(home), 10000));

		// The same launch intent is opened again; the guide state stored during the first pass
		// sends the splash straight to the main screen.
		Intent later = next(open(launch), 5000);
		assertEquals(MainActivityGroup.class.getName(), later.getComponent().getClassName());
	}

	/** S2: the four tabs by tap, NavEvent switches tabs, back twice leaves. */
	@Test
	public void mainTabs() throws Exception {
		MainActivityGroup group = open(MainActivityGroup.class, null);
		assertEquals("IndexActivity", tab(group).getClass().getSimpleName());
		// The bars and the expected tab classes are paired by index; the last bar shows
		// IndexActivity again.
		int[] bars = {R.id.llMovie, R.id.llActivities, R.id.llMore, R.id.llVip};
		String[] screens = {"TicketListActivity", "DiscoverActivity", "PersonalActivity", "IndexActivity"};
		for (int i = 0; i < bars.length; i++) {
			group.findViewById(bars[i]).performClick();
			assertEquals(screens[i], tab(group).getClass().getSimpleName());
		}
		// The event carries only a tab index; posting index 1 must switch the group to the ticket
		// list.
		de.greenrobot.event.EventBus.getDefault().post(new com.dorsaza.sns.event.NavEvent(1));
		// The poll's result is not used; the next line asserts the tab on its own.
		idleUntil(() -> tab(group).getClass().getSimpleName().equals("TicketListActivity"), 2000);
		assertEquals("TicketListActivity", tab(group).getClass().getSimpleName());

		// keys other than menu and back go on to the system
		assertFalse(group.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		// The first back press only shows a toast and keeps the group open.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		group.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出软件", ShadowToast.getTextOfLatestToast());
		assertTrue(!group.isFinishing());
		SecurityManager sm = System.getSecurityManager();
		// checkExit throws, so a System.exit from the second back press cannot end the test JVM;
		// checkPermission is empty so every other check, including putting the old manager back,
		// is allowed.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission p) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// The second back press must finish the group; the exception from the exit call is
			// expected and ignored.
			group.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		} catch (SecurityException expected) {
		} finally {
			// Restored in finally so the JVM can exit normally after the test.
			System.setSecurityManager(sm);
		}
		assertTrue(group.isFinishing());
	}

	/** The device's copy of the app as signed by the release key (the stand-in's key plays it). */
	private static void installedSignedByReleaseKey() throws Exception {
		// Reads the first certificate from the PKCS12 keystore and sets it as the only signature
		// of the installed package, matching the key the downloaded package is signed with.
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream("stubs/server/stub-keystore.p12")) {
			ks.load(in, "stubpass".toCharArray());
		}
		byte[] cert = ks.getCertificate(ks.aliases().nextElement()).getEncoded();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.dorsaza.sns").signatures = new Signature[] {new Signature(cert)};
	}

	/** S3: version check at start → prompt → upgrade screen downloads, checks and hands the package to the installer. */
	@Test
	@Config(shadows = ShadowApkSignatureVerifier.class)
	public void upgradeAtStart() throws Exception {
		// Must run before the prompt is accepted, so the downloaded package's signer matches the
		// installed app.
		installedSignedByReleaseKey();
		MainActivityGroup group = open(MainActivityGroup.class, null);
		// The dialog appears only after the version check answers; the poll's result is not
		// checked, but the cast and message check that follow would fail without it.
		idleUntil(() -> ShadowDialog.getLatestDialog() != null, 10000);
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(prompt).getMessage().toString().contains("2.1.0"));
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent upgrade = next(group, 1000);
		assertEquals(AppUpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
		Activity screen = open(upgrade);
		// A longer wait covers the download, the signature check and the start of the installer.
		Intent install = next(screen, 15000);
		// The upgrade screen's text explains the failure if no installer intent was started.
		assertNotNull(text(screen), install);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(screen.isFinishing());
	}

	/** S3's check: a package with a changed byte, or one not signed like the installed app, is not installed. */
	@Test
	@Config(shadows = ShadowApkSignatureVerifier.class)
	public void upgradeRejectsBadPackage() throws Exception {
		String url = "http://www.app.example/download/app-2.1.0.apk";
		byte[] apk;
		// Fetches the real package bytes directly so a corrupted copy can be built from them.
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			apk = in.readAllBytes();
		}
		// Flips the lowest bit of the middle byte: for a 1000-byte package that is byte 500, so an
		// entry digest no longer matches.
		apk[apk.length / 2] ^= 1;
		java.io.File corrupt = new java.io.File(java.nio.file.Files.createTempDirectory("dl").toFile(), "app-2.1.0.apk");
		java.nio.file.Files.write(corrupt.toPath(), apk);
		// The unchanged package is refused here because the installed app still has its default
		// signatures, not the keystore's.
		assertRefused(open(AppUpgradeActivity.class, new Intent().putExtra("url", url)));
		installedSignedByReleaseKey();
		// With the signatures now matching, the corrupted copy, loaded through a file: URI, is
		// refused for its digest.
		assertRefused(open(AppUpgradeActivity.class, new Intent().putExtra("url", corrupt.toURI().toString())));
	}

	/** The screen fetched the package (its size is shown), then deleted it, started no installer and closed. */
	private static void assertRefused(Activity screen) {
		// No screen may start: next returns null when nothing was started within the wait.
		assertEquals(null, next(screen, 4000));
		assertTrue(screen.isFinishing());
		// A positive maximum shows the package size was known, so the download took place before
		// the refusal.
		assertTrue(((android.widget.ProgressBar) screen.findViewById(R.id.progressBar1)).getMax() > 0);
		// The refused package must not remain in external storage.
		assertFalse(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "app-2.1.0.apk").exists());
	}

	/** H1: home page from home.php: banners, categories, three rows; the banner advances; pull to refresh reloads. */
	@Test
	public void homePage() throws Exception {
		IndexActivity home = open(IndexActivity.class, null);
		// Home data arrives asynchronously; the screen text is the failure message if it never
		// does.
		assertTrue(text(home), idleUntil(() -> homeFilled(home), 10000));
		assertTrue(((android.widget.GridView) home.findViewById(R.id.cateGridView)).getAdapter().getCount() > 0);
		assertTrue(text(home).contains("热映电影"));
		InsideViewPager banner = home.findViewById(R.id.viewPager);
		assertTrue(banner.getAdapter().getCount() > 1);
		// With more than one banner the pager advances to item 1 by itself within the wait.
		assertTrue(idleUntil(() -> banner.getCurrentItem() == 1, 8000));

		com.dorsaza.sns.widget.IpiaoScrollView scroll = home.findViewById(R.id.scrollView);
		// a pull that starts below the banner pager (which keeps its own drags)
		long t = android.os.SystemClock.uptimeMillis();
		// Sends 61 touch events at x = 100, going down at screen y 150, moving in steps of 10 and
		// going up at y 750, each stamped y ms after the start.
		for (int y = 0; y <= 600; y += 10) {
			int action = y == 0 ? MotionEvent.ACTION_DOWN : y == 600 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + y, action, 100, 150 + y, 0));
		}
		// Refreshing is reported as soon as the pull ends, then polled until the reload finishes.
		assertTrue(scroll.isRefreshing());
		assertTrue(idleUntil(() -> !scroll.isRefreshing(), 10000));
		assertTrue(homeFilled(home));

		// the city picker's answer, a city with nothing to recommend: all three rows empty
		home.findViewById(R.id.titleLeftText).performClick();
		// The city title starts the picker for a result; the test supplies that result instead of
		// opening the picker.
		Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
		// The stored city id is set to the same id as the city in the result before the result is
		// delivered.
		SPUtil.set(RuntimeEnvironment.getApplication(), "city_id", "330100");
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(CitiesActivity.extra_selected_city,
				new com.google.gson.Gson().fromJson("{id:'330100',name:'杭州'}", City.class)));
		// Waits until the film row has emptied, and then checks that the show and hotel rows are
		// empty as well.
		assertTrue(idleUntil(() -> !homeFilled(home), 10000));
		for (int row : new int[] {R.id.showListView, R.id.hotelListView}) {
			assertEquals(0, ((HorizontalListView) home.findViewById(row)).getAdapter().getCount());
		}
	}

	/** H1 retry: a failed answer shows the retry view; a tap reloads. */
	@Test
	public void homeRetry() throws Exception {
		// With this city id the first load is expected to fail and show the retry text.
		SPUtil.set(RuntimeEnvironment.getApplication(), "city_id", "999999");
		IndexActivity home = open(IndexActivity.class, null);
		View retry = home.findViewById(R.id.loadingLayout);
		assertTrue(idleUntil(() -> text(retry).contains("加载失败，点击重试"), 10000));
		// The city id is switched to one that loads before the retry tap, so the reload can
		// succeed.
		SPUtil.set(RuntimeEnvironment.getApplication(), "city_id", "110100");
		retry.performClick();
		assertTrue(idleUntil(() -> homeFilled(home), 10000));
		// After a successful reload the retry view is hidden.
		assertEquals(View.GONE, retry.getVisibility());
	}
}
