/*
 * Robolectric tests for a cinema's activities list. They seed the current cinema id in
 * preferences, open the screen and wait until entries appear. Tapping an entry must launch the
 * detail screen carrying that entry's url and title. Choosing another cinema through the picker's
 * returned result must replace the list with that cinema's entries. The helper open does the
 * seeding and waiting, and titles reads the adapter while skipping its first and last rows.
 */
package com.dorsaza.sns.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.ActivitiesActivitiy;
import com.dorsaza.sns.activity.ActivitiesDetailActivity;
import com.dorsaza.sns.activity.DistrictCinemaTicketsActivityNew;
import com.dorsaza.sns.bean.ActivitiesItem;
import com.dorsaza.sns.host.Screens;
import com.dorsaza.sns.utils.SPUtil;

/** M11: the current cinema's activities, each opening its page. */
@RunWith(RobolectricTestRunner.class)
public class CinemaActivitiesTest {

	private static ActivitiesActivitiy open() {
		// The id is stored before the screen opens, so its first load is for cinema 201.
		SPUtil.set(RuntimeEnvironment.getApplication(), "cinema_id", "201");
		ActivitiesActivitiy a = Screens.open(ActivitiesActivitiy.class, null);
		// Waits up to 10 s, without asserting, until at least one title is listed.
		Screens.idleUntil(() -> !titles(a).isEmpty(), 10000);
		return a;
	}

	/** The titles of the listed activities (the list has a header and a footer row). */
	private static List<String> titles(Activity a) {
		ListAdapter adapter = ((ListView) a.findViewById(R.id.lvActivities)).getAdapter();
		List<String> l = new ArrayList<String>();
		// Starting at 1 and stopping before count-1 leaves out the header and footer rows; an
		// adapter of 5 rows yields items 1 to 3.
		for (int i = 1; i < adapter.getCount() - 1; i++) {
			l.add(((ActivitiesItem) adapter.getItem(i)).getTitle());
		}
		return l;
	}

	@Test
	public void anActivityOpensItsPage() {
		ActivitiesActivitiy a = open();
		ListView lv = (ListView) a.findViewById(R.id.lvActivities);
		// Position 1 is the first real entry because position 0 is the header row.
		ActivitiesItem first = (ActivitiesItem) lv.getAdapter().getItem(1);
		lv.performItemClick(null, 1, 0);
		Intent page = Screens.next(a, 2000);
		assertEquals(ActivitiesDetailActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(first.getUrl(), first.getUrl().matches("http://.*/page/activity-\\d+\\.html"));
		assertEquals(first.getUrl(), page.getStringExtra("url"));
		assertEquals(first.getTitle(), page.getStringExtra("title"));
	}

	@Test
	public void anotherCinemaShowsItsOwnActivities() {
		ActivitiesActivitiy a = open();
		assertTrue(titles(a).contains("巨幕厅开业特惠"));
		a.findViewById(R.id.rightTitleName).performClick();
		Intent pick = Screens.next(a, 2000);
		assertEquals(DistrictCinemaTicketsActivityNew.class.getName(), pick.getComponent().getClassName());
		assertEquals("cinemaCheck", pick.getStringExtra("from"));
		// Hands the picker's answer straight back to the screen, as if cinema 203 had been chosen
		// there.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("cinema_id", "203"));
		assertTrue(Screens.idleUntil(() -> titles(a).contains("江景影城会员日"), 10000));
		// Shows that the old entries were replaced, not just added to.
		assertFalse(titles(a).contains("巨幕厅开业特惠"));
	}
}
