/*
 * Shows a paged list of activities for one cinema and opens an item's page when it is tapped. The
 * cinema id comes from preferences and can be changed through the title bar's right button, which
 * starts a picker for result. Every load requests ten items for the current cinema and pageIndex,
 * and the reply reaches activitiesListener. The listener hands non-empty results to setData, which
 * appends rows, advances pageIndex and sets the footer state. Changing the cinema empties the list
 * and loads again from page one.
 */
package com.dorsaza.sns.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.base.BaseActivity;
import com.dorsaza.sns.adapter.ActivitiesListAdapter;
import com.dorsaza.sns.api.ActivitiesAPI;
import com.dorsaza.sns.api.RequestListener;
import com.dorsaza.sns.bean.ActivitiesItem;
import com.dorsaza.sns.utils.BaseUtil;
import com.dorsaza.sns.utils.JsonUtil;
import com.dorsaza.sns.utils.LogUtil;
import com.dorsaza.sns.utils.SPUtil;
import com.dorsaza.sns.widget.PullToRefreshListView;

import java.util.LinkedList;
import java.util.List;

public class ActivitiesActivitiy extends BaseActivity {

	private ActivitiesAPI activitiesAPI;
	private PullToRefreshListView lvActivities;
	private ActivitiesListAdapter adapter;
	private LinkedList<ActivitiesItem> list;
	private String currentCinemaId;
	/**
	 * Page number for the next request; it starts at 1 and only advances after a non-empty page is
	 * appended.
	 */
	private int pageIndex = 1;
	/**
	 * Zero until the list height has been measured and fixed by setData.
	 */
	private int lvHeight = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acitivies);
		initView();
		initListener();
		initData();
	}

	private void initView() {

		lvActivities = (PullToRefreshListView) findViewById(R.id.lvActivities);
		lvActivities.setMode(PullToRefreshListView.Mode.PULL_FROM_END);
		lvActivities.setAutoLoadOnBottom(true);
		// Falls back to a fixed default id when preferences hold no "cinema_id".
		currentCinemaId = SPUtil.get(this, "cinema_id", "YML11073601");
		((TextView) findViewById(R.id.centerTitleName)).setText(getString(R.string.activities_tab));
		findViewById(R.id.rightTitleName).setOnClickListener(this);

	}

	private void initListener() {
		lvActivities.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				loadData(false);
			}
		});

		lvActivities.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtil.logd("test", "position=====" + position);
				// The adapter is indexed at position - 1, so list position 1 maps to the first
				// item.
				if (position <= adapter.getCount()) {
					ActivitiesItem item = adapter.getItem(position - 1);
					Intent intent = new Intent(ActivitiesActivitiy.this,
							ActivitiesDetailActivity.class);
					intent.putExtra("url", item.getUrl());
					intent.putExtra("title", item.getTitle());
					startActivity(intent);
				}


			}
		});

	}
 


	private void initData() {
		list = new LinkedList<ActivitiesItem>();
		adapter = new ActivitiesListAdapter(this, list);
		lvActivities.setAdapter(adapter);
		activitiesAPI = ActivitiesAPI.getInstance();

		// The initial request is sent before the list is marked as loading.
		loadData(true);
		lvActivities.setIsLoading(true);
	}
	

	@SuppressWarnings("unused")
	private void loadData(boolean isAllowCache) {
		
		 activitiesAPI.getCinemaListWill(currentCinemaId, 10, pageIndex, activitiesListener);

	}
 

	private final RequestListener activitiesListener = new RequestListener() {

		@Override
		public void onStart() {

		}

		@Override
		public void onFailure(String result) {
			// The footer's loading state ends on every failure, but the retry text appears only
			// for a "NetworkTimeout" result.
			lvActivities.onLoadMoreComplete();
			if ("NetworkTimeout".equals(result)) {
				lvActivities
						.setFootInit(getString(R.string.network_timeout_try));

			}
		}

		@Override
		public void onComplete(String result) {
			lvActivities.onLoadMoreComplete();
			LogUtil.logd("test", result);
			// A non-empty body is always parsed. An empty body changes the footer only on the
			// first page.
			if (!TextUtils.isEmpty(result)) {
				if (pageIndex == 1) {
				}
				setData(result, false);
			}

			else {
				if (pageIndex == 1) {
					lvActivities.setFootInit(getString(R.string.network_timeout_try));
			  }
			}

			return;
		}

	};

	private void setData(String result, boolean isFromCache) {	
		BaseUtil.LogI( "设置数据,是否来着缓存   "+isFromCache);
		List<ActivitiesItem> items = JsonUtil.analyzeJSONToObjectData(result,
				ActivitiesItem.class);
		if (items.size() > 0) {
			// The first page replaces the rows and later pages append, so a reload with pageIndex
			// reset to 1 does not duplicate items.
			if (pageIndex == 1) {
				list.clear();
			}
			for (ActivitiesItem item : items) {
				list.add(item);
			}

			adapter.notifyDataSetChanged();
			pageIndex++;

		}

		// If the list has 10 rows and the next page returns 3, it shows "all shown". If a page
		// returns 10 more, it shows "load more". If the list is empty, it shows "not found". A
		// page of 0 items after earlier rows also counts as fewer than 10.
		if (list.size() > 0 && items.size()<10) {
			lvActivities.setHasMore(false, "已经显示所有活动");
		} else if (list.size() == 0) {
			lvActivities.setHasMore(false, "没有找到活动");
		}else if(items.size() > 0){
			lvActivities.setHasMore(true, "加载更多");
		}

		items.clear();
		// Cached data does not count as a consumed page, so the next network reply starts again at
		// page 1.
		if (isFromCache) {
			pageIndex = 1;
		}
		// The list height is fixed once at its first measured value, so later data changes do not
		// resize it.
		if(lvHeight == 0 && lvActivities.getMeasuredHeight() > 0){
			lvHeight = lvActivities.getMeasuredHeight();
			LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) lvActivities.getLayoutParams();
	  		lParams.height = lvHeight;
	  		lvActivities.setLayoutParams(lParams);
		}
	}

	@Override
	public void onStart() {

		super.onStart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK
				&& requestCode == 1) {
			if (data != null) {
				LogUtil.logd("currentCinemaId", currentCinemaId);
				LogUtil.logd("cinema_id", data.getStringExtra("cinema_id"));
				// A reload happens only when a different cinema id comes back. Reselecting the
				// same cinema keeps the current pages.
				if (!currentCinemaId.equals(data.getStringExtra("cinema_id"))) {
					currentCinemaId = data.getStringExtra("cinema_id");
					list.clear();
					adapter.notifyDataSetChanged();
					
					pageIndex = 1;
					loadData(true);
					lvActivities.setIsLoading(true);
					lvActivities.setHasMore(true);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rightTitleName:
			// Request code 1 must match the check in onActivityResult.
			intent = new Intent(this, DistrictCinemaTicketsActivityNew.class);
			intent.putExtra("from", "cinemaCheck");
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
		
	}

}
