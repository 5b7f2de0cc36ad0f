package com.dorsaza.sns.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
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
		ListAdapter ad = ((IpiaoListView) a.findViewById(R.id.resultListView)).getRefreshableView().getAdapter();
		List<String> l = new ArrayList<String>();
		for (int i = 0; ad != null && i < ad.getCount(); i++) {
			if (ad.getItem(i) instanceof SearchData) {
				l.add(((SearchData) ad.getItem(i)).getTitle());
			}
		}
		return l;
	}

	/** Opens a filter tab, picks a row and waits for the new results. */
	static List<String> pick(MainSearchActivity a, int tab, int list, int row) {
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
		Screens.idleUntil(box::isEnabled, 5000);
		// the server ranks its hot words by how often they were searched
		assertTrue(Screens.text(a), Screens.text(a).matches(".*\\[热门搜索\\](\\[[^]]+\\]){6,10}") && Screens.text(a).contains("[京华大酒店]"));

		box.setText("北");
		ListView suggest = a.findViewById(R.id.suggestListView);
		Screens.idleUntil(() -> suggest.isShown() && suggest.getChildCount() > 0, 5000);
		assertEquals("[北][北京]", Screens.text(a));
		suggest.performItemClick(null, 0, 0);
		Screens.idleUntil(() -> !results(a).isEmpty(), 5000);
		assertEquals(Arrays.asList("皇家园林一日游门票", "夏夜星空演唱会", "如家快捷（西单店）", "京华大酒店", "胡同小院精品酒店",
				"王府井宾馆", "五道口青年旅舍", "中关村科技酒店", "三里屯潮宿", "望京轻居酒店", "前门客栈", "首都机场宾馆", "亚运村酒店", "金融街酒店"), results(a));
		assertTrue(Screens.text(a), Screens.text(a).contains("[全部分类][全城][智能排序][皇家园林一日游门票][北京市海淀区][30.00][元起]"));

		assertEquals(Arrays.asList("如家快捷（西单店）", "京华大酒店", "胡同小院精品酒店", "王府井宾馆", "五道口青年旅舍", "中关村科技酒店", "三里屯潮宿", "望京轻居酒店", "前门客栈", "首都机场宾馆", "亚运村酒店", "金融街酒店"),
				pick(a, R.id.tab1, R.id.filterCate, 1));
		assertEquals(Arrays.asList("京华大酒店"), pick(a, R.id.tab2, R.id.filterLocation, 1));
		a.findViewById(R.id.tab2).performClick(); // closes the list left open
		assertEquals(Arrays.asList("如家快捷（西单店）", "京华大酒店", "胡同小院精品酒店", "王府井宾馆", "三里屯潮宿", "望京轻居酒店", "前门客栈",
				"金融街酒店"), pick(a, R.id.tab2, R.id.filterLocation, 4));
		assertEquals(Arrays.asList("前门客栈", "如家快捷（西单店）", "望京轻居酒店", "王府井宾馆", "三里屯潮宿", "胡同小院精品酒店", "京华大酒店",
				"金融街酒店"), pick(a, R.id.tab3, R.id.filterRank, 3));
		assertTrue(Screens.text(a).contains("[酒店][10km][均价]"));
		pick(a, R.id.tab1, R.id.filterCate, 3);
		assertTrue(Screens.text(a), Screens.text(a).contains("没有找到相关内容"));
	}
}
