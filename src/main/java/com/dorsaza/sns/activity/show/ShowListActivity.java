/*
 * Shows a paged, filterable list of shows for one category and opens a show's detail screen when a
 * row is tapped. Every query goes through getShowList, which reads the category, city, search
 * text, sort fields and page counter held in this activity's fields. The answer arrives
 * asynchronously in onTaskSuc or onTaskFail. A refresh resets paging and drops the adapter so the
 * first successful page builds a new one. Scrolling to the end appends the next page while the
 * last result reports more. City picking round-trips through CitiesActivity and onActivityResult.
 */
package com.dorsaza.sns.activity.show;

import android.content.Intent;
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
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.CitiesActivity;
import com.dorsaza.sns.activity.base.BaseHttpTaskActivity;
import com.dorsaza.sns.adapter.show.ShowAdapter;
import com.dorsaza.sns.api.v2.ShowAPI;
import com.dorsaza.sns.bean.location.City;
import com.dorsaza.sns.bean.show.Show;
import com.dorsaza.sns.bean.show.ShowList;
import com.dorsaza.sns.utils.SPUtil;
import com.dorsaza.sns.utils.ViewUtil;
import com.dorsaza.sns.widget.IpiaoListView;

public class ShowListActivity extends BaseHttpTaskActivity {

	private IpiaoListView listView;
	private ImageView titleLeftText;
	private EditText searchText;
	private LinearLayout tab1, tab2, tab3;
	private ImageView ivTab1, ivTab2;
	private TextView tvChoseCity;

	private ShowList showList;
	private ShowAdapter adapter;

	/**
	 * These filters go with every request. obyType and obyWay stay null until a sort tab is
	 * tapped, and cityId starts from the stored preference set in initView.
	 */
	private String cityId, obyType, obyWay;
	/**
	 * The page the next request asks for. It is reset to 1 on refresh and advanced only after a
	 * successful load.
	 */
	private int page = 1;

	// 选择城市回调时使用
	private static final int request_city = 11;

	// 列表分类，可由 extra_category 传入
	private String category = "show";
	public static final String extra_category = "extra_isShow";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_list);

		// A string passed under extra_category replaces the default "show" category; a missing
		// extra keeps the default.
		if (getIntent().getStringExtra(extra_category) != null) {
			category = getIntent().getStringExtra(extra_category);
		}
		initView();
		getShowList(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the city picker started with request_city is handled. The
		// chosen city becomes the filter and the list reloads from page 1.
		if (resultCode == RESULT_OK) {
			if (requestCode == request_city) {
				City city = (City) data.getSerializableExtra(CitiesActivity.extra_selected_city);
				cityId = city.getId();
				tvChoseCity.setText(city.getName());
				getShowList(true);
			}
		}
	}

	private void initView() {
		listView = (IpiaoListView) findViewById(R.id.listView);
		titleLeftText = (ImageView) findViewById(R.id.titleLeftText);
		ivTab1 = (ImageView) findViewById(R.id.ivTab1);
		ivTab2 = (ImageView) findViewById(R.id.ivTab2);
		searchText = (EditText) findViewById(R.id.searchText);
		tvChoseCity = (TextView) findViewById(R.id.tvChoseCity);
		tab1 = (LinearLayout) findViewById(R.id.tab1);
		tab2 = (LinearLayout) findViewById(R.id.tab2);
		tab3 = (LinearLayout) findViewById(R.id.tab3);
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		tab3.setOnClickListener(this);
		titleLeftText.setOnClickListener(this);
		// The label and id start from values saved with SPUtil, falling back to the "地域" label and
		// an empty id.
		tvChoseCity.setText(SPUtil.get(this, "city_name", "地域"));
		cityId = SPUtil.get(this, "city_id", "");

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getShowList(true);
			}
		});

		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Appends the next page only while the most recently loaded page says more exist.
				if (showList.hasNext()) {
					getShowList(false);
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions count one header row before the data, so tapping position 1 opens
				// adapter item 0.
				startActivity(new Intent(ShowListActivity.this, ShowInfoActivity.class).putExtra("extra_id", ((Show) adapter.getItem(position - 1)).getAid()));
			}
		});

		searchText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit, including clearing the field, reloads from page 1 with the current
				// text as the search term; clearing the text also hides the keyboard.
				getShowList(true);
				if (TextUtils.isEmpty(s.toString())) {
					ViewUtil.hideKeyboard(searchText);
				}
			}
		});
	}

	/**
	 * Stops the pull-to-refresh spinner, then fills the adapter. After a refresh the adapter is
	 * null, so a new one is built and attached; otherwise rows are appended to the existing one. A
	 * page with no shows changes nothing.
	 */
	private void initAdapter(ShowList showList) {
		listView.onRefreshComplete();
		if (showList.getShow_list().size() > 0) {
			if (adapter == null) {
				adapter = new ShowAdapter(this);
				for (Show s : showList.getShow_list()) {
					adapter.add(s);
				}
				listView.setAdapter(adapter);
			} else {
				for (Show s : showList.getShow_list()) {
					adapter.add(s);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	public String getShowList(boolean isRefresh) {
		// When isRefresh is true, the page counter, adapter and visible rows are cleared before
		// the request, so the result replaces the list instead of extending it. Returns whatever
		// the API call returns.
		showProgressDialog();
		if (isRefresh) {
			page = 1;
			adapter = null;
			listView.setEmptyText("正在加载...");
			listView.setAdapter(null);
		}
		return ShowAPI.getInstance(getHttpAsynTask()).getListByCategory(category, cityId, searchText.getText().toString(), obyType, obyWay, page);
	}

	@Override
	public void onTaskSuc(String url, Object obj, String timestamp) {
		super.onTaskSuc(url, obj, timestamp);
		dismissDialog();
		showList = (ShowList) obj;
		// Advancing here ties paging to successful loads. For example, a refresh sends page 1,
		// success sets 2, and reaching the last row then requests page 2 and sets 3.
		page++;
		initAdapter(showList);
	}

	@Override
	public void onTaskFail(String url, String errMsg, String timestamp) {
		super.onTaskFail(url, errMsg, timestamp);
		dismissDialog();
		// The spinner must be stopped on failure too, and the empty text replaces the loading
		// message.
		listView.onRefreshComplete();
		listView.setEmptyText("没有找到相关内容");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab1:
			obyType = "time";
			// Both sort tabs share obyWay, so each tap flips the direction left by the previous
			// tap, whichever tab that was. Starting from null, the first tap gives "asc" and a
			// second tap gives "desc". The tag records the direction that picks the arrow image.
			obyWay = (obyWay != null && obyWay.equals("asc")) ? "desc" : "asc";
			ivTab1.setTag(obyWay);
			ivTab1.setImageResource(ivTab1.getTag().equals("asc") ? R.drawable.btn_paixu_asc : R.drawable.btn_paixu_desc);
			getShowList(true);
			break;
		case R.id.tab2:
			obyType = "click";
			obyWay = (obyWay != null && obyWay.equals("asc")) ? "desc" : "asc";
			ivTab2.setTag(obyWay);
			ivTab2.setImageResource(ivTab2.getTag().equals("asc") ? R.drawable.btn_paixu_asc : R.drawable.btn_paixu_desc);
			getShowList(true);
			break;
		case R.id.tab3:
			// Opens the city picker for show cities; the pick comes back through onActivityResult.
			startActivityForResult(new Intent(this, CitiesActivity.class).putExtra(CitiesActivity.extra_city_option, "show"), request_city);
			break;
		case R.id.titleLeftText:
			defaultFinish();
			break;

		default:
			break;
		}
	}
}
