/*
 * Checks the app's web screens: each loads its page with from=app&os=android appended, and the
 * activity page answers calls made through its cordovaBridge JavaScript interface. exec invokes
 * that bridge as page script would, with service ActivityPlugin and callback id cb1, and the
 * replies are read from the last JavaScript the WebView evaluated. A login requested by the page
 * goes out through startActivityForResult, and the result handed back makes the page reload.
 */
package com.dorsaza.sns.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.ActivitiesDetailActivity;
import com.dorsaza.sns.activity.BannerDetailActivity;
import com.dorsaza.sns.activity.DetailPageActivity;
import com.dorsaza.sns.activity.MainActivityGroup;
import com.dorsaza.sns.activity.personmore.AboutXingMeiActivity;
import com.dorsaza.sns.activity.personmore.ReturnTicketActivity;
import com.dorsaza.sns.activity.personmore.UserLoginActivity;
import com.dorsaza.sns.activity.personmore.VipActivity;
import com.dorsaza.sns.host.Screens;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	@After
	public void leave() {
		Screens.closeAll();
	}

	static <T extends Activity> T page(Class<T> cls, String url) {
		// Every page opened through this helper gets the same title extra, which its header then
		// shows.
		return Screens.open(cls, new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("url", url).putExtra("title", "江景影城会员日"));
	}

	static ShadowWebView web(Activity a, int id) {
		return shadowOf((WebView) a.findViewById(id));
	}

	/** What the page's script does: cordovaBridge.exec(service, action, callbackId, args). */
	static void exec(Activity a, String action, String args) throws Exception {
		// getDeclaredMethod finds exec only on the bridge's own class, and setAccessible lets it
		// be invoked even when it is not public.
		Object bridge = web(a, R.id.wvActiviesDetail).getJavascriptInterface("cordovaBridge");
		Method exec = bridge.getClass().getDeclaredMethod("exec", String.class, String.class, String.class, String.class);
		exec.setAccessible(true);
		// The synchronous return must be the empty string; the real reply arrives later as
		// evaluated JavaScript.
		assertEquals("", exec.invoke(bridge, "ActivityPlugin", action, "cb1", args));
	}

	@Test
	public void activityPageLoadsGoesBackAndReloadsAfterTheLoginItAsksFor() throws Exception {
		ActivitiesDetailActivity a = page(ActivitiesDetailActivity.class, "http://www.app.example/page/activity-505.html");
		assertEquals("[返回][江景影城会员日]", Screens.text(a));
		WebView wv = a.findViewById(R.id.wvActiviesDetail);
		// The address has no query, so the suffix is joined with ?.
		assertEquals("http://www.app.example/page/activity-505.html?from=app&os=android", shadowOf(wv).getLastLoadedUrl());
		wv.loadUrl("http://www.app.example/page/sign.html");
		// Back is consumed while the WebView has history: it returns to the first page instead of
		// closing the screen.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("http://www.app.example/page/activity-505.html?from=app&os=android", shadowOf(wv).getLastLoadedUrl());

		exec(a, "userInfo", "[]");
		Screens.idleUntil(() -> shadowOf(wv).getLastEvaluatedJavascript() != null, 2000);
		// Before any login the reply calls back with cb1, true and null.
		assertTrue(shadowOf(wv).getLastEvaluatedJavascript().endsWith("(\"cb1\",true,null)"));

		exec(a, "login", "[]");
		ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
		// The one-element array carries the polled value out of the lambda, which can only read
		// effectively final locals.
		Screens.idleUntil(() -> (asked[0] = shadowOf(a).getNextStartedActivityForResult()) != null, 2000);
		Intent login = asked[0].intent;
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(2, login.getIntExtra("from", 0));
		assertEquals(100, asked[0].requestCode);
		// Empties this screen's queue so the later Screens.next returns the film screen rather
		// than a leftover intent.
		shadowOf(a).clearNextStartedActivities();
		Screens.login(Screens.SEED, Screens.PASSWORD);
		// A RESULT_OK for request 100 makes the page reload exactly once.
		shadowOf(a).receiveResult(login, Activity.RESULT_OK, new Intent());
		assertEquals(1, shadowOf(wv).getReloadInvocations());
		exec(a, "userInfo", "[]");
		// After the login, the userInfo reply carries the seed user's mobile.
		Screens.idleUntil(() -> shadowOf(wv).getLastEvaluatedJavascript().contains("13900000001"), 2000);
		assertTrue(shadowOf(wv).getLastEvaluatedJavascript().contains("13900000001"));

		// args is a JSON array whose single element is itself a JSON string holding film_id; the
		// bridge opens the film screen and then finishes the web screen.
		exec(a, "movieDetails", "[\"{\\\"film_id\\\":\\\"1001\\\"}\"]");
		Intent film = Screens.next(a, 2000);
		assertEquals(DetailPageActivity.class.getName(), film.getComponent().getClassName());
		assertEquals("1001", film.getStringExtra("film_id"));
		Screens.idleUntil(a::isFinishing, 2000);
		assertTrue(a.isFinishing());
	}

	@Test
	public void otherWebPagesLoadTheirPagesAndTheBannerPageHasThePlugin() throws Exception {
		BannerDetailActivity banner = page(BannerDetailActivity.class, "http://www.app.example/page/newcomer.html?x=1");
		// The address already has ?x=1, so the suffix is joined with &: newcomer.html?x=1 becomes
		// newcomer.html?x=1&from=app&os=android.
		assertEquals("http://www.app.example/page/newcomer.html?x=1&from=app&os=android", web(banner, R.id.wvActiviesDetail).getLastLoadedUrl());
		// The banner screen answers the same plugin: movies starts the main activity group and
		// finishes the banner screen.
		exec(banner, "movies", "[]");
		assertEquals(MainActivityGroup.class.getName(), Screens.next(banner, 2000).getComponent().getClassName());
		assertTrue(banner.isFinishing());

		// The remaining screens take no url extra; each loads its own fixed page into
		// wvVipContent, still with the app suffix.
		AboutXingMeiActivity about = Screens.open(AboutXingMeiActivity.class, null);
		assertEquals("[返回][关于我们]", Screens.text(about));
		assertEquals("http://m.mobileapp.example/about/?from=app&os=android", web(about, R.id.wvVipContent).getLastLoadedUrl());
		ReturnTicketActivity ret = Screens.open(ReturnTicketActivity.class, null);
		assertEquals("[返回][退票指南]", Screens.text(ret));
		assertEquals("https://m.cinemaapp.example/tpl/reticket/index.html?from=app&os=android", web(ret, R.id.wvVipContent).getLastLoadedUrl());
		VipActivity vip = Screens.open(VipActivity.class, null);
		assertEquals("https://m.ticketsite.example/t.php?from=app&os=android", web(vip, R.id.wvVipContent).getLastLoadedUrl());
	}
}
