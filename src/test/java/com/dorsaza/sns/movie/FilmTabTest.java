/*
 * Robolectric test that stores a city id and name with SPUtil, opens the main activity group and
 * switches it to the movie tab. It checks that the hosted TicketListActivity lists that city's
 * films from the server and leaves out a film shown only elsewhere. It then taps a film row and
 * checks that the started intent targets the detail screen with that film's id. Screens.closeAll
 * runs after each test, so screens from one test don't carry into the next.
 */
package com.dorsaza.sns.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.DetailPageActivity;
import com.dorsaza.sns.activity.MainActivityGroup;
import com.dorsaza.sns.activity.TicketListActivity;
import com.dorsaza.sns.host.Screens;
import com.dorsaza.sns.utils.SPUtil;

@RunWith(RobolectricTestRunner.class)
public class FilmTabTest {

	@After
	public void leave() {
		// Runs after each test, whether it passed or failed.
		Screens.closeAll();
	}

	/** M1: the movie tab lists the chosen city's films from the server; a row opens the film's detail. */
	@Test
	public void movieTabListsTheCitysFilmsAndOpensOne() {
		// Stored before the group opens, so the movie tab it hosts finds this city when it loads
		// its list.
		SPUtil.set(RuntimeEnvironment.getApplication(), "city_id", "440100");
		SPUtil.set(RuntimeEnvironment.getApplication(), "city_name", "广州");
		MainActivityGroup main = Screens.open(MainActivityGroup.class, null);
		main.findViewById(R.id.llMovie).performClick();
		// The tab is a child activity inside the ActivityGroup, so it is reached through the
		// group's local activity manager rather than through a started intent.
		Activity tab = ((ActivityGroup) main).getLocalActivityManager().getCurrentActivity();
		assertTrue(tab instanceof TicketListActivity);
		ListView list = (ListView) tab.findViewById(R.id.listview1);
		assertTrue(Screens.idleUntil(() -> list.getCount() > 2, 10000)); // beside the list's header and footer
		String shown = Screens.text(tab);
		// Guangzhou's one cinema shows 1001 and 1004, not 1002
		assertTrue(shown, shown.startsWith("[广州电影][森林音乐会][8.9]") && shown.contains("[星河远航][8.7][主演：陈一鸣 / 苏小雨]"));
		assertTrue(shown, !shown.contains("老街的猫"));
		// The row at position 2 must belong to film 1001, as the film_id check below requires.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent detail = Screens.next(tab, 1000);
		assertEquals(DetailPageActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1001", detail.getStringExtra("film_id"));
	}
}
