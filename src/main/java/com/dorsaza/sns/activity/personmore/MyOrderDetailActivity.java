/*
 * Shows one ticket order, fetched by the order number passed in the intent extra "order_no", and
 * keeps polling until the validation codes are issued. loadData sends the request. The listener's
 * onComplete parses a LockSeat and keeps the first ticket as the representative item. It then
 * fills the time, calls setOrderInfo and fills the seats, and setOrderInfo calls setStatus, which
 * goes on to setValidationCode for status 1 or 9. When the code field does not split into exactly
 * two codes, setValidationCode posts DATA_REFRESH with a 5 second delay, and the handler answers
 * by calling loadData again, closing the loop. A full code pair and onDestroy both remove pending
 * DATA_REFRESH messages, which ends the loop.
 */
package com.dorsaza.sns.activity.personmore;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.base.BaseActivity;
import com.dorsaza.sns.api.RequestListener;
import com.dorsaza.sns.api.UserAPI;
import com.dorsaza.sns.bean.LockSeat;
import com.dorsaza.sns.utils.JSONHelper;
import com.dorsaza.sns.utils.JsonUtil;
import com.dorsaza.sns.utils.LogUtil;

import java.util.Vector;

/**
 * 我的订单详情
 */
public class MyOrderDetailActivity extends BaseActivity {
	/**
	 * Message code that makes mHandler call loadData; used both for the delayed poll and for the
	 * refresh button.
	 */
	private final static int DATA_REFRESH = 1;

	private Button btnBack;
	private View backLayout;

	private TextView tvFilmName;
	private TextView tvTime;
	private TextView tvSeat;
	private TextView tvCinema;
	private TextView tvCount;
	private TextView tvOrder;
	private TextView tvValidationCode1;
	private TextView tvValidationCode2;
	private View trValidationCode1;
	private View trValidationCode2;
	private TextView tvStatus;
	private TextView tvTitleName;
	private Button btnRefresh;

	private TextView commidityTxt;
	private View comidityView;

	private UserAPI userAPI;
	private LockSeat lockSeat;

	private String order_no;

	/**
	 * First ticket of the last loaded order; film, cinema, show time, hall name and status are all
	 * read from it, and setOrderInfo does nothing while it is null.
	 */
	private LockSeat.LockSeatTicketItem lockSeatTicketItem = null;

	/**
	 * Created on the thread that constructs the activity, so loadData runs on the main thread
	 * whether the poll or the refresh button triggers it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DATA_REFRESH:
				loadData();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_detail);
		initView();
		initData();
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		backLayout = findViewById(R.id.back_layout);
		tvTitleName = (TextView) findViewById(R.id.titleText);
		tvFilmName = (TextView) findViewById(R.id.tvFilmName);
		tvTime = (TextView) findViewById(R.id.tvTime);
		tvSeat = (TextView) findViewById(R.id.tvSeat);
		tvCinema = (TextView) findViewById(R.id.tvCinema);
		tvCount = (TextView) findViewById(R.id.tvCount);
		tvOrder = (TextView) findViewById(R.id.tvOrder);
		tvValidationCode1 = (TextView) findViewById(R.id.tvValidationCode1);
		tvValidationCode2 = (TextView) findViewById(R.id.tvValidationCode2);
		trValidationCode1 = findViewById(R.id.trValidationCode1);
		trValidationCode2 = findViewById(R.id.trValidationCode2);
		tvStatus = (TextView) findViewById(R.id.tvStatus);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnRefresh = (Button) findViewById(R.id.btnRefresh);
		commidityTxt = (TextView) findViewById(R.id.commidity);
		comidityView = findViewById(R.id.commidity_layout);
		btnBack.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnRefresh.setOnClickListener(this);
	}

	private void initData() {
		tvTitleName.setText(getString(R.string.order_detail));
		userAPI = UserAPI.getInstance();
		intent = getIntent();
		LogUtil.logd("test", "order_no===" + intent.getStringExtra("order_no"));
		// Without the extra no request is made and the views keep their layout defaults.
		if (intent.getStringExtra("order_no") != null) {
			order_no = intent.getStringExtra("order_no");
			loadData();
		}
	}

	private void setOrderInfo() {
		if (null != lockSeatTicketItem) {
			tvFilmName.setText(lockSeatTicketItem.film_name);
			tvOrder.setText(lockSeat.data.order_no);
			tvCinema.setText(lockSeatTicketItem.cinema_name);
			// The format string receives total_amount first and TicketCount second.
			tvCount.setText(String.format(getString(R.string.count_and_total),
					lockSeat.data.total_amount, lockSeat.data.TicketCount));

			// The commodity row is shown only when the coupon text is non-empty and is hidden
			// again on a later load that has none.
			if (TextUtils.isEmpty(lockSeat.data.commodity_coupon)) {
				comidityView.setVisibility(View.GONE);
			} else {
				comidityView.setVisibility(View.VISIBLE);
				commidityTxt.setText(lockSeat.data.commodity_coupon);
			}
			setStatus();
		}
	}

	private void setValidationCode() {
		LogUtil.logd("test",
				"lockSeat.data.validation_code==========="
						+ lockSeat.data.validation_code);
		// Two comma-separated codes mean the tickets are issued: "A1,B2" splits into "A1" and "B2"
		// for the two rows, while "A1" alone gives length 1 and falls into the polling branch.
		String[] codes = lockSeat.data.validation_code.split(",");
		if (codes.length == 2) {
			// The polling branch hides btnBack, so this restores it and hides the refresh button
			// once the codes arrive.
			if (btnBack.getVisibility() == View.GONE) {
				btnRefresh.setVisibility(View.GONE);
				btnBack.setVisibility(View.VISIBLE);
			}
			// Drops any poll still queued, ending the refresh loop.
			mHandler.removeMessages(DATA_REFRESH);
			tvValidationCode1.setText(codes[0]);
			tvValidationCode2.setText(codes[1]);
		} else {
			// Tickets still being issued: poll again after a delay
			btnRefresh.setVisibility(View.VISIBLE);
			btnBack.setVisibility(View.GONE);
			tvValidationCode1.setText("出票中...");
			tvValidationCode2.setText("出票中...");
			Message msg = new Message();
			msg.what = DATA_REFRESH;
			// Clearing first means each response leaves at most one delayed poll of its own
			// queued.
			mHandler.removeMessages(DATA_REFRESH);
			// No new poll is queued once the activity is finishing, so a response that arrives
			// during close does not restart the loop.
			if (!isFinishing()) {
				mHandler.sendMessageDelayed(msg, 5000);
			}

		}
	}

	private void setStatus() {
		// Only statuses 1 and 9 show the validation rows and go on to the code check; every other
		// status hides both rows, and statuses other than 2, 7 and 10 leave tvStatus unchanged.
		if (lockSeatTicketItem.status != 9 && lockSeatTicketItem.status != 1) {
			trValidationCode1.setVisibility(View.GONE);
			trValidationCode2.setVisibility(View.GONE);
			if (lockSeatTicketItem.status == 2) {
				tvStatus.setText(getString(R.string.have_cancel));
			} else if (lockSeatTicketItem.status == 7) {
				tvStatus.setText(getString(R.string.call_service));
			} else if (lockSeatTicketItem.status == 10) {
				tvStatus.setText(getString(R.string.past_due));
			}
		} else {
			setValidationCode();
		}
	}

	private void loadData() {
		userAPI.getOrderDetail(loginToken.getUserAuth(), "detail", order_no,
				listener);
	}

	RequestListener listener = new RequestListener() {

		@Override
		public void onStart() {
			showUpdate(true);
		}

		@Override
		public void onFailure(String error) {
			hideUpdate();
		}

		@Override
		public void onComplete(String result) {
			hideUpdate();
			if (!TextUtils.isEmpty(result)) {
				// Status 1 is the success path; any other status shows the server's info text as a
				// short toast.
				if (JSONHelper.getStatus(result) == 1) {
					lockSeat = (LockSeat) JsonUtil.getModeSkippingBadData(result, LockSeat.class);
					// An order_id of zero or less counts as no order, and nothing on screen
					// changes.
					if (lockSeat != null && lockSeat.data != null
							&& lockSeat.data.order_id > 0) {
						// Only the first ticket is kept here; setSeatText still walks the whole
						// list for seat names.
						lockSeatTicketItem = lockSeat.data.ticket_list
								.elementAt(0);
						tvTime.setText(lockSeatTicketItem.show_date + "/"
								+ lockSeatTicketItem.show_time);
						setOrderInfo();
						setSeatText();
					}
				} else {
					showToastShort(JSONHelper.getInfo(result));
				}
			}
		}
	};

	private void setSeatText() {
		// Builds the hall name followed by every seat name, with commas only between seats: hall
		// "H2" with seats "5-6" and "5-7" gives "H25-6,5-7".
		Vector<LockSeat.LockSeatTicketItem> tickets = lockSeat.data.ticket_list;
		if (tickets != null && tickets.size() > 0) {
			String seat = lockSeatTicketItem.hall_name;
			for (int i = 0; i < tickets.size(); i++) {
				LockSeat.LockSeatTicketItem item = tickets.get(i);
				if (i == 0) {
					seat = seat + item.seat_name;
				} else {
					seat = seat + "," + item.seat_name;
				}
			}
			LogUtil.logd("seat:" + seat);

			tvSeat.setText(seat);
		}
	}

	@Override
	public void onClick(View v) {
		// All three back controls close the screen; the refresh button reloads at once instead of
		// waiting for the delayed poll.
		switch (v.getId()) {
		case R.id.btnBack:
		case R.id.back_layout:
		case R.id.back:
			finish();
			break;

		case R.id.btnRefresh:
			Message msg = new Message();
			msg.what = DATA_REFRESH;
			mHandler.sendMessage(msg);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Removing the queued poll before the activity goes away keeps the handler from calling
		// loadData for a destroyed screen.
		mHandler.removeMessages(DATA_REFRESH);
		super.onDestroy();
	}
}
