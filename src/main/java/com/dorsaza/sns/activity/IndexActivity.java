/*
 * Shows the home screen: it requests home data through CommonAPI and, on success, fills a single
 * top banner, an auto-scrolling banner pager with page dots, a category grid and up to three
 * recommendation rows, each item opening its url through IpiaoRouter. The request starts on
 * create, on pull-to-refresh, after a city is chosen in CitiesActivity, and on tapping the loading
 * layout after a failure. onTaskSuc decides whether to rebuild the pager from scratch by comparing
 * the response tag with refreshTime. Click listeners for the banner, city title and search field
 * are set only once data has arrived.
 */
package com.dorsaza.sns.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.base.BaseHttpTaskActivity;
import com.dorsaza.sns.adapter.home.CateAdapter;
import com.dorsaza.sns.adapter.home.RecommendAdapter;
import com.dorsaza.sns.api.v2.CommonAPI;
import com.dorsaza.sns.bean.home.Banner;
import com.dorsaza.sns.bean.home.HomeCate;
import com.dorsaza.sns.bean.home.HomeData;
import com.dorsaza.sns.bean.home.Recommend;
import com.dorsaza.sns.bean.location.City;
import com.dorsaza.sns.others.ImgLoader;
import com.dorsaza.sns.others.IpiaoRouter;
import com.dorsaza.sns.utils.Log;
import com.dorsaza.sns.utils.SPUtil;
import com.dorsaza.sns.utils.ViewUtil;
import com.dorsaza.sns.widget.HorizontalListView;
import com.dorsaza.sns.widget.InsideViewPager;
import com.dorsaza.sns.widget.IpiaoScrollView;
import com.dorsaza.sns.widget.SquareGridView;

import java.util.ArrayList;
import java.util.List;

public class IndexActivity extends BaseHttpTaskActivity {
	private TextView titleLeftText;
	/**
	 * Request code for the city picker; onActivityResult acts only on a result carrying this code
	 * and RESULT_OK.
	 */
	private static final int Request_City = 11;
	private SquareGridView cateGridView;
	private TextView recommend1;
	private TextView recommend2;
	private TextView recommend3;
	private HorizontalListView filmListView;
	private HorizontalListView showListView;
	private HorizontalListView hotelListView;
	private ImageView banner1;
	private RelativeLayout banner2;
	private InsideViewPager viewPager;
	private LinearLayout dotLayout;
	private LinearLayout loadingLayout;
	private LinearLayout scrollLayout;
	private IpiaoScrollView scrollView;
	private TextView loading;
	private RecommendAdapter filmAdapter;// 电影
	private RecommendAdapter showAdapter;// 演出
	private RecommendAdapter hotelAdapter;// 住宿
	private CateAdapter cateAdapter;
	private HomeData homeData;
	/**
	 * Tag returned by getIndexData for the latest pull-to-refresh or city-change request; a
	 * response carrying this tag is handled as a refresh.
	 */
	private String refreshTime;
	/**
	 * Parallel to imgs: index i of both lists belongs to entry i of baner_list_2, and
	 * onPageSelected relies on that match.
	 */
	private List<ImageView> dots = new ArrayList<ImageView>();
	private List<ImageView> imgs = new ArrayList<ImageView>();
	private TextView searchText;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);
		// LogoActivity reads this flag, so the guide pages stop appearing once the home screen has
		// been opened.
		SPUtil.set(this, "isguided", true);// 设置首次加载启动图识别码。
		findView();
		// Shows the saved city name, or the "选择" prompt when no city has been stored.
		titleLeftText.setText(SPUtil.get(this, "city_name", "选择"));
		getIndexData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && requestCode == Request_City) {
			// The picker returns the chosen City as a serializable extra; only the title label is
			// updated here.
			City city = (City) data.getSerializableExtra(CitiesActivity.extra_selected_city);
			titleLeftText.setText(city.getName());
			// Keeping the tag makes onTaskSuc treat this response as a refresh, so old banner
			// pages and dots are cleared first.
			refreshTime = getIndexData();
		}
	}

	private void findView() {
		cateGridView = (SquareGridView) findViewById(R.id.cateGridView);
		filmListView = (HorizontalListView) findViewById(R.id.filmListView);
		showListView = (HorizontalListView) findViewById(R.id.showListView);
		hotelListView = (HorizontalListView) findViewById(R.id.hotelListView);
		banner1 = (ImageView) findViewById(R.id.banner1);
		banner2 = (RelativeLayout) findViewById(R.id.banner2);
		viewPager = (InsideViewPager) findViewById(R.id.viewPager);
		dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		scrollLayout = (LinearLayout) findViewById(R.id.scrollLayout);
		recommend1 = (TextView) findViewById(R.id.recommend1);
		recommend2 = (TextView) findViewById(R.id.recommend2);
		recommend3 = (TextView) findViewById(R.id.recommend3);
		loading = (TextView) findViewById(R.id.loading);
		titleLeftText = (TextView) findViewById(R.id.titleLeftText);
		searchText = (TextView) findViewById(R.id.searchText);
		scrollView = (IpiaoScrollView) findViewById(R.id.scrollView);

		// Only the loading layout gets a listener here, because the other clicks read homeData and
		// are wired in setListener after the first response.
		loadingLayout.setOnClickListener(this);
	}

	/**
	 * With isRefresh true, the dot and page lists and the dot views are reset.
	 * Without this, initViewPager would append a second set of pages and dots.
	 */
	private void initView(boolean isRefresh) {
		if (isRefresh) {
			dots = new ArrayList<ImageView>();
			imgs = new ArrayList<ImageView>();
			dotLayout.removeAllViews();
		}
		scrollLayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		// Only the first entry of baner_list_1 is shown; onClick routes banner1 taps to that same
		// entry's url.
		ImgLoader.showImg(homeData.getBaner_list_1().get(0).getLitpic(), banner1);
		initViewPager();
		initCateAdapter();
		initRecommendAdapter();
		setListener();

	}

	private void setListener() {
		banner1.setOnClickListener(this);
		titleLeftText.setOnClickListener(this);
		searchText.setOnClickListener(this);
		cateGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HomeCate homeCate = cateAdapter.getItem(position);
				IpiaoRouter.go(IndexActivity.this, homeCate.getUrl());
			}
		});
		filmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked Recommend comes from the list's own adapter, so the position needs
				// no offset.
				Recommend recommend = (Recommend) parent.getItemAtPosition(position);
				IpiaoRouter.go(IndexActivity.this, recommend.getUrl());
			}
		});
		showListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Recommend recommend = (Recommend) parent.getItemAtPosition(position);

				IpiaoRouter.go(IndexActivity.this, recommend.getUrl());
			}
		});
		hotelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Recommend recommend = (Recommend) parent.getItemAtPosition(position);
				
				IpiaoRouter.go(IndexActivity.this, recommend.getUrl());
			}
		});
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Storing the tag lets onTaskSuc end the pull-to-refresh animation and reset the
				// pager.
				refreshTime = getIndexData();
			}

		});

	}

	private void initViewPager() {
		// Builds one page image and one dot per banner, appending to imgs and dots.
		for (int i = 0; i < homeData.getBaner_list_2().size(); i++) {
			ImageView img = new ImageView(this);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImgLoader.showImg(homeData.getBaner_list_2().get(i).getLitpic(), img);
			imgs.add(img);
			dots.add(getDot());
		}

		for (int i = 0; i < dots.size(); i++) {
			dotLayout.addView(dots.get(i));
		}

		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return imgs.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Pages are kept in imgs, so destroyItem only detaches a view and the same view is
				// re-added when the page comes back.
				container.addView(imgs.get(position), 0);
				return imgs.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public int getItemPosition(Object object) {
				return super.getItemPosition(object);
			}
		});
		// Clears the listener left by an earlier load so repeated loads do not stack dot updaters.
		viewPager.clearOnPageChangeListeners();
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {

				// Enables only the dot matching the new page; with three dots and position 1, dots
				// 0 and 2 are disabled and dot 1 is enabled.
				for (int j = 0; j < dots.size(); j++) {
					if (position != j) {
						dots.get(j).setEnabled(false);
					} else {
						dots.get(j).setEnabled(true);
					}
				}

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		viewPager.setOnSingleTouchListener(new InsideViewPager.OnSingleTouchListener() {
			@Override
			public void onSingleTouch() {
				// The current page index selects the same entry of baner_list_2 whose image is on
				// screen, and its url is opened.
				IpiaoRouter.go(IndexActivity.this, homeData.getBaner_list_2().get(viewPager.getCurrentItem()).getUrl());
			}
		});
		viewPager.setCurrentItem(0);
		// setCurrentItem(0) on a pager already at page 0 does not call onPageSelected, so the
		// first dot is enabled directly.
		dots.get(0).setEnabled(true);
		// The guard stops a refresh from starting auto-scroll a second time; onDestroy stops it.
		if (!viewPager.isScroll()) {
			viewPager.startScroll();
		}

	}

	private void initCateAdapter() {
		cateAdapter = new CateAdapter(this);
		for (HomeCate cate : homeData.getCategory_list()) {
			cateAdapter.add(cate);
		}
		cateGridView.setAdapter(cateAdapter);
	}

	private void initRecommendAdapter() {
		// Each row is filled only when its recommend_info is present; a missing section leaves
		// that row's title and adapter as they were.
		if (homeData.getRecommend_info_1() != null) {
			filmAdapter = new RecommendAdapter(this);
			recommend1.setText(homeData.getRecommend_info_1().getTitle());
			for (Recommend recommend : homeData.getRecommend_info_1().getList()) {
				filmAdapter.add(recommend);
			}
			filmListView.setAdapter(filmAdapter);
			ViewUtil.setListViewHeightBasedOnChildren(filmListView);
		}

		if (homeData.getRecommend_info_2() != null) {
			showAdapter = new RecommendAdapter(this);
			recommend2.setText(homeData.getRecommend_info_2().getTitle());
			for (Recommend recommend : homeData.getRecommend_info_2().getList()) {
				showAdapter.add(recommend);
			}
			showListView.setAdapter(showAdapter);
			ViewUtil.setListViewHeightBasedOnChildren(showListView);
		}

		if (homeData.getRecommend_info_3() != null) {
			hotelAdapter = new RecommendAdapter(this);
			recommend3.setText(homeData.getRecommend_info_3().getTitle());
			for (Recommend recommend : homeData.getRecommend_info_3().getList()) {
				hotelAdapter.add(recommend);
			}
			hotelListView.setAdapter(hotelAdapter);
			ViewUtil.setListViewHeightBasedOnChildren(hotelListView);
		}

	}

	@SuppressLint("InflateParams")
	private ImageView getDot() {
		ImageView imageView = new ImageView(this);
		imageView.setImageResource(R.drawable.dot);
		imageView.setEnabled(false);
		// Each dot is 40 by 20 pixels and starts disabled; only the selected page's dot is
		// enabled.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(40, 20);
		imageView.setLayoutParams(params);
		return imageView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchText:
			startActivity(new Intent(this, MainSearchActivity.class));
			break;
		case R.id.banner1:
			IpiaoRouter.go(IndexActivity.this, homeData.getBaner_list_1().get(0).getUrl());
			break;
		case R.id.loadingLayout:
			// The check ignores taps while a request is already shown as loading; onTaskFail
			// changes the text, which allows the next tap to retry.
			if (!loading.getText().equals(getResources().getString(R.string.loading_text))) {
				loading.setText(getResources().getString(R.string.loading_text));
				getIndexData();
			}
			break;
		case R.id.titleLeftText:
			Intent intent = new Intent(this, CitiesActivity.class);
			startActivityForResult(intent, Request_City);

			break;
		default:
			break;
		}

	}

	/**
	 * The returned string is the request tag that onTaskSuc later receives and compares with
	 * refreshTime.
	 */
	private String getIndexData() {
		return CommonAPI.getInstance(getHttpAsynTask()).getHomeData();
	}

	@Override
	public void onTaskSuc(String url, Object result, String requestTag) {
		homeData = (HomeData) result;
		// A refresh response resets the dot and page lists; the first load and retries from the
		// loading layout append to the empty lists instead.
		if (requestTag.equals(refreshTime)) {
			scrollView.onRefreshComplete();
			initView(true);
		} else {
			initView(false);
		}

	}

	@Override
	protected void onDestroy() {
		// Stops the banner auto-scroll before the activity is torn down.
		viewPager.stopScroll();
		super.onDestroy();
	}

	@Override
	public void onTaskFail(String url, String errMsg, String requestTag) {
		Log.e("SNSAPP", "onTaskFail" + errMsg);
		// Ends any pull-to-refresh animation and sets the failure text, which lets a tap on the
		// loading layout retry.
		scrollView.onRefreshComplete();
		loading.setText("加载失败，点击重试");
	}
}
