/*
 * Collects the room count, guest name and phone for a hotel booking, shows the running total,
 * posts the order and then opens the payment screen. initView reads the hotel, room and stay dates
 * from the intent extras and registers with EventBus. The minus and plus buttons change roomCount,
 * and showCount redraws the count and totalPrice. submit checks the fields, sends a logged-out
 * user to login first (onActivityResult retries on success), then posts and hands the order id and
 * amount to PayActivity. A HotelOrder event closes the screen, and onDestroy unregisters.
 */
package com.dorsaza.sns.activity.hotel;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.PayActivity;
import com.dorsaza.sns.activity.base.AppActivity;
import com.dorsaza.sns.activity.personmore.UserLoginActivity;
import com.dorsaza.sns.bean.hotel.HotelDetail;
import com.dorsaza.sns.bean.hotel.HotelOrder;
import com.dorsaza.sns.bean.hotel.Room;
import com.dorsaza.sns.net.volley.IpiaoRequestListener;
import com.dorsaza.sns.net.volley.IpiaoResponse;
import com.dorsaza.sns.others.Protocol;
import com.dorsaza.sns.utils.SPUtil;
import com.dorsaza.sns.utils.TimeUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 酒店预订：填写房间数、入住人和手机号，下单后去支付
 */
public class HotelBookActivity extends AppActivity {
	private static final int REQ_CODE_LOGIN = 1000;
	/**
	 * Milliseconds in one day, used to turn the span between the two stay dates into nights.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	private TextView tvRoomCount, tvPrice;
	private EditText etConsumer, etPhone;

	private String aid;
	private long startTime, endTime;
	private int nights;
	/**
	 * Starts at 1, and the minus button never takes it below 1.
	 */
	private int roomCount = 1;
	private Room room;
	private HotelDetail detail;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_hotel_book;
	}

	@Override
	protected void onBindActionBar(ActionBar actionBar) {
		setBackwardText("填写订单");
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// Paired with the unregister in onDestroy; without it onEventMainThread never receives the
		// HotelOrder event.
		EventBus.getDefault().register(this);
		Bundle bundle = getIntent().getExtras();
		aid = bundle.getString("KEY_AID");
		startTime = bundle.getLong("KEY_START_TIME");
		endTime = bundle.getLong("KEY_END_TIME");
		// Rounds instead of truncating, so a span that is not a whole number of days still counts
		// right: 47 hours is 1.96 days and gives 2 nights, where integer division would give 1.
		nights = (int) Math.round((double) (endTime - startTime) / DAY);
		room = bundle.getParcelable("KEY_HOTEL_ROOM");
		detail = bundle.getParcelable("KEY_HOTEL_DETAIL");

		TextView tvName = getViewById(R.id.tv_name);
		TextView tvDate = getViewById(R.id.tv_date);
		TextView tvDesc = getViewById(R.id.tv_desc);
		TextView tvBuyDesc = getViewById(R.id.buy_desc);
		tvRoomCount = getViewById(R.id.tv_room_count);
		tvPrice = getViewById(R.id.tv_price);
		etConsumer = getViewById(R.id.et_consumer);
		etPhone = getViewById(R.id.et_phone);

		tvName.setText(detail.getTitle() + " " + room.getName());
		tvDate.setText(String.format("%s - %s 共%d晚",
				TimeUtils.getDateStringByFormat(startTime, "MM月dd日"),
				TimeUtils.getDateStringByFormat(endTime, "MM月dd日"), nights));
		tvDesc.setText(room.getBed_type());
		tvBuyDesc.setText(detail.getBuy_desc());
		// Prefills the phone from the stored user data, or an empty string if none is stored.
		etPhone.setText(SPUtil.getUserData(this, "mobile", ""));

		getViewById(R.id.ib_substract).setOnClickListener(this);
		getViewById(R.id.ib_plus).setOnClickListener(this);
		getViewById(R.id.ll_pay).setOnClickListener(this);
		showCount();
	}

	/** 总价 = 房价 × 间数 × 晚数 */
	private String totalPrice() {
		try {
			// The price is a string, and BigDecimal keeps it exact: a price of "199.5" with 2
			// rooms and 3 nights is 199.5 × 6, shown as "997.0".
			return new BigDecimal(room.getPrice()).multiply(new BigDecimal(roomCount * nights)).toPlainString();
		} catch (Exception e) {
			// If the price cannot be parsed, the raw unit price is returned, so the shown total is
			// not scaled by rooms or nights.
			return room.getPrice();
		}
	}

	private void showCount() {
		tvRoomCount.setText(String.valueOf(roomCount));
		tvPrice.setText(String.format("￥%s", totalPrice()));
	}

	private void submit() {
		final String name = etConsumer.getText().toString().trim();
		final String phone = etPhone.getText().toString().trim();
		// Checks run in this order: name, then phone, then login. Each failed check stops the
		// submit.
		if (TextUtils.isEmpty(name)) {
			showToastShort(getString(R.string.hint_consumer));
			return;
		}
		if (TextUtils.isEmpty(phone)) {
			showToastShort(getString(R.string.h_phone_nmuber));
			return;
		}
		// A logged-out user goes to login with REQ_CODE_LOGIN. On RESULT_OK, onActivityResult
		// calls submit again, which reads the fields afresh.
		if (!isLogon()) {
			Bundle bundle = new Bundle();
			bundle.putInt("from", 3);
			gotoActivityForResult(UserLoginActivity.class, bundle, REQ_CODE_LOGIN);
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("aid", aid);
		params.put("room_id", room.getRoom_id());
		params.put("room_count", String.valueOf(roomCount));
		params.put("start_date", TimeUtils.getDateString(startTime));
		params.put("end_date", TimeUtils.getDateString(endTime));
		params.put("real_name", name);
		params.put("mobile", phone);
		doPost(Protocol.HOTEL_ORDER_URL, params, new IpiaoRequestListener() {
			@Override
			public void onFinish(IpiaoResponse response) {
				if (response.isSuccess()) {
					// Falls back to the locally computed total. The server's payment_price
					// replaces it only when present and non-empty, and a JSON parse failure keeps
					// the local value.
					String amount = totalPrice();
					try {
						String price = new JSONObject(response.getResult()).optString("payment_price");
						if (!TextUtils.isEmpty(price)) {
							amount = price;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					Bundle bundle = new Bundle();
					bundle.putString("KEY_ORDER_ID", response.getOrderFromResult());
					bundle.putString("KEY_ORDER_AMOUNT", amount);
					bundle.putInt("KEY_JUMPP_TO", PayActivity.JUMP_TO_HOTEL);
					gotoActivity(PayActivity.class, bundle);
				} else {
					showToastShort(response.getMessage());
				}
			}
		}, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful login retries the order; a cancelled login leaves the form as it was.
		if (requestCode == REQ_CODE_LOGIN && resultCode == RESULT_OK) {
			submit();
		}
	}

	/** 支付成功页发出订单后关闭 */
	public void onEventMainThread(HotelOrder order) {
		defaultFinish();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_substract:
			// Keeps at least one room.
			if (roomCount > 1) {
				roomCount--;
				showCount();
			}
			break;
		case R.id.ib_plus:
			// There is no upper limit here; each press adds a room and recomputes the price.
			roomCount++;
			showCount();
			break;
		case R.id.ll_pay:
			submit();
			break;
		}
	}
}
