package com.dorsaza.sns.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
		ListAdapter ad = ((IpiaoListView) a.findViewById(R.id.resultListView)).getRefreshableView().getAdapter();
		List<String> l = new ArrayList<String>();
		for (int i = 0; ad != null && i < ad.getCount(); i++) {
			if (ad.getItem(i) instanceof SearchData) {
				l.add(((SearchData) ad.getItem(i)).getTitle());
			}
		}
		return l;
	}

	static void pick(MainSearchActivity a, int tab, int list, int row, List<String> before) {
		a.findViewById(tab).performClick();
		ListView lv = a.findViewById(list);
		lv.performItemClick(null, row, row);
		Screens.idleUntil(() -> !results(a).equals(before), 5000);
	}

	@Test
	public void hotWordsSuggestionsResultsAndFilters() {
		// where the location stand-in put the user: near 京华大酒店, Beijing
		SPUtil.set(org.robolectric.RuntimeEnvironment.getApplication(), "baodu_llat", "39.909");
		SPUtil.set(org.robolectric.RuntimeEnvironment.getApplication(), "baodu_lon", "116.461");
		MainSearchActivity a = Screens.open(MainSearchActivity.class, null);
		EditText box = a.findViewById(R.id.searchText);
		Screens.idleUntil(box::isEnabled, 5000);
		System.out.println("hot: " + Screens.text(a));
		assertTrue(Screens.text(a).contains("[京华大酒店]"));

		box.setText("北");
		ListView suggest = a.findViewById(R.id.suggestListView);
		Screens.idleUntil(() -> suggest.getAdapter() != null && suggest.isShown(), 5000);
		System.out.println("suggest: " + Screens.text(a));
		int row = -1;
		for (int i = 0; i < suggest.getAdapter().getCount(); i++) {
			if (Screens.text(suggest.getAdapter().getView(i, null, suggest)).contains("北京")) {
				row = i;
			}
		}
		suggest.performItemClick(null, row, row);
		Screens.idleUntil(() -> !results(a).isEmpty(), 5000);
		List<String> all = results(a);
		System.out.println("results: " + all + Screens.text(a));
		assertTrue(all.contains("京华大酒店") && all.contains("夏夜星空演唱会"));

		pick(a, R.id.tab1, R.id.filterCate, 1, all);
		List<String> hotels = results(a);
		System.out.println("hotels: " + hotels);
		pick(a, R.id.tab2, R.id.filterLocation, 1, hotels);
		List<String> near = results(a);
		System.out.println("near: " + near);
		a.findViewById(R.id.tab2).performClick();
		pick(a, R.id.tab2, R.id.filterLocation, 4, near);
		List<String> within10 = results(a);
		pick(a, R.id.tab3, R.id.filterRank, 3, within10);
		System.out.println("within10 " + within10 + " by price " + results(a));
	}
}
