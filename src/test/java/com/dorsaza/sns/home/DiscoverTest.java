/*
 * Opens the discover list and checks the first page of 10 items and its first image. It then pulls
 * up for the rest and taps items to check the screen each link opens and the extras that screen
 * gets.
 */
package com.dorsaza.sns.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.ActivitiesDetailActivity;
import com.dorsaza.sns.activity.DiscoverActivity;
import com.dorsaza.sns.activity.show.ShowInfoActivity;
import com.dorsaza.sns.host.Screens;

@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

	@Test
	public void pagesOfDiscoverItemsPullUpAndTapFollowsTheLink() throws Exception {
		DiscoverActivity a = Screens.open(DiscoverActivity.class, null);
		PullToRefreshListView ptr = a.findViewById(R.id.lv_activities);
		ListView list = ptr.getRefreshableView();
		// the list's adapter counts the pull header and footer too
		Screens.idleUntil(() -> list.getAdapter().getCount() - 2 == 10, 5000);
		// Child 0 is the pull header, so child 1 is the first item row, and its image must be the
		// 640 px picture.
		Screens.idleUntil(() -> list.getChildAt(1) != null && ImageViewersTest.served(list.getChildAt(1).findViewById(R.id.iv_img), 640), 5000);
		assertTrue(ImageViewersTest.served(list.getChildAt(1).findViewById(R.id.iv_img), 640));

		Screens.pullUp(ptr);
		// A pull-up loads a second page of 2 items, 12 in all.
		Screens.idleUntil(() -> list.getAdapter().getCount() - 2 == 12, 5000);
		assertEquals(12, list.getAdapter().getCount() - 2);
		Screens.pullUp(ptr);
		// Waits the full 1.5 s so that any load has time to land; the count stays 12 because there
		// is no third page.
		Screens.idleUntil(() -> false, 1500);
		assertEquals(12, list.getAdapter().getCount() - 2);

		// item 5 (505) is an inner_web link: its page with the item's title; item 8 (602) a show
		list.performItemClick(null, 5, 5);
		Intent web = Screens.next(a, 1000);
		assertEquals(ActivitiesDetailActivity.class.getName(), web.getComponent().getClassName());
		// The URL and the title both come from the tapped item.
		assertEquals("http://www.app.example/page/activity-505.html", web.getStringExtra("url"));
		assertEquals("江景影城会员日", web.getStringExtra("title"));
		list.performItemClick(null, 8, 8);
		Intent show = Screens.next(a, 1000);
		assertEquals(ShowInfoActivity.class.getName(), show.getComponent().getClassName());
		// The show screen gets the item's show id, not the item's own id.
		assertEquals("401", show.getStringExtra("extra_id"));
	}
}
