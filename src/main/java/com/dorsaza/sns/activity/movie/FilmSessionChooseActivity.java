/*
 * Lists the showings of one film at the currently chosen cinema, with one swipeable page per date
 * entry returned by TicketAPI. onCreate binds the views and fills the cinema header from
 * preferences. It then reads film_id and title from the intent and starts the request; rListener
 * parses the reply into show, and showListViewData builds the pages. Picking a showing opens seat
 * selection with request 101, and tapping the cinema header opens a cinema picker with request
 * 100; onActivityResult closes this screen after the first and refreshes the header and reloads
 * sessions after the second. The cinema id is re-read from the "cinema_id" preference on every
 * reload rather than taken from the picker's result intent.
 */
package com.dorsaza.sns.activity.movie;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.DistrictCinemaTicketsActivityNew;
import com.dorsaza.sns.activity.base.BaseActivity;
import com.dorsaza.sns.adapter.FilmSessionAdapter;
import com.dorsaza.sns.adapter.SessionPagerAdapter;
import com.dorsaza.sns.api.RequestListener;
import com.dorsaza.sns.api.TicketAPI;
import com.dorsaza.sns.bean.ticket.Showing;
import com.dorsaza.sns.constant.WholeData;
import com.dorsaza.sns.utils.JSONHelper;
import com.dorsaza.sns.utils.JsonUtil;
import com.dorsaza.sns.utils.LogUtil;
import com.dorsaza.sns.utils.SPUtil;
import com.dorsaza.sns.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 场次选择列表
 */
public class FilmSessionChooseActivity extends BaseActivity {

	private TextView tvTitleName;
	private TextView tvNotFilmSessionTip;
	private View backLayout;
	private Button btnBack;
	private String cinema_id, film_id;
	/**
	 * Parsed reply of the latest successful request; each entry of show.data becomes one pager
	 * page.
	 */
	private Showing show;
	private String title;
	private RelativeLayout rlCinemaDetail;
	private TicketAPI ticketAPI;
	Vector<Showing.ShowingDateItem> mListNoData = new Vector<Showing.ShowingDateItem>();
	/**
	 * Index of the page last selected in mViewPager, updated by pageChangeListener.
	 */
	private int currentPosition;
	private PagerSlidingTabStrip indicator;
	private List<View> mPageViewList = new ArrayList<View>();
	private SessionPagerAdapter mSessionPagerAdapter;
	private ViewPager mViewPager;
	private String sessionShowtip = "sessionShowtip";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_film_session_choose);
		initViewAndListener();
		showCinemaData();
		initData();
	}

	private void showCinemaData() {
		TextView tvCinemaName = (TextView) findViewById(R.id.tvCinimaTitle);
		TextView tvCinemaAddr = (TextView) findViewById(R.id.tvCinemaAddr);
		// Each text falls back to the matching WholeData value when its preference key is unset.
		tvCinemaName.setText(SPUtil.get(this, "cinema_name", WholeData.currentCinemaName));
		tvCinemaAddr.setText(SPUtil.get(this, "cinema_addr", WholeData.currentCinemaAddr));
	}

	private void initViewAndListener() {
		btnBack = (Button) findViewById(R.id.back);
		backLayout = findViewById(R.id.back_layout);
		tvTitleName = (TextView) findViewById(R.id.titleText);
		indicator = (PagerSlidingTabStrip) findViewById(R.id.pageindicator);
		rlCinemaDetail = (RelativeLayout) findViewById(R.id.rlCinemaDetail);
		tvNotFilmSessionTip = (TextView) findViewById(R.id.tvNotFilmSessionTip);
		mViewPager = (ViewPager) findViewById(R.id.vpFilmSession);
		btnBack.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		rlCinemaDetail.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(pageChangeListener);
	}

	private void initData() {
		intent = getIntent();
		film_id = intent.getStringExtra("film_id");
		title = intent.getStringExtra("title");
		this.tvTitleName.setText(title);
		// The "1" default is used only when no cinema id has been stored.
		cinema_id = SPUtil.get(this, "cinema_id", "1");
		ticketAPI = TicketAPI.getInstance();
		loadData();
	}

	private void reLoadData() {
		cinema_id = SPUtil.get(this, "cinema_id", "1");
		// The adapter exists only after a non-empty reply was shown, so the old pages are cleared
		// and the adapter notified only in that case; otherwise there is nothing to remove and
		// notifying would hit a null adapter.
		if (show != null && show.data != null && show.data.size() > 0) {
			mPageViewList.clear();
			mViewPager.removeAllViews();
			mSessionPagerAdapter.notifyDataSetChanged();
		}
		LogUtil.logdTest("pageview_size", "" + mViewPager.getChildCount());
		loadData();
	}

	private void showListViewData() {
		// Null, missing or empty data all lead to the no-session tip instead of the pager.
		if (show != null && show.data != null && show.data.size() != 0) {
			indicator.setVisibility(View.VISIBLE);
			mViewPager.setVisibility(View.VISIBLE);
			tvNotFilmSessionTip.setVisibility(View.GONE);
			LayoutInflater layoutInflater = getLayoutInflater();
			for (int i = 0; i < show.data.size(); i++) {
				View view = layoutInflater.inflate(
						R.layout.listview_film_session, null);
				ListView lv = (ListView) view.findViewById(R.id.lvFilmSession);
				// The adapter is final so that each page's click listener reads from its own
				// date's list; for three dates, three pages and three adapters are built.
				final FilmSessionAdapter adapter = new FilmSessionAdapter(
						FilmSessionChooseActivity.this, show.data.get(i).getShowing());
				lv.setAdapter(adapter);
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
							Showing.ShowingDateItem item = adapter.getItem(position);
							intent = new Intent(
									FilmSessionChooseActivity.this,
									CinemaSeatSelectActivity.class);
							intent.putExtra("seatItem", item);
							intent.putExtra("filmName", title);
							// Request code 101 is checked in onActivityResult, where RESULT_OK
							// closes this screen.
							startActivityForResult(intent, 101);
					}
				});
				mPageViewList.add(view);
			}
			LogUtil.logdTest("mPageViewList.size", mPageViewList.size());
			mSessionPagerAdapter = new SessionPagerAdapter(mPageViewList,
					show.data);
			mViewPager.setAdapter(mSessionPagerAdapter);
			indicator.setViewPager(mViewPager);
			// Selecting a tab in the strip moves the pager to the same index.
			indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					mViewPager.setCurrentItem(position);
				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});
			setDateTitle();
		} else {
			showNoSessionTip();
		}

	}

	private void loadData() {
		showUpdate();
		ticketAPI.getFilmSessions(cinema_id, film_id, rListener);
	}

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int index) {
			currentPosition = index;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	};

	RequestListener rListener = new RequestListener() {
		@Override
		public void onStart() {
			showUpdate(true);
		}

		@Override
		public void onComplete(String result) {
			hideUpdate();
			// An empty reply shows the timeout toast and the no-session tip, and a non-1 status
			// shows the server's message and the tip. Status 1 hands the parsed Showing to
			// showListViewData, which still shows the tip if the reply holds no dates.
			if (!TextUtils.isEmpty(result)) {
				int status = JSONHelper.getStatus(result);
				if (status == 1) {
					show = (Showing) JsonUtil.getMode(result, Showing.class);
					showListViewData();
					LogUtil.logd("test", show.info);
				} else {
					showToastShort(JSONHelper.getMsgFromString(result));
					showNoSessionTip();
				}
			} else {
				showNoSessionTip();
				showToast(getString(R.string.msg_network_timeout), false);
			}
		}

		@Override
		public void onFailure(String result) {
			// A failed request closes the dialog and shows the timeout toast, but leaves the pager
			// or tip as they were.
			dismissDialog();
			showToast(getString(R.string.msg_network_timeout), false);
		}
	};

	private void setDateTitle() {
	}

	private void showNoSessionTip() {
		indicator.setVisibility(View.GONE);
		mViewPager.setVisibility(View.GONE);
		tvNotFilmSessionTip.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Results other than RESULT_OK are ignored for both request codes.
			if (resultCode == RESULT_OK) {
				if (requestCode == 101) {
					finish();
				} else if (requestCode == 100) {
					// The header is refreshed before reloading so that it matches the cinema id
					// that reLoadData reads from preferences.
					showCinemaData();
					reLoadData();
				}
			}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlCinemaDetail:
			intent = new Intent(this, DistrictCinemaTicketsActivityNew.class);
			// The picker receives "from" set to "cinemaCheck"; its RESULT_OK return triggers the
			// reload under request code 100.
			intent.putExtra("from", "cinemaCheck");
			startActivityForResult(intent, 100);
			break;
		case R.id.back:
		case R.id.back_layout:
			finish();
			break;
		default:
			break;
		}
	}
}
