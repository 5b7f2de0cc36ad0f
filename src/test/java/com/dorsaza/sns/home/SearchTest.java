/*
 * Runs the main search screen end to end: hot words on open, suggestions while typing, results for
 * a picked suggestion, then the three filter tabs narrowing and reordering those results. results
 * reads titles straight from the adapter of the result list, and pick taps a tab and a row and
 * then polls until those titles change. A position is saved under baodu_llat and baodu_lon before
 * the screen opens, and the distance rows picked later are checked against it.
 */
package com.dorsaza.sns.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.MainSearchActivity;
import com.dorsaza.sns.bean.home.SearchData;
import com.dorsaza.sns.host.Screens;
import com.dorsaza.sns.utils.SPUtil;
import com.dorsaza.sns.widget.IpiaoListView;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/** Titles of the results the screen lists. */
	static List<String> results(MainSearchActivity a) {
		// The result list is the inner ListView of the pull-to-refresh wrapper; a null adapter
		// gives an empty list.
		ListAdapter ad = ((IpiaoListView) a.findViewById(R.id.resultListView)).getRefreshableView().getAdapter();
		List<String> l = new ArrayList<String>();
		for (int i = 0; ad != null && i < ad.getCount(); i++) {
			// Only SearchData items count, so items of other types are skipped.
			if (ad.getItem(i) instanceof SearchData) {
				l.add(((SearchData) ad.getItem(i)).getTitle());
			}
		}
		return l;
	}

	/** Opens a filter tab, picks a row and waits for the new results. */
	static List<String> pick(MainSearchActivity a, int tab, int list, int row) {
		// The snapshot lets the wait end on any change in titles or order; a pick that changes
		// nothing waits the full five seconds and returns the old list.
		List<String> before = results(a);
		a.findViewById(tab).performClick();
		((ListView) a.findViewById(list)).performItemClick(null, row, row);
		Screens.idleUntil(() -> !results(a).equals(before), 5000);
		return results(a);
	}

	@Test
	public void hotWordsSuggestionsResultsAndFilters() {
		// where the location stand-in put the user: by 京华大酒店, Beijing
		SPUtil.set(RuntimeEnvironment.getApplication(), "baodu_llat", "39.909");
		SPUtil.set(RuntimeEnvironment.getApplication(), "baodu_lon", "116.461");
		MainSearchActivity a = Screens.open(MainSearchActivity.class, null);
		EditText box = a.findViewById(R.id.searchText);
		// The box must be enabled before the hot words are read.
		Screens.idleUntil(box::isEnabled, 5000);
		// the server ranks its hot words by how often they were searched
		assertTrue(Screens.text(a), Screens.text(a).matches(".*\\[热门搜索\\](\\[[^]]+\\]){6,10}") && Screens.text(a).contains("[京华大酒店]"));

		box.setText("北");
		ListView suggest = a.findViewById(R.id.suggestListView);
		Screens.idleUntil(() -> suggest.isShown() && suggest.getChildCount() > 0, 5000);
		// Only the typed word and one suggestion row are visible, so the screen text is exactly
		// these two.
		assertEquals("[北][北京]", Screens.text(a));
		suggest.performItemClick(null, 0, 0);
		Screens.idleUntil(() -> !results(a).isEmpty(), 5000);
		List<String> all = results(a);
		assertTrue(all.toString(), all.contains("皇家园林一日游门票") && all.contains("京华大酒店"));
		assertTrue(Screens.text(a), Screens.text(a).contains("[全部分类][全城][智能排序][皇家园林一日游门票][北京市海淀区][30.00][元起]"));

		// each pick names itself on its tab and searches again with the other filters kept
		List<String> hotels = pick(a, R.id.tab1, R.id.filterCate, 1);
		// Category row 1 keeps only hotels: a subset of all results that drops the ticket item.
		assertTrue(hotels.toString(), all.containsAll(hotels) && hotels.contains("京华大酒店") && !hotels.contains("皇家园林一日游门票"));
		List<String> near = pick(a, R.id.tab2, R.id.filterLocation, 1);
		// Location row 1 narrows the hotel list further but leaves it non-empty.
		assertTrue(near.toString(), !near.isEmpty() && hotels.containsAll(near) && near.size() < hotels.size());
		List<String> tenKm = pick(a, R.id.tab2, R.id.filterLocation, 4);
		// Row 4, shown as 10km, widens the nearer result again while staying within the hotels.
		assertTrue(tenKm.toString(), tenKm.containsAll(near) && hotels.containsAll(tenKm) && tenKm.size() > near.size());
		List<String> byPrice = pick(a, R.id.tab3, R.id.filterRank, 3);
		// Rank row 3 keeps the same set but changes the order, so the sets are equal while the
		// lists differ.
		assertEquals(new HashSet<String>(tenKm), new HashSet<String>(byPrice));
		assertNotEquals(tenKm, byPrice);
		assertTrue(Screens.text(a).contains("[酒店][10km][均价]"));
		a.findViewById(R.id.tab1).performClick();
		((ListView) a.findViewById(R.id.filterCate)).performItemClick(null, 3, 3);
		// a row tapped while that search is out still opens
		((IpiaoListView) a.findViewById(R.id.resultListView)).getRefreshableView().performItemClick(null, 1, 1);
		// The tap on result row 1 starts a screen even though the category search sent just before
		// has not returned.
		assertNotNull(shadowOf(a).getNextStartedActivity());
		assertTrue(Screens.idleUntil(() -> Screens.text(a).contains("没有找到相关内容"), 5000));

		// a new word keeps the filters its tabs show
		box.setText("北京");
		Screens.idleUntil(() -> suggest.isShown() && suggest.getChildCount() > 0, 5000);
		suggest.performItemClick(null, 0, 0);
		// The category chosen before is still applied, so the new word finds nothing; idleUntil
		// returning false after three seconds is the expected outcome.
		assertFalse(Screens.idleUntil(() -> !results(a).isEmpty(), 3000));
	}
}
