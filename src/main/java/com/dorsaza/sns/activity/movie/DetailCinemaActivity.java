/*
 * Shows one cinema's details. It takes a cinema id from the launching intent or from stored
 * preferences, asks TicketAPI for the detail, and on a successful reply parses it into the
 * cinemaDetail field and fills the views. Clicks on the address and phone rows read that same
 * field, so they do nothing until a reply has been parsed. The back button or back area closes the
 * screen.
 */
package com.dorsaza.sns.activity.movie;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.MapActivity;
import com.dorsaza.sns.activity.base.BaseActivity;
import com.dorsaza.sns.api.RequestListener;
import com.dorsaza.sns.api.TicketAPI;
import com.dorsaza.sns.bean.CinemaDetail;
import com.dorsaza.sns.constant.AppConstant;
import com.dorsaza.sns.utils.JSONHelper;
import com.dorsaza.sns.utils.JsonUtil;
import com.dorsaza.sns.utils.SPUtil;
import com.dorsaza.sns.utils.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DetailCinemaActivity extends BaseActivity {

	private TextView tvTitleName, tvCinemaName, tvCinemaAddr,
			tvDiscountInfo, tvCinemaIntroduce;
	private TextView tvPhone, tvTraffic;
	private View backLayout;
	private Button btnBack;
	private ImageView ivCinemaPhoto;
	private String cinema_id;
	/**
	 * Null until a reply with status 1 and data arrives; onClick checks it before opening the map
	 * or dialling.
	 */
	private CinemaDetail cinemaDetail;
	private TicketAPI ticketAPI;
	ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_cinema);
		// Memory caching is turned off when AppConstant.IsLowMemory is set, while disk caching
		// stays on and the empty_photo drawable shows while the image loads.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(!AppConstant.IsLowMemory)
				.cacheOnDisc(true)
				.showImageOnLoading(
						R.drawable.empty_photo)
				.build();
		// Views must be bound before initData, because the request it starts ends in setViewData,
		// which writes to them.
		initView();
		initData();
	}

	private void initView() {
		btnBack = (Button) findViewById(R.id.back);
		backLayout = findViewById(R.id.back_layout);
		tvTitleName = (TextView) findViewById(R.id.titleText);
		tvTitleName.setText(getString(R.string.c_detail));
		tvCinemaName = (TextView) findViewById(R.id.tvCinemaName);
		tvCinemaAddr = (TextView) findViewById(R.id.tvCinemaAddr);
		tvPhone = (TextView) findViewById(R.id.tvPhone);
		tvTraffic = (TextView) findViewById(R.id.tvTraffic);
		tvDiscountInfo = (TextView) findViewById(R.id.tvDiscountInfo);
		tvCinemaIntroduce = (TextView) findViewById(R.id.tvCinemaIntroduce);
		ivCinemaPhoto = (ImageView) findViewById(R.id.ivCinemaPhoto);
		btnBack.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		tvCinemaAddr.setOnClickListener(this);
		tvPhone.setOnClickListener(this);
	}

	private void initData() {
		String cId = getIntent().getStringExtra("cinemaId");
		// An absent or empty "cinemaId" extra falls back to the "cinema_id" preference, and to the
		// given literal when that preference is unset too.
		if(TextUtils.isEmpty(cId)){
			cinema_id = SPUtil.get(this,"cinema_id", "90884");
		}else{
			cinema_id = cId;
		}
		ticketAPI = TicketAPI.getInstance();
		loadData();
	}

	
	private void loadData(){
		ticketAPI.getCinemaDetail(cinema_id, rListener);
	}
	
	/**
	 * Called only from rListener after a successful parse; the body and traffic texts are rendered
	 * as HTML, and the address and phone are inserted into the c_address and wh_phone format
	 * strings.
	 */
	private void setViewData(){
		tvCinemaName.setText(cinemaDetail.getData().getTitle());
		tvCinemaAddr.setText(String.format(getString(R.string.c_address), cinemaDetail.getData().getAddress()));
		tvPhone.setText(String.format(getString(R.string.wh_phone), cinemaDetail.getData().getTel()));
		tvCinemaIntroduce.setText(Html.fromHtml(cinemaDetail.getData().getBody()));
		tvTraffic.setText(Html.fromHtml(cinemaDetail.getData().getTraffic()));
		tvDiscountInfo.setText("");
		imageLoader.displayImage(cinemaDetail.getData().getLitpic(), ivCinemaPhoto,options);
	}

	RequestListener rListener = new RequestListener() {
		@Override
		public void onStart() {
			showUpdate();
		}

		@Override
		public void onComplete(String result) {
			hideUpdate();
			// An empty reply leaves the screen as it was, with no error shown.
			if (TextUtils.isEmpty(result)) {
				return;
			}
			int status = JSONHelper.getStatus(result);
			boolean hasData = JSONHelper.hasData(result);
			// Views are filled only when the status is 1 and JSONHelper reports data; any other
			// reply is dropped without a message.
			if (status == 1&&hasData) {
				cinemaDetail = (CinemaDetail) JsonUtil.getMode(result, CinemaDetail.class);
				setViewData();
			}
		}

		@Override
		public void onFailure(String result) {
			// A failed request only hides the progress indicator; no message is shown.
			hideUpdate();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
		case R.id.back_layout:
			finish();
			break;
		// The map screen gets the x value as KEY_LNG and the y value as KEY_LAT, plus title and
		// address; before a detail has loaded, the tap is ignored.
		case R.id.tvCinemaAddr:
			if(cinemaDetail != null){
				if(cinemaDetail.getData() != null){
					CinemaDetail.CinemaDetailData data = cinemaDetail.getData();
					Bundle bundle = new Bundle();
					bundle.putString("KEY_LNG", data.getBaidu_x());
					bundle.putString("KEY_LAT", data.getBaidu_y());
					bundle.putString("KEY_TITLE", data.getTitle());
					bundle.putString("KEY_ADDRESS", data.getAddress());
					gotoActivity(MapActivity.class, bundle);
				}
			}
			
			break;
		// Dials only when a detail is loaded and its phone number is non-empty.
		case R.id.tvPhone:
			if(cinemaDetail != null&&!TextUtils.isEmpty(cinemaDetail.getData().getTel()))
				Util.callPhoneNum(this, cinemaDetail.getData().getTel());
			break;
		default:
			break;
		}
	}
}
