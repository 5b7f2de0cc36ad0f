/*
 * Lists cinemas for the stored city with paged loading, and works in one of two modes set by the
 * "from" extra. With "cinemaCheck" it acts as a picker: it shows the current cinema as a header
 * and returns the chosen cinema to the caller. Otherwise the choice opens MainActivityGroup. On
 * the first page loadData shows rows cached in the database, and setData then resets to page 1 and
 * asks the network. Each first-page network response replaces the cache. Picking a cinema writes
 * its fields to SPUtil preferences. A new city returned by CityLocActivity clears the list and
 * loads it again.
 */
package com.dorsaza.sns.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.base.BaseActivity;
import com.dorsaza.sns.activity.movie.DetailCinemaActivity;
import com.dorsaza.sns.adapter.CinemaListAdapter;
import com.dorsaza.sns.api.RequestListener;
import com.dorsaza.sns.api.TicketAPI;
import com.dorsaza.sns.bean.CinemaBean;
import com.dorsaza.sns.constant.WholeData;
import com.dorsaza.sns.database.CinemaBeanDbClient;
import com.dorsaza.sns.utils.BaseUtil;
import com.dorsaza.sns.utils.JsonUtil;
import com.dorsaza.sns.utils.LogUtil;
import com.dorsaza.sns.utils.SPUtil;
import com.dorsaza.sns.widget.PullToRefreshListView;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DistrictCinemaTicketsActivityNew extends BaseActivity {
	private Button back, rightBut;
	private View backLayout;

	/**
	 * Next page to request, starting at 1; setData moves it forward only when a page has rows.
	 */
	private int pageIndex = 1;
	private String currentCityId;
	private PullToRefreshListView lvCinemaList;
	private TicketAPI cinemaAPI;
	private CinemaBeanDbClient cinemaBeanDbClient;
	private int movieCityId;

	private CinemaListAdapter adapter;
	private LinkedList<CinemaBean> list;
	private int lvHeight = 0;
	private String fromActivity = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cinema_list);
		// Read before initView, because initHeadView decides on this value whether to add the
		// header.
		fromActivity = getIntent().getStringExtra("from");
		initView();
		initListener();
		initData();
	}

	private void initListener() {
		lvCinemaList.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				loadData(false);
			}
		});
		lvCinemaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LogUtil.logd("test", "position===" + position);
				CinemaBean currentCinemaBean = null;
				if ("cinemaCheck".equals(fromActivity)) {
					// In cinemaCheck mode one more header row comes before the cinemas, so
					// positions are offset by 2 instead of 1. For example, position 2 maps to item
					// 0. Taps past the last mapped position return early.
					if (position > adapter.getCount() + 1) {
						return;
					}
					currentCinemaBean = adapter.getItem(position - 2);
				} else {
					if (position > adapter.getCount()) {
						return;
					}
					currentCinemaBean = adapter.getItem(position - 1);
				}
				SPUtil.set(DistrictCinemaTicketsActivityNew.this, "aid_ciema", currentCinemaBean.aid);
				SPUtil.set(DistrictCinemaTicketsActivityNew.this, "cinema_id", currentCinemaBean.cinemaid);
				SPUtil.set(DistrictCinemaTicketsActivityNew.this, "cinema_name", currentCinemaBean.title);
				SPUtil.set(DistrictCinemaTicketsActivityNew.this, "cinema_addr", currentCinemaBean.address);
				if (!TextUtils.isEmpty(currentCinemaBean.shorttitle)) {
					SPUtil.set(DistrictCinemaTicketsActivityNew.this, "cinema_short_name", currentCinemaBean.shorttitle);
				} else {
					// With no short title, the shortened form comes from trimTitle.
					SPUtil.set(DistrictCinemaTicketsActivityNew.this, "cinema_short_name", trimTitle(currentCinemaBean.title));
				}
				if ("cinemaCheck".equals(fromActivity)) {
					// Picker mode hands back the cinema id and full title under the "cinema_id"
					// and "cinema_shot_name" keys.
					Intent resultIntent = new Intent();
					resultIntent.putExtra("cinema_id", currentCinemaBean.cinemaid);
					resultIntent.putExtra("cinema_shot_name", currentCinemaBean.title);
					setResult(RESULT_OK, resultIntent);
					finish();
				} else {
					intent = new Intent(DistrictCinemaTicketsActivityNew.this, MainActivityGroup.class);
					startActivity(intent);
					// The "isguided" flag is stored as true before this screen closes.
					SPUtil.set(DistrictCinemaTicketsActivityNew.this, "isguided", true);
					finish();
				}

			}
		});
	}

	private void initView() {
		lvCinemaList = (PullToRefreshListView) this.findViewById(R.id.lvCinemaList);
		// More rows are loaded from the bottom; onLoadMore calls loadData(false), so paging never
		// reads the cache.
		lvCinemaList.setMode(PullToRefreshListView.Mode.PULL_FROM_END);
		lvCinemaList.setAutoLoadOnBottom(true);
		initHeadView();
		back = (Button) this.findViewById(R.id.back);
		backLayout = this.findViewById(R.id.back_layout);
		back.setVisibility(View.VISIBLE);
		rightBut = (Button) this.findViewById(R.id.rightBut);
		rightBut.setVisibility(View.VISIBLE);
		// The button shows the stored city name, with "北京" as the default.
		rightBut.setText(SPUtil.get(this, "city_name", "北京"));
		rightBut.setTextColor(getResources().getColor(R.color.orange_color));
		((TextView) this.findViewById(R.id.titleText)).setText(getString(R.string.cinema_tab));
		back.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		rightBut.setOnClickListener(this);
	}

	private void initHeadView() {
		if ("cinemaCheck".equals(fromActivity)) {
			View view = inflater.inflate(R.layout.current_cinema, null);
			TextView cTextView = (TextView) view.findViewById(R.id.tvCinimaTitle);
			cTextView.setText(SPUtil.get(DistrictCinemaTicketsActivityNew.this, "cinema_name",
					WholeData.currentCinemaName));
			cTextView = (TextView) view.findViewById(R.id.tvCinemaAddr);
			cTextView.setText(SPUtil.get(DistrictCinemaTicketsActivityNew.this, "cinema_addr",
					WholeData.currentCinemaAddr));
			// The header is added as not selectable, so list item clicks skip it and its own click
			// listener opens the cinema details.
			lvCinemaList.addHeaderView(view, null, false);
			// A tap on the current cinema opens its details.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(DistrictCinemaTicketsActivityNew.this, DetailCinemaActivity.class));
				}
			});
		}
	}

	private void initData() {
		cinemaBeanDbClient = CinemaBeanDbClient.getInstance(this);
		cinemaAPI = TicketAPI.getInstance();
		list = new LinkedList<CinemaBean>();
		adapter = new CinemaListAdapter(DistrictCinemaTicketsActivityNew.this, list);
		lvCinemaList.setAdapter(adapter);
		// Uses the stored city id, or WholeData.currentCityID if none is stored; a city picked
		// later replaces it in onActivityResult.
		currentCityId = SPUtil.get(this, "city_id", WholeData.currentCityID);
		loadData(true);
		lvCinemaList.setIsLoading(true);
	}

	private void loadData(boolean isAllowCache) {
		List<CinemaBean> result = null;
		// The cache is read only for the first page and only when the caller allows it.
		if (isAllowCache && pageIndex == 1) {
			// select数据库数据
			result = cinemaBeanDbClient.select(CinemaBean.class, null, null);
		}
		if (result != null && result.size() > 0) {
			// Cached rows go to setData with isFromCache true, which then starts the network
			// request for page 1 itself.
			lvCinemaList.onLoadMoreComplete();
			setData(result, true);
		} else {
			// 做网络请求
			cinemaAPI.getCinemaListWill(currentCityId, 10, pageIndex, cinemaListener);
		}
	}

	/**
	 * One listener serves every page request; the request asks for 10 rows per page, matching the
	 * threshold of 10 in setData.
	 */
	private final RequestListener cinemaListener = new RequestListener() {

		@Override
		public void onStart() {
		}

		@Override
		public void onFailure(String error) {
			lvCinemaList.onLoadMoreComplete();
			// Only the "NetworkTimeout" error string changes the footer text; other errors just
			// end the loading state.
			if ("NetworkTimeout".equals(error)) {
				lvCinemaList.setFootInit(getString(R.string.network_timeout_try));

			}
		}

		@Override
		public void onComplete(String result) {
			lvCinemaList.onLoadMoreComplete();
			LogUtil.logd("test", result);
			if (!TextUtils.isEmpty(result)) {
				if (pageIndex == 1) {
					// Only a non-empty first page refreshes the database cache, and it is stored
					// before the rows are shown.
					saveDB(result);
				}
				analyzeData(result, false);
			} else {
				// An empty reply on the first page shows the retry text; on later pages it only
				// ends the loading state.
				if (pageIndex == 1) {
					lvCinemaList.setFootInit(getString(R.string.network_timeout_try));
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the CityLocActivity launch in onClick.
		if (resultCode == RESULT_OK && requestCode == 1 && data != null) {
			// Nothing is reloaded when the same city comes back; otherwise the list is emptied and
			// page 1 is fetched from the network, skipping the cache.
			if (!currentCityId.equals(data.getStringExtra("cityid"))) {
				currentCityId = data.getStringExtra("cityid");
				rightBut.setText(data.getStringExtra("cityname"));
				LogUtil.logd(data.getStringExtra("cityname"));
				list.clear();
				adapter.notifyDataSetChanged();
				pageIndex = 1;
				loadData(false);
				lvCinemaList.setIsLoading(true);
				lvCinemaList.setHasMore(true);
			}
		}

	}

	private void saveDB(String result) {
		// All cached rows are deleted first, so the cache holds only the latest first page.
		cinemaBeanDbClient.deleteModelAll(CinemaBean.class);
		List<CinemaBean> list = JsonUtil.analyzeJSONToObject(result, CinemaBean.class);
		cinemaBeanDbClient.saveModelList(list);
	}

	private void analyzeData(String result, boolean isFromCache) {
		List<CinemaBean> cinemas = JsonUtil.analyzeJSONToObject(result, CinemaBean.class);
		setData(cinemas, isFromCache);
	}

	/**
	 * Page 1 replaces the list and other pages append to it. For example, a first page of 10 gives
	 * 10 rows, pageIndex 2 and "加载更多"; a second page of 4 gives 14 rows and ends paging with
	 * "已经显示所有影院". An empty page with earlier rows also ends paging, because 0 < 10. An empty list
	 * shows "没有找到影院".
	 */
	private void setData(List<CinemaBean> cinemas, boolean isFromCache) {
		BaseUtil.LogI("设置数据,是否来着缓存   " + isFromCache);
		if (cinemas.size() > 0) {
			if (pageIndex == 1) {
				list.clear();
			}
			for (CinemaBean cinema : cinemas) {
				list.add(cinema);
			}
			adapter.notifyDataSetChanged();
			pageIndex++;

		}

		if (list.size() > 0 && cinemas.size() < 10) {
			lvCinemaList.setHasMore(false, "已经显示所有影院");
		} else if (list.size() == 0) {
			lvCinemaList.setHasMore(false, "没有找到影院");
		} else if (cinemas.size() > 0) {
			lvCinemaList.setHasMore(true, "加载更多");
		}
		// The incoming list is emptied once its items have been copied into list.
		cinemas.clear();
		// After cached rows are shown, pageIndex, which was already raised to 2, goes back to 1 so
		// that the network reply replaces them instead of being appended.
		if (isFromCache) {
			pageIndex = 1;
			loadData(false);
		}
		// The first time the list has a measured height above zero, that height is fixed in its
		// layout params; lvHeight is then nonzero, so this happens only once.
		if (lvHeight == 0 && lvCinemaList.getMeasuredHeight() > 0) {
			lvHeight = lvCinemaList.getMeasuredHeight();
			RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) lvCinemaList.getLayoutParams();
			lParams.height = lvHeight;
			lvCinemaList.setLayoutParams(lParams);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_layout:
			case R.id.back:
				finish();
				break;
			case R.id.rightBut:
				intent = new Intent(this, CityLocActivity.class);
				intent.putExtra("from", "cinema");
				startActivityForResult(intent, 1);
				LogUtil.logd("test", "转跳到地址选择");
				break;
			default:
				break;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 简化影院名称：取横线后的部分，或取括号中的内容(不含括号)
	 */
	public String trimTitle(String title) {
		// 取横线后的影院名称
		if (title.contains("-")) {
			// Keeps the text between the first and second dash, e.g. "A-B-C" gives "B"; with
			// nothing after the dash the title stays whole. The bracket rules are not applied in
			// this case.
			if (title.split("-").length > 1) {
				title = title.split("-")[1];
			}
		}
		// 取括号中的影院名称
		else {
			// 半角括号：()
			if (title.contains("(")) {
				// The lazy match takes the first half-width bracket pair only; for example
				// "X(Center)Y" gives "Center".
				Pattern p = Pattern.compile("\\(.*?\\)");
				Matcher m = p.matcher(title);
				if (m.find()) {
					return m.group().replaceAll("\\(|\\)", "");
				}
			}
			// 全角括号：（）
			if (title.contains("（")) {
				// Same rule for full-width brackets, checked only when no half-width pair matched.
				Pattern p = Pattern.compile("\\（.*?\\）");
				Matcher m = p.matcher(title);
				if (m.find()) {
					return m.group().replaceAll("\\（|\\）", "");
				}
			}
		}

		// Reached with the dash segment, or with the title unchanged when no bracket pair matched.
		return title;
	}

}
