/*
 * Drives a three-pane search screen: a grid of hot keywords, a list of suggestions for the typed
 * text, and a paged, filterable result list. Only one pane shows at a time, switched by the
 * visibility of fram1, fram2 and fram3. Requests go out through CommonAPI on the activity's async
 * task. onTaskSuc routes each reply by its request URL to initHotView, initSuggestView or
 * initResultView, and each of these picks the visible pane. The fields keyword, cate, location,
 * rank and page hold the current query, and every new query resets page to 1 and drops
 * resultAdapter so the next reply builds a fresh list instead of appending.
 */
package com.dorsaza.sns.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.base.BaseHttpTaskActivity;
import com.dorsaza.sns.adapter.home.HotKeyGridAdapter;
import com.dorsaza.sns.adapter.home.HotKeyListAdapter;
import com.dorsaza.sns.adapter.home.SearchFilterAdapter;
import com.dorsaza.sns.adapter.home.SearchResultAdapter;
import com.dorsaza.sns.api.v2.CommonAPI;
import com.dorsaza.sns.bean.home.SearchData;
import com.dorsaza.sns.bean.home.SearchDataList;
import com.dorsaza.sns.bean.home.SearchFilter;
import com.dorsaza.sns.bean.home.SearchKey;
import com.dorsaza.sns.others.IpiaoRouter;
import com.dorsaza.sns.widget.IpiaoListView;
import com.dorsaza.sns.widget.SquareGridView;

import java.util.Iterator;
import java.util.List;

public class MainSearchActivity extends BaseHttpTaskActivity {
	/**
	 * Page number sent with each result request; reset to 1 whenever the keyword or a filter
	 * changes.
	 */
	private int page = 1;
	private ImageView titleLeftBtn;
	private EditText searchText;
	/**
	 * Alternative content panes: fram1 holds hot keywords, fram2 suggestions, fram3 results with
	 * the filter tabs; the init*View methods and an emptied search box keep exactly one of them
	 * visible.
	 */
	private LinearLayout fram1, fram2, fram3;
	private SquareGridView hotGridView;
	private HotKeyGridAdapter hotKeyGridAdapter;
	private ListView suggestListView;
	private HotKeyListAdapter suggestAdapter;
	private LinearLayout tab1, tab2, tab3;
	private ImageView ivCategory, ivLocation, ivRank;
	private TextView tvCategory, tvLocation, tvRank;
	private ListView filterCate, filterLocation, filterRank;
	/**
	 * Adapters for the three filter dropdowns, created by initFilters the first time a result
	 * reply arrives, so they are null before any search.
	 */
	private SearchFilterAdapter filterCateAdapter, filterLocationAdapter,
			filterRankAdapter;
	private RelativeLayout resultLayout;
	private IpiaoListView resultListView;
	/**
	 * Null means the next result reply starts a new list; non-null means the reply's items are
	 * appended to the ones already shown.
	 */
	private SearchResultAdapter resultAdapter;
	private LinearLayout filterLayout;
	/**
	 * keyword is set only when a suggestion is picked, so filter picks can re-run the same query;
	 * cate, location and rank hold the chosen filter values and are null until a filter is chosen
	 * or after the search box is emptied.
	 */
	private String keyword, cate, location, rank;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_search);
		initView();
		// The hot-keyword reply, success or failure, is what enables the search box again in
		// onTaskSuc or onTaskFail.
		CommonAPI.getInstance(getHttpAsynTask()).getSearchHot();
	}

	private void initView() {
		titleLeftBtn = (ImageView) findViewById(R.id.titleLeftText);
		titleLeftBtn.setOnClickListener(this);
		searchText = (EditText) findViewById(R.id.searchText);
		fram1 = (LinearLayout) findViewById(R.id.fram1);
		hotGridView = (SquareGridView) findViewById(R.id.hotGridView);
		fram2 = (LinearLayout) findViewById(R.id.fram2);
		suggestListView = (ListView) findViewById(R.id.suggestListView);
		fram3 = (LinearLayout) findViewById(R.id.fram3);
		tab1 = (LinearLayout) findViewById(R.id.tab1);
		tab2 = (LinearLayout) findViewById(R.id.tab2);
		tab3 = (LinearLayout) findViewById(R.id.tab3);
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		tab3.setOnClickListener(this);
		ivCategory = (ImageView) findViewById(R.id.ivCategory);
		ivLocation = (ImageView) findViewById(R.id.ivLocation);
		ivRank = (ImageView) findViewById(R.id.ivRank);
		tvCategory = (TextView) findViewById(R.id.tvCategory);
		tvLocation = (TextView) findViewById(R.id.tvLocation);
		tvRank = (TextView) findViewById(R.id.tvRank);
		filterCate = (ListView) findViewById(R.id.filterCate);
		filterLocation = (ListView) findViewById(R.id.filterLocation);
		filterRank = (ListView) findViewById(R.id.filterRank);
		resultLayout = (RelativeLayout) findViewById(R.id.resultLayout);
		resultListView = (IpiaoListView) findViewById(R.id.resultListView);
		filterLayout = (LinearLayout) findViewById(R.id.filterLayout);
		// Kept disabled so no suggestion request can be sent before the hot-keyword request has
		// finished.
		searchText.setEnabled(false);
		searchText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Emptying the box returns to the hot-keyword pane and clears all three filters,
				// restoring the default tab labels, so a later search starts unfiltered; any
				// non-empty edit sends a suggestion request with the whole current text.
				if (TextUtils.isEmpty(s.toString())) {
					fram1.setVisibility(View.VISIBLE);
					fram2.setVisibility(View.GONE);
					fram3.setVisibility(View.GONE);
					cate = null;
					location = null;
					rank = null;
					tvCategory.setText("全部分类");
					tvLocation.setText("全城");
					tvRank.setText("智能排序");
				} else {
					CommonAPI.getInstance(getHttpAsynTask()).getSearchSuggest(
							s.toString());
				}
			}
		});
		hotGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Picking a hot keyword only fills the box; the text change then reaches the
				// watcher above, which sends a suggestion request rather than a search.
				searchText.setText(hotKeyGridAdapter.getItem(position)
						.getKeyword());
			}
		});
		suggestListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				keyword = ((SearchKey) parent.getItemAtPosition(position))
						.getKeyword();
				// Resetting page and dropping the adapter makes initResultView build a new list
				// instead of appending to the previous search's results.
				page = 1;
				resultAdapter = null;
				// The filters chosen on the tabs are sent with it.
				CommonAPI.getInstance(getHttpAsynTask()).getSearchResult(
						((SearchKey) parent.getItemAtPosition(position))
								.getKeyword(), cate, location, rank, null, page);
			}
		});
		resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position 0 is the list header
				IpiaoRouter
						.go(MainSearchActivity.this,
								((SearchData) parent.getItemAtPosition(position))
										.getUrl());
			}
		});
		filterCate.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// getValue is the code sent with the request and getName the label shown on the
				// tab; for example, the second row sends "hotel" and puts its label on the
				// category tab.
				cate = filterCateAdapter.getItem(position)
						.getValue();
				tvCategory.setText(filterCateAdapter
						.getItem(position).getName());
				tvCategory.setTextColor(getResources().getColor(R.color.gray));
				ivCategory.setImageResource(R.drawable.btn_showlist3_nor);
				// Only this dropdown can be open when one of its rows is picked, because onClick
				// closes the others, so hiding filterLayout here matches what onClick would do.
				filterCate.setVisibility(View.INVISIBLE);
				filterLayout.setVisibility(View.GONE);
				page = 1;
				resultAdapter = null;
				CommonAPI.getInstance(getHttpAsynTask()).getSearchResult(
						keyword, cate, location, rank, null, page);
			}
		});
		filterLocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Location values are distances in metres as strings, e.g. the 3km row sends
				// "3000"; the first row sends an empty string.
				location = filterLocationAdapter.getItem(position)
						.getValue();
				tvLocation.setText(filterLocationAdapter
						.getItem(position).getName());
				tvLocation
						.setTextColor(getResources().getColor(R.color.gray));
				ivLocation.setImageResource(R.drawable.btn_showlist3_nor);
				filterLocation.setVisibility(View.INVISIBLE);
				filterLayout.setVisibility(View.GONE);
				page = 1;
				resultAdapter = null;
				CommonAPI.getInstance(getHttpAsynTask()).getSearchResult(
						keyword, cate, location, rank, null, page);
			}
		});
		filterRank.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Works like the category and location pickers: it stores the sort code, relabels
				// the tab, closes the dropdown and re-runs the search from page 1.
				rank = filterRankAdapter.getItem(position)
						.getValue();
				tvRank.setText(filterRankAdapter.getItem(position)
						.getName());
				tvRank.setTextColor(getResources().getColor(R.color.gray));
				ivRank.setImageResource(R.drawable.btn_showlist3_nor);
				filterRank.setVisibility(View.INVISIBLE);
				filterLayout.setVisibility(View.GONE);
				page = 1;
				resultAdapter = null;
				CommonAPI.getInstance(getHttpAsynTask()).getSearchResult(
						keyword, cate, location, rank, null, page);
			}
		});

	}

	/**
	 * Rebuilds the hot-keyword grid from scratch on each call by copying every key into a new
	 * adapter, and shows pane fram1.
	 */
	private void initHotView(List<SearchKey> result) {
		fram1.setVisibility(View.VISIBLE);
		fram2.setVisibility(View.GONE);
		fram3.setVisibility(View.GONE);
		hotKeyGridAdapter = new HotKeyGridAdapter(this);
		Iterator<SearchKey> iter = result.iterator();
		while (iter.hasNext()) {
			hotKeyGridAdapter.add(iter.next());
		}
		hotGridView.setAdapter(hotKeyGridAdapter);
	}

	/**
	 * A new adapter per reply means the list holds only the latest reply's keys, never a mix with
	 * earlier text.
	 */
	private void initSuggestView(List<SearchKey> result) {
		fram1.setVisibility(View.GONE);
		fram2.setVisibility(View.VISIBLE);
		fram3.setVisibility(View.GONE);
		suggestAdapter = new HotKeyListAdapter(this);
		Iterator<SearchKey> iter = result.iterator();
		while (iter.hasNext()) {
			suggestAdapter.add(iter.next());
		}
		suggestListView.setAdapter(suggestAdapter);
	}

	/**
	 * Shows the results pane and makes sure the filter lists exist before any tab can be opened; a
	 * null or empty reply removes the list's adapter and shows the no-results text.
	 */
	private void initResultView(SearchDataList result) {
		fram1.setVisibility(View.GONE);
		fram2.setVisibility(View.GONE);
		fram3.setVisibility(View.VISIBLE);
		initFilters();
		if (result != null && result.getList().size() != 0) {
			// resultAdapter is null right after any new query, so that reply starts a new list;
			// otherwise the items are added after the existing ones and the list is told to
			// redraw.
			if (resultAdapter == null) {
				resultAdapter = new SearchResultAdapter(this);
				for (SearchData searchData : result.getList()) {
					resultAdapter.add(searchData);
				}
				resultListView.setAdapter(resultAdapter);
			} else {
				for (SearchData searchData : result.getList()) {
					resultAdapter.add(searchData);
				}
				resultAdapter.notifyDataSetChanged();
			}

		} else {
			resultListView.setAdapter(null);
			resultListView.setEmptyText("没有找到相关内容");
		}

	}

	/**
	 * Builds each filter list only once; the null checks keep later result replies from adding the
	 * rows again. Each SearchFilter pairs a display label with the value sent to the server.
	 */
	private void initFilters() {
		if (filterCateAdapter == null) {
			filterCateAdapter = new SearchFilterAdapter(this);
			filterCateAdapter.add(new SearchFilter("全部分类", "all"));
			filterCateAdapter.add(new SearchFilter("酒店", "hotel"));
			filterCateAdapter.add(new SearchFilter("门票", "menpiao"));
			filterCateAdapter.add(new SearchFilter("电影", "movie"));
			filterCateAdapter.add(new SearchFilter("演出", "show"));
			filterCate.setAdapter(filterCateAdapter);
		}
		if (filterLocationAdapter == null) {
			filterLocationAdapter = new SearchFilterAdapter(this);
			filterLocationAdapter.add(new SearchFilter("全城", ""));
			filterLocationAdapter.add(new SearchFilter("1km", "1000"));
			filterLocationAdapter.add(new SearchFilter("3km", "3000"));
			filterLocationAdapter.add(new SearchFilter("5km", "5000"));
			filterLocationAdapter.add(new SearchFilter("10km", "10000"));
			filterLocationAdapter.add(new SearchFilter("15km", "15000"));
			filterLocation.setAdapter(filterLocationAdapter);
		}
		if (filterRankAdapter == null) {
			filterRankAdapter = new SearchFilterAdapter(this);
			filterRankAdapter.add(new SearchFilter("智能排序", "complex"));
			filterRankAdapter.add(new SearchFilter("评价", "comment"));
			filterRankAdapter.add(new SearchFilter("距离", "distance"));
			filterRankAdapter.add(new SearchFilter("均价", "average"));
			filterRank.setAdapter(filterRankAdapter);
		}
	}

	/**
	 * A failed hot-keyword request still enables the search box so the user can type; a failed
	 * result request shows the no-results text; suggestion failures change nothing.
	 */
	@Override
	public void onTaskFail(String url, String errMsg, String tag) {
		super.onTaskFail(url, errMsg, tag);
		if (url.equalsIgnoreCase("http://www.ticketapp.example/api/app/searchHot.php")) {
			searchText.setEnabled(true);
		} else if (url
				.equalsIgnoreCase("http://www.ticketapp.example/api/app/searchSuggest.php")) {

		} else if (url
				.equalsIgnoreCase("http://www.ticketapp.example/api/app/searchResult.php")) {
			resultListView.setEmptyText("没有找到相关内容");
		}
	}

	/**
	 * Dispatches each reply by its request URL and casts the result to what that request returns:
	 * a list of keys for the hot and suggestion requests, a SearchDataList for results.
	 */
	@Override
	public void onTaskSuc(String url, Object result, String tag) {
		super.onTaskSuc(url, result, tag);
		if (url.equals("http://www.ticketapp.example/api/app/searchHot.php")) {
			searchText.setEnabled(true);
			initHotView((List<SearchKey>) result);
		} else if (url
				.equals("http://www.ticketapp.example/api/app/searchSuggest.php")) {
			initSuggestView((List<SearchKey>) result);
		} else if (url
				.equals("http://www.ticketapp.example/api/app/searchResult.php")) {
			initResultView((SearchDataList) result);
		}
	}

	/**
	 * Each tab toggles its own dropdown; opening one closes the other two, while closing it leaves
	 * the others as they are.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab1:
			if (filterCate.getVisibility() == View.INVISIBLE) {
				tvCategory.setTextColor(getResources().getColor(
						R.color.top_blue));
				ivCategory.setImageResource(R.drawable.btn_showlist3_sel);
				filterCate.setVisibility(View.VISIBLE);
				filterLocation.setVisibility(View.INVISIBLE);
				filterRank.setVisibility(View.INVISIBLE);
			} else if (filterCate.getVisibility() == View.VISIBLE) {
				tvCategory.setTextColor(getResources().getColor(R.color.gray));
				ivCategory.setImageResource(R.drawable.btn_showlist3_nor);
				filterCate.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.tab2:
			if (filterLocation.getVisibility() == View.INVISIBLE) {
				tvLocation
						.setTextColor(getResources().getColor(R.color.top_blue));
				ivLocation.setImageResource(R.drawable.btn_showlist3_sel);
				filterCate.setVisibility(View.INVISIBLE);
				filterLocation.setVisibility(View.VISIBLE);
				filterRank.setVisibility(View.INVISIBLE);
			} else if (filterLocation.getVisibility() == View.VISIBLE) {
				tvLocation.setTextColor(getResources().getColor(R.color.gray));
				ivLocation.setImageResource(R.drawable.btn_showlist3_nor);
				filterLocation.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.tab3:
			if (filterRank.getVisibility() == View.INVISIBLE) {
				tvRank.setTextColor(getResources().getColor(R.color.top_blue));
				ivRank.setImageResource(R.drawable.btn_showlist3_sel);
				filterCate.setVisibility(View.INVISIBLE);
				filterLocation.setVisibility(View.INVISIBLE);
				filterRank.setVisibility(View.VISIBLE);
			} else if (filterRank.getVisibility() == View.VISIBLE) {
				tvRank.setTextColor(getResources().getColor(R.color.gray));
				ivRank.setImageResource(R.drawable.btn_showlist3_nor);
				filterRank.setVisibility(View.INVISIBLE);
			}
			break;
		// With text in the box, the back control only clears it, and the watcher then returns to
		// the hot pane; only with an empty box does it close the screen.
		case R.id.titleLeftText:
			if (TextUtils.isEmpty(searchText.getText().toString())) {
				this.finish();
			} else {
				searchText.setText("");
			}
			break;
		}
		// Runs after every click, the back control included, so filterLayout is shown exactly
		// while some dropdown is visible.
		if (filterCate.getVisibility() == View.INVISIBLE
				&& filterLocation.getVisibility() == View.INVISIBLE
				&& filterRank.getVisibility() == View.INVISIBLE) {
			filterLayout.setVisibility(View.GONE);
		} else {
			filterLayout.setVisibility(View.VISIBLE);
		}
	}
}
