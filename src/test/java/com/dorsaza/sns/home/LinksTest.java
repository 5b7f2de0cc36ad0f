/*
 * Drives the app's link router from running screens and checks which screen each link starts and
 * with which extra. The helper go calls IpiaoRouter.go and then takes the next intent queued on
 * the calling activity's shadow, and assertOpens compares that intent's component class and one
 * extra. Each check consumes one queued intent, so the order of calls within a test matters.
 * Screens keeps a static list of every activity opened, which the @After hook tears down, and
 * Screens.login changes the login state that later links read.
 */
package com.dorsaza.sns.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.dorsaza.sns.R;
import com.dorsaza.sns.SnsApp;
import com.dorsaza.sns.activity.ActivitiesDetailActivity;
import com.dorsaza.sns.activity.DetailPageActivity;
import com.dorsaza.sns.activity.DiscoverActivity;
import com.dorsaza.sns.activity.IndexActivity;
import com.dorsaza.sns.activity.TicketListActivity;
import com.dorsaza.sns.activity.hotel.HotelDetailActivity;
import com.dorsaza.sns.activity.hotel.HotelSearchActivity;
import com.dorsaza.sns.activity.personmore.UserLoginActivity;
import com.dorsaza.sns.activity.show.ShowInfoActivity;
import com.dorsaza.sns.activity.show.ShowListActivity;
import com.dorsaza.sns.event.NavEvent;
import com.dorsaza.sns.host.Screens;
import com.dorsaza.sns.others.IpiaoRouter;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class LinksTest {

	@After
	public void leave() {
		// Without this, activities opened by one test stay in Screens' static list and keep
		// running into the next test.
		Screens.closeAll();
	}

	/**
	 * An inner_web link whose url parameter is percent-encoded; every check that uses it expects
	 * the decoded address in the started screen's url extra.
	 */
	static final String WEB = "ipiao://?type=inner_web&url=http%3A%2F%2Fwww.app.example%2Fpage%2Fsign.html";

	/** Hears the movie tab being asked for, as the main screen does. */
	public static class Tabs {
		/**
		 * Stays null until a NavEvent arrives, so null after a call means nothing was posted.
		 */
		Integer index;

		/**
		 * EventBus finds this handler by its onEvent name and NavEvent parameter once the instance
		 * is registered.
		 */
		public void onEvent(NavEvent e) {
			index = e.getIndex();
		}
	}

	/**
	 * Returns null when the router started nothing; a stale intent left in the queue would be
	 * returned instead of the new one.
	 */
	static Intent go(Activity from, String url) {
		IpiaoRouter.go(from, url);
		return shadowOf(from).getNextStartedActivity();
	}

	/**
	 * With a null key only the component is compared, because the second assertion then compares
	 * value against null, so callers pass null for both; a non-null key reads the extras bundle,
	 * which must exist.
	 */
	static void assertOpens(Intent i, Class<?> cls, String key, Object value) {
		assertEquals(cls.getName(), i.getComponent().getClassName());
		assertEquals(value, key == null ? null : i.getExtras().get(key));
	}

	@Test
	public void homeLinksOpenTheirScreens() {
		IndexActivity home = Screens.open(IndexActivity.class, null);
		GridView cats = home.findViewById(R.id.cateGridView);
		// Position 3 is clicked next, so the wait needs at least four items, and the grid only
		// fills once the server answers.
		Screens.idleUntil(() -> cats.getAdapter() != null && cats.getAdapter().getCount() > 3, 5000);
		cats.performItemClick(null, 3, 3); // 门票
		// The grid click is read through Screens.next, which polls for up to a second, whereas go
		// reads the queue at once.
		assertOpens(Screens.next(home, 1000), ShowListActivity.class, "extra_isShow", "menpiao");

		// A bare http link opens the in-app web screen with the address passed through unchanged.
		assertOpens(go(home, "http://www.app.example/page/newcomer.html"), ActivitiesDetailActivity.class, "url", "http://www.app.example/page/newcomer.html");
		assertOpens(go(home, "ipiao://?type=inner_app&pcode=movie_detail&aid=1001"), DetailPageActivity.class, "film_id", "1001");
		assertOpens(go(home, "ipiao://?type=inner_app&pcode=hotel_list"), HotelSearchActivity.class, null, null);
		assertOpens(go(home, "ipiao://?type=inner_app&pcode=hotel_detail&aid=301"), HotelDetailActivity.class, "KEY_AID", "301");
		assertOpens(go(home, "ipiao://?type=inner_app&pcode=concert_list&category=show"), ShowListActivity.class, "extra_isShow", "show");
		assertOpens(go(home, "ipiao://?type=inner_app&pcode=concert_detail&aid=401"), ShowInfoActivity.class, "extra_id", "401");
		assertOpens(go(home, WEB), ActivitiesDetailActivity.class, "url", "http://www.app.example/page/sign.html");
		// outer_web leaves the app: an ACTION_VIEW intent whose data is the decoded address.
		Intent browser = go(home, "ipiao://?type=outer_web&url=http%3A%2F%2Fwww.app.example%2Fpage%2Fout.html");
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.app.example/page/out.html", browser.getDataString());

		// From the home screen movie_list starts no activity; it posts a NavEvent asking for tab
		// index 1, which the registered Tabs records.
		Tabs tabs = new Tabs();
		EventBus.getDefault().register(tabs);
		try {
			IpiaoRouter.go(home, "ipiao://?type=inner_app&pcode=movie_list");
			assertEquals(Integer.valueOf(1), tabs.index);
		} finally {
			// Unregistering in finally keeps this listener off the shared default bus even if the
			// assertion fails.
			EventBus.getDefault().unregister(tabs);
		}
		// Empties the queue so the two null checks below see only what these links started.
		shadowOf(home).clearNextStartedActivities();
		// A link with no scheme starts nothing and shows the 非法链接 toast.
		assertNull(go(home, "www.app.example/page/sign.html"));
		assertEquals("非法链接", ShadowToast.getTextOfLatestToast());
		assertNull(go(home, "ipiao://?pcode=hotel_list")); // no type: goes nowhere
	}

	@Test
	public void serviceHostPagesNeedALogin() {
		IndexActivity home = Screens.open(IndexActivity.class, null);
		String vip = "http://www.ticket-service.example/page/vip.html";
		// Logged out, a page on the service host opens the login screen with from 6 and keeps the
		// wanted page in extra_url.
		Intent login = go(home, vip);
		assertOpens(login, UserLoginActivity.class, "from", 6);
		assertEquals(vip, login.getStringExtra("extra_url"));
		Screens.login(Screens.SEED, Screens.PASSWORD);
		// Logged in, the user's auth token is appended, joined by ? or & depending on the address:
		// vip.html becomes vip.html?auth=<token>, while vip.html?p=1 becomes
		// vip.html?p=1&auth=<token>.
		assertOpens(go(home, vip), ActivitiesDetailActivity.class, "url", vip + "?auth=" + SnsApp.getInstance().getLoginToken().getUserAuth());
		assertOpens(go(home, vip + "?p=1"), ActivitiesDetailActivity.class, "url", vip + "?p=1&auth=" + SnsApp.getInstance().getLoginToken().getUserAuth());
	}

	@Test
	public void goToOpensInnerLinksOnlyAndTheCallersExtrasWin() {
		// goTo behaves differently from go: movie_list opens the ticket list directly instead of
		// posting a tab event, and outer_web and bare http links start nothing.
		DiscoverActivity from = Screens.open(DiscoverActivity.class, null);
		// Drops whatever the screen queued while opening, so Screens.next returns only intents
		// that goTo started.
		shadowOf(from).clearNextStartedActivities();
		IpiaoRouter.goTo(from, "ipiao://?type=inner_app&pcode=movie_list", null);
		assertOpens(Screens.next(from, 1000), TicketListActivity.class, null, null);
		IpiaoRouter.goTo(from, "ipiao://?type=inner_app&pcode=concert_list&category=menpiao", null);
		assertOpens(Screens.next(from, 1000), ShowListActivity.class, "extra_isShow", "menpiao");
		IpiaoRouter.goTo(from, "ipiao://?type=inner_app&pcode=hotel_detail&aid=302", null);
		assertOpens(Screens.next(from, 1000), HotelDetailActivity.class, "KEY_AID", "302");
		IpiaoRouter.goTo(from, WEB, null);
		assertOpens(Screens.next(from, 1000), ActivitiesDetailActivity.class, "url", "http://www.app.example/page/sign.html");
		Bundle extras = new Bundle();
		extras.putString("url", "http://www.app.example/page/activity-604.html");
		// A url extra passed by the caller replaces the one parsed from the link.
		IpiaoRouter.goTo(from, WEB, extras);
		assertOpens(Screens.next(from, 1000), ActivitiesDetailActivity.class, "url", "http://www.app.example/page/activity-604.html");
		IpiaoRouter.goTo(from, "ipiao://?type=outer_web&url=http%3A%2F%2Fwww.app.example%2F", null);
		IpiaoRouter.goTo(from, "http://www.app.example/page/newcomer.html", null);
		// One null check covers both calls above, because the queue is empty only if neither of
		// them started a screen.
		assertNull(shadowOf(from).getNextStartedActivity());
	}
}
