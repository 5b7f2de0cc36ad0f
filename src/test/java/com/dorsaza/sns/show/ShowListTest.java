/*
 * Drives the show list screen end to end: it waits for the first load, answers the city picker
 * with a City parsed by Gson, pages in more rows through the list's scroll listener, switches sort
 * tabs, types search text and opens a row. Row titles are read from the adapter through
 * Shows.items and joined by titles. Every wait goes through Screens.idleUntil with an 8000 budget,
 * so each step needs the previous load to have finished.
 */
package com.dorsaza.sns.show;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.CitiesActivity;
import com.dorsaza.sns.activity.show.ShowInfoActivity;
import com.dorsaza.sns.activity.show.ShowListActivity;
import com.dorsaza.sns.bean.location.City;
import com.dorsaza.sns.bean.show.Show;
import com.dorsaza.sns.host.Screens;
import com.dorsaza.sns.widget.IpiaoListView;

/** W1: the show list, its city, search, sort orders, pages and rows. */
@RunWith(RobolectricTestRunner.class)
public class ShowListTest {

	/**
	 * Appends each Show title followed by '|', so rows A and B give "A|B|"; the trailing bar lets
	 * a prefix check end exactly on a row boundary.
	 */
	private static String titles(ListView lv) {
		StringBuilder b = new StringBuilder();
		for (Object o : Shows.items(lv)) {
			b.append(((Show) o).getTitle()).append('|');
		}
		return b.toString();
	}

	/**
	 * Only a prefix is compared, so any rows after the expected ones are allowed.
	 */
	private static boolean shows(ListView lv, String titles) {
		return Screens.idleUntil(() -> titles(lv).startsWith(titles), 8000);
	}

	@Test
	public void listFiltersSortsPagesAndOpensAShow() {
		ShowListActivity a = Screens.open(ShowListActivity.class, null);
		IpiaoListView ptr = (IpiaoListView) a.findViewById(R.id.listView);
		ListView lv = ptr.getRefreshableView();
		assertTrue(Screens.idleUntil(() -> Shows.items(lv).size() > 0, 8000));

		// the city picker's answer: Chengdu has 22 shows, one page of 20 and then two more on scrolling
		a.findViewById(R.id.tab3).performClick();
		// The city tab does not change the city by itself; it starts a picker whose intent carries
		// the "show" option, and the test answers that intent with receiveResult.
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals("show", pick.getStringExtra(CitiesActivity.extra_city_option));
		City chengdu = new Gson().fromJson("{id:'510100',name:'成都'}", City.class);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(CitiesActivity.extra_selected_city, chengdu));
		// Both conditions are needed: a 蓉城 title shows the Chengdu rows arrived, and exactly 20
		// shows that only the first page is loaded.
		assertTrue(Screens.idleUntil(() -> titles(lv).contains("蓉城") && Shows.items(lv).size() == 20, 8000));
		assertEquals("成都", ((TextView) a.findViewById(R.id.tvChoseCity)).getText().toString());
		// Scrolling is simulated by calling the list's own scroll listener with the last three
		// rows visible and then the idle state; the next page brings 20 + 2 = 22 rows.
		lv.setSelection(lv.getCount() - 1);
		((AbsListView.OnScrollListener) ptr).onScroll(lv, lv.getCount() - 3, 3, lv.getCount());
		((AbsListView.OnScrollListener) ptr).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(titles(lv), Screens.idleUntil(() -> Shows.items(lv).size() == 22, 8000));

		// by time, ascending; then by clicks, the shared direction flipped to descending
		a.findViewById(R.id.tab1).performClick();
		// The time tab sorts ascending, so 第1场 leads.
		assertTrue(titles(lv), shows(lv, "蓉城小剧场 第1场|蓉城小剧场 第2场|"));
		a.findViewById(R.id.tab2).performClick();
		assertTrue(titles(lv), shows(lv, "蓉城小剧场 第13场|"));
		((EditText) a.findViewById(R.id.searchText)).setText("第2");
		// Equality rather than a prefix: the search must leave exactly these three rows.
		assertTrue(titles(lv), Screens.idleUntil(() -> titles(lv).equals("蓉城小剧场 第2场|蓉城小剧场 第20场|蓉城小剧场 第21场|"), 8000));
		assertTrue(Screens.text(a), Screens.text(a).contains("[蓉城小剧场 第2场][地点：成都锦城剧场]"));

		// a row opens the show's page
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		Intent info = shadowOf(a).getNextStartedActivity();
		assertEquals(ShowInfoActivity.class.getName(), info.getComponent().getClassName());
		// Position 1 opened the first filtered row, 第2场 with id 422, so position 0 of this list
		// view is not a Show row.
		assertEquals("422", info.getStringExtra(ShowInfoActivity.extra_id)); // 第2场

		((EditText) a.findViewById(R.id.searchText)).setText("芭蕾舞");
		// A search with no match shows the no-result text.
		assertTrue(Screens.text(a), Screens.idleUntil(() -> Screens.text(a).contains("没有找到相关内容"), 8000));
	}
}
