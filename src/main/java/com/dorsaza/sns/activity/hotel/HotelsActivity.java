/*
 * Lists hotels in a paged pull-to-refresh list driven by IpiaoPull2Refresh, which calls back into
 * this activity through OnPull2Refresh. putParams seeds the request parameters from the launching
 * extras, doHttpRequest posts them and returns the parsed page through handleResponse, and
 * getAdapter builds the list adapter. startTime and endTime hold the chosen stay as epoch
 * milliseconds. setDate writes them, and they are read when a hotel is opened or the calendar
 * picker is launched. Results from the calendar and keyword screens change the helper's params and
 * trigger a refresh.
 */
package com.dorsaza.sns.activity.hotel;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.CalendarPickerActivity;
import com.dorsaza.sns.activity.base.AppActivity;
import com.dorsaza.sns.adapter.hotel.HotelAdapter;
import com.dorsaza.sns.bean.hotel.Hotel;
import com.dorsaza.sns.net.volley.IpiaoRequestListener;
import com.dorsaza.sns.net.volley.IpiaoResponse;
import com.dorsaza.sns.ptr.IpiaoPull2Refresh;
import com.dorsaza.sns.ptr.OnPull2Refresh;
import com.dorsaza.sns.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 酒店列表
 */
public class HotelsActivity extends AppActivity implements
		OnPull2Refresh<Hotel> {
	/**
	 * 日期
	 */
	private static final int REQ_CODE_CALENDAR = 1000;
	/**
	 * 关键词
	 */
	private static final int REQ_CODE_KEYWORD = 1001;

	private TextView tvDate;
	private EditText edtSearch;
	private PullToRefreshListView lvHotels;

	private IpiaoPull2Refresh<Hotel, ListView> mPull2Refresh;

	/**
	 * A value of 0 means no date has been chosen; setDate replaces it with today and tomorrow.
	 */
	private long startTime = 0, endTime = 0;

	/**
	 * This "MM/dd" pattern is used only for the on-screen label; request params are built with
	 * TimeUtils.getDateString.
	 */
	private String dateFormat = "MM/dd";
	private SimpleDateFormat format = new SimpleDateFormat(dateFormat);

	@Override
	protected int getLayoutId() {
		return R.layout.activity_hotels;
	}

	@Override
	protected void onBindActionBar(ActionBar actionBar) {
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		tvDate = getViewById(R.id.tv_date);
		edtSearch = getViewById(R.id.edt_search);
		lvHotels = getViewById(R.id.lv_hotels);

		mPull2Refresh = new IpiaoPull2Refresh<Hotel, ListView>(this, lvHotels);
		mPull2Refresh.setPull2RefreshListener(this);

		tvDate.setOnClickListener(this);
		// TYPE_NULL keeps the soft keyboard from opening, so a tap goes to onClick and the keyword
		// screen instead of typing in place.
		edtSearch.setInputType(InputType.TYPE_NULL);
		edtSearch.setOnClickListener(this);

		lvHotels.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the pull-to-refresh header takes the first position
				final int realPosition = position - 1;
				// A tap on the header gives -1 and is ignored; any other position indexes the
				// helper's loaded list.
				if (realPosition >= 0) {
					Hotel hotel = mPull2Refresh.getList().get(realPosition);
					Bundle bundle = new Bundle();

					// The current stay range is forwarded so the detail screen uses the same dates
					// as this list.
					bundle.putLong("KEY_START_TIME", startTime);
					bundle.putLong("KEY_END_TIME", endTime);
					bundle.putString("KEY_LAT", hotel.getLat());
					bundle.putString("KEY_LNG", hotel.getLng());
					bundle.putString("KEY_AID",
							String.valueOf(hotel.getAid()));

					gotoActivity(HotelDetailActivity.class, bundle);
				}
			}
		});
	}

	@Override
	public void onPreLoad() {
		showProgressDialog();
	}

	@Override
	public BaseAdapter getAdapter(List<Hotel> datas) {
		return new HotelAdapter(this, datas);
	}

	@Override
	public void putParams(Map<String, String> params) {
		final Bundle bundle = getIntent().getExtras();
		// The caller may pass the initial search filters as a ContentValues parcelable under this
		// key.
		if (bundle != null && bundle.containsKey("KEY_HOTEL_PARAMS")) {
			ContentValues values = bundle
					.getParcelable("KEY_HOTEL_PARAMS");

			// pairs: get all key set and values
			Set<String> keySet = values.keySet();
			// Every key is copied unchanged into the request params, with getAsString converting
			// each value to text.
			for (String key : keySet) {
				params.put(key, values.getAsString(key));
			}

			// A keyword filter is mirrored in the search box so the field matches what was sent.
			if (values.containsKey("keyword")) {
				String keyword = values.getAsString("keyword");
				edtSearch.setText(keyword);
			}

			// Missing times default to 0, which setDate then turns into today and tomorrow.
			startTime = bundle.getLong("KEY_START_TIME", 0);
			endTime = bundle.getLong("KEY_END_TIME", 0);
			setDate(startTime, endTime);
		} else {
			// Without caller extras, the fields are used as they stand; on a first load both are
			// 0, so the label shows today and tomorrow.
			setDate(startTime, endTime);
		}
	}

	@Override
	public void doHttpRequest(Map<String, String> params) {
		doPost("https://www.tickets.example/api/app/hotelList.php", params,
				new IpiaoRequestListener() {
					@Override
					public void onFinish(IpiaoResponse response) {
						if (response.isSuccess()) {
							List<Hotel> list = response.readListFromResult(Hotel.class);
							mPull2Refresh.handleResponse(list,
									response.getHasNext());
						} else {
							// Failures are still reported to the helper, with a null list, before
							// the server message is shown.
							mPull2Refresh.handleResponse(null,
									response.getHasNext());
							showToastShort(response.getMessage());
						}
					}
				});
	}

	private void setDate(long checkInTime, long checkOutTime) {
		// If either time is 0, both are reset: check-in becomes now and check-out exactly one day
		// later. For example, at 23:00 the check-out is 23:00 the next day, so the label shows two
		// consecutive "MM/dd" days.
		if (checkInTime == 0 || checkOutTime == 0) {
			Calendar calendar = Calendar.getInstance();
			checkInTime = calendar.getTimeInMillis();
			calendar.add(Calendar.DATE, 1);
			checkOutTime = calendar.getTimeInMillis();
		}

		// The resolved times are written back to the fields, so later date and item clicks see the
		// defaults rather than 0.
		startTime = checkInTime;
		endTime = checkOutTime;

		StringBuilder date = new StringBuilder();
		String checkIn = format.format(new Date(checkInTime));
		String checkout = format.format(new Date(checkOutTime));
		// The label is two lines: "入：" plus the check-in day, then "离：" plus the check-out day.
		date.append("入：").append(checkIn).append("\n");
		date.append("离：").append(checkout);
		tvDate.setText(date.toString());
	}

	@Override
	public void onBackward(View view) {
		super.onBackward(view);
		defaultFinish();
	}

	@Override
	public void onForward(View view) {
		super.onForward(view);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_date:
			// The current range is passed so the calendar picker opens on it.
			final Bundle dateBundle = new Bundle();
			dateBundle.putLong("KEY_START_TIME", startTime);
			dateBundle.putLong("KEY_END_TIME", endTime);
			gotoActivityForResult(CalendarPickerActivity.class, dateBundle,
					REQ_CODE_CALENDAR);
			break;
		case R.id.edt_search:
			String keyword = edtSearch.getText().toString();
			final Bundle keywordBundle = new Bundle();
			// The current search text is passed so the keyword screen can prefill it.
			keywordBundle.putString("KEY_KEYWORD", keyword);
			gotoActivityForResult(HotelKeywordActivity.class, keywordBundle,
					REQ_CODE_KEYWORD);

			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, and the list keeps its current filters.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQ_CODE_CALENDAR:
				final long start = data.getLongExtra(
						"KEY_START_TIME", 0);
				final long end = data.getLongExtra("KEY_END_TIME", 0);
				setDate(start, end);

				// Both dates are written into the helper's own param map so that the refresh that
				// follows requests the new range.
				mPull2Refresh.getParams().put("start_date",
						TimeUtils.getDateString(start));
				mPull2Refresh.getParams().put("end_date",
						TimeUtils.getDateString(end));

				mPull2Refresh.refresh();
				break;
			case REQ_CODE_KEYWORD:
				String keyword = data.getStringExtra("KEY_KEYWORD");
				edtSearch.setText(keyword);
				
				// An empty or null keyword removes the filter entirely instead of sending an empty
				// string.
				if(TextUtils.isEmpty(keyword))
				{
					mPull2Refresh.getParams().remove("keyword");
				}else{
					mPull2Refresh.getParams().put("keyword", keyword);
				}
				
				mPull2Refresh.refresh();
				break;
			default:
				break;
			}
		}
	}
}
