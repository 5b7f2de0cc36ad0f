/*
 * Confirms a movie order whose seats are locked, with a 15-minute countdown to pay by web page or
 * WeChat, optional coupons and a changeable pickup phone. initData reads the LockSeatData extra
 * "lockSeat", works out the total and starts the timer. pay may first change the order's phone,
 * then doPay chooses zero-pay, web or WeChat. Each path ends in queryStatus, whose listener calls
 * showPaid when the first ticket's status is 1 or 9. The paid flag blocks further payment and
 * coupon changes, and it decides the result code set on leaving or on timeout.
 */
package com.dorsaza.sns.activity.movie;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.PayActivity;
import com.dorsaza.sns.activity.base.BaseActivity;
import com.dorsaza.sns.activity.personmore.MyOrderAllActivity;
import com.dorsaza.sns.activity.personmore.MyOrderDetailActivity;
import com.dorsaza.sns.api.RequestListener;
import com.dorsaza.sns.api.TicketAPI;
import com.dorsaza.sns.api.UserAPI;
import com.dorsaza.sns.bean.CouponBean;
import com.dorsaza.sns.bean.LockSeat;
import com.dorsaza.sns.utils.JSONHelper;
import com.dorsaza.sns.utils.JsonUtil;
import com.dorsaza.sns.utils.SPUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Vector;

/**
 * 电影订单确认与支付：锁座之后（或重新支付时）进入，15 分钟内完成支付。
 * 支付成功后返回 RESULT_OK，放弃时返回 RESULT_CANCELED（选座页据此解锁座位）。
 */
public class OrderActivity extends BaseActivity {
	private static final int REQUEST_COUPON = 1;
	private static final int REQUEST_WEB_PAY = 2;
	/**
	 * 15 × 60 × 1000 = 900000 ms, the countdown length.
	 */
	private static final long PAY_TIME = 15 * 60 * 1000;

	/**
	 * Payment way passed from the click handlers through pay and the phone change to doPay.
	 */
	private static final int PAY_WEB = 1;
	private static final int PAY_WX = 2;

	private TextView tvFilmName, tvCinema, tvSession, tvSeatNum, tvCountTime,
			tvSinglePrice, tvTotalCount, tvGoodsFee, tvUsed, tvToPay, tvShouldPay, tvSuccessTip;
	private EditText etPhone;
	private View goodsLayout, toPayLayout, successLayout;

	private TicketAPI ticketAPI;
	private LockSeat.LockSeatData data;
	private String mobile;
	/**
	 * total is the full amount before coupons. toPay is what remains after coupons; it is shown to
	 * the user and tested in doPay.
	 */
	private float total;
	private float toPay;
	/**
	 * Coupons currently chosen, sent to the coupon list and replaced by its result.
	 */
	private ArrayList<CouponBean> coupons = new ArrayList<CouponBean>();
	private CountDownTimer timer;
	private boolean paid = false;
	/** 跳到微信后回来需要查询订单状态 */
	private boolean waitingWx = false;
	/**
	 * Keeps the chosen way while the phone change is in flight; mobileListener passes it to doPay.
	 */
	private int pendingPay;
	/**
	 * Always two decimals, so 37.5 shows as "37.50".
	 */
	private final DecimalFormat df = new DecimalFormat("0.00");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		initView();
		initData();
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.back_layout).setOnClickListener(this);
		((TextView) findViewById(R.id.titleText)).setText("确认订单");
		tvFilmName = (TextView) findViewById(R.id.tvFilmName);
		tvCinema = (TextView) findViewById(R.id.tvCinema);
		tvSession = (TextView) findViewById(R.id.tvSession);
		tvSeatNum = (TextView) findViewById(R.id.tvSeatNum);
		tvCountTime = (TextView) findViewById(R.id.order_counttime);
		tvSinglePrice = (TextView) findViewById(R.id.single_price);
		tvTotalCount = (TextView) findViewById(R.id.tvTotalCount);
		goodsLayout = findViewById(R.id.goods_layout);
		tvGoodsFee = (TextView) findViewById(R.id.goods_fee_txt);
		tvUsed = (TextView) findViewById(R.id.used_txt);
		etPhone = (EditText) findViewById(R.id.etPhone);
		toPayLayout = findViewById(R.id.to_pay_layout);
		tvToPay = (TextView) findViewById(R.id.topay_fee_txt);
		tvShouldPay = (TextView) findViewById(R.id.should_pay_txt);
		successLayout = findViewById(R.id.ll_pay_success_bottom);
		tvSuccessTip = (TextView) findViewById(R.id.tv_pay_success_bottom_tip);
		successLayout.setVisibility(View.GONE);
		// 浦发支付没有可用的接口
		findViewById(R.id.rlpufaPay).setVisibility(View.GONE);

		findViewById(R.id.coupon_show_layout).setOnClickListener(this);
		findViewById(R.id.rlaliPay).setOnClickListener(this);
		findViewById(R.id.rlweixinPay).setOnClickListener(this);
		findViewById(R.id.btn_order_info).setOnClickListener(this);
		findViewById(R.id.btn_nav_to).setOnClickListener(this);
	}

	private void initData() {
		ticketAPI = TicketAPI.getInstance();
		intent = getIntent();
		data = (LockSeat.LockSeatData) intent.getSerializableExtra("lockSeat");
		Vector<LockSeat.LockSeatTicketItem> tickets = data.ticket_list;
		// Expects at least one ticket. The first ticket supplies the film, cinema, session and
		// hall for the whole order.
		LockSeat.LockSeatTicketItem first = tickets.get(0);
		tvFilmName.setText(first.film_name);
		tvCinema.setText(first.cinema_name);
		tvSession.setText(first.show_date + "  " + first.show_time);
		// Hall name followed by the seats: hall "3号厅" with seats A1 and A2 gives "3号厅 A1,A2". A
		// null hall leaves just " A1,A2".
		StringBuilder seats = new StringBuilder(first.hall_name == null ? "" : first.hall_name);
		for (int i = 0; i < tickets.size(); i++) {
			seats.append(i == 0 ? " " : ",").append(tickets.get(i).seat_name);
		}
		tvSeatNum.setText(seats.toString());

		// Unit price is the sale price plus the fee; parse turns bad or empty prices into 0. For
		// example, "35" + 2 = 37, and 2 tickets plus commodity "10" give a total of 84.
		float unit = parse(first.sale_price) + first.sale_fee;
		float commodity = parse(data.commodity_price);
		total = unit * tickets.size() + commodity;
		toPay = total;
		tvSinglePrice.setText("￥" + df.format(unit));
		tvTotalCount.setText(tickets.size() + "张");
		// The goods row appears only when there is a commodity charge.
		if (commodity > 0) {
			goodsLayout.setVisibility(View.VISIBLE);
			tvGoodsFee.setText("￥" + df.format(commodity));
		} else {
			goodsLayout.setVisibility(View.GONE);
		}
		tvShouldPay.setText("￥" + df.format(total));
		showToPay();

		// The stored phone, which pay compares against the field to detect an edit.
		mobile = SPUtil.getUserData(this, "mobile", "");
		etPhone.setText(mobile);
		startCountDown();
	}

	private static float parse(String value) {
		try {
			// An empty, null or non-numeric string gives 0, so a missing price adds nothing
			// instead of throwing.
			return TextUtils.isEmpty(value) ? 0 : Float.parseFloat(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void showToPay() {
		tvToPay.setText("￥" + df.format(toPay));
		tvUsed.setText(coupons.isEmpty() ? getString(R.string.not_used) : "已使用" + coupons.size() + "张");
	}

	private void startCountDown() {
		// Ticks each second; 899000 ms left is 899 s, shown as "14:59".
		timer = new CountDownTimer(PAY_TIME, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				long s = millisUntilFinished / 1000;
				tvCountTime.setText(String.format("%02d:%02d", s / 60, s % 60));
			}

			@Override
			public void onFinish() {
				tvCountTime.setText("00:00");
				// Timing out unpaid returns RESULT_CANCELED. showPaid cancels the timer, so a paid
				// order never reaches this.
				if (!paid) {
					showToastLong("支付超时，订单已失效，请重新选座");
					setResult(RESULT_CANCELED);
					finish();
				}
			}
		}.start();
	}

	private String auth() {
		return SPUtil.getUserData(this, "userAuth", "");
	}

	/** 手机号改过时先修改订单手机号，然后再支付 */
	private void pay(int way) {
		// Once paid, further taps on the payment rows do nothing.
		if (paid) {
			return;
		}
		String phone = etPhone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			showToastShort("请输入接收取票码的手机号");
			return;
		}
		// A phone that differs from the stored one, including when none was stored, is saved to
		// the order first. mobileListener then updates mobile and calls doPay.
		if (!phone.equals(mobile)) {
			pendingPay = way;
			ticketAPI.changeOrderMobile(data.order_no, phone, mobileListener);
			return;
		}
		doPay(way);
	}

	private void doPay(int way) {
		// The zero-pay path ignores way; its listener then queries the order status.
		if (toPay <= 0) {
			// 优惠券已抵扣全部金额，不需要第三方支付
			ticketAPI.setOrderSuccess(data.order_no, zeroPayListener);
		} else if (way == PAY_WEB) {
			// Whatever result the web payment screen returns, onActivityResult queries the order
			// status.
			intent = new Intent(this, AlipayWebPayActivity.class);
			intent.putExtra("order_id", data.order_id);
			startActivityForResult(intent, REQUEST_WEB_PAY);
		} else {
			// The Runnable sets waitingWx, so the next onResume asks the server whether the WeChat
			// payment went through.
			PayActivity.payByWx(this, String.valueOf(data.order_id), new Runnable() {
				@Override
				public void run() {
					waitingWx = true;
				}
			});
		}
	}

	/** 请求期间显示进度：状态为 1 时 onOk，否则提示服务器的消息，网络失败时提示网络异常 */
	private abstract class UpdateListener implements RequestListener {
		@Override
		public void onStart() {
			showUpdate();
		}

		@Override
		public void onComplete(String content) {
			hideUpdate();
			// Empty content and any status other than 1 both go to onError. Empty content shows
			// the network exception message, otherwise the server's message is shown.
			if (!TextUtils.isEmpty(content) && JSONHelper.getStatus(content) == 1) {
				onOk(content);
			} else {
				onError(content);
			}
		}

		protected abstract void onOk(String content);

		protected void onError(String content) {
			showToastShort(TextUtils.isEmpty(content) ? getString(R.string.network_exception)
					: JSONHelper.getMsgFromString(content));
		}

		@Override
		public void onFailure(String error) {
			hideUpdate();
			showToast(getString(R.string.network_exception), R.drawable.tc_wrong);
		}
	}

	private RequestListener mobileListener = new UpdateListener() {
		@Override
		protected void onOk(String content) {
			// Storing the new number makes a later pay with the same number skip the phone change.
			mobile = etPhone.getText().toString().trim();
			doPay(pendingPay);
		}
	};

	private RequestListener zeroPayListener = new UpdateListener() {
		@Override
		protected void onOk(String content) {
			queryStatus();
		}
	};

	/** 向服务器查询订单是否已支付 */
	private void queryStatus() {
		// Looks up the order by order_no with the stored userAuth; statusListener decides the
		// outcome.
		UserAPI.getInstance().getOrderDetail(auth(), "detail", data.order_no, statusListener);
	}

	private RequestListener statusListener = new UpdateListener() {
		@Override
		protected void onOk(String content) {
			// A response that cannot be parsed or has no tickets falls through to the "not paid"
			// toast.
			LockSeat detail = (LockSeat) JsonUtil.getModeSkippingBadData(content, LockSeat.class);
			if (detail != null && detail.data != null && detail.data.ticket_list != null
					&& !detail.data.ticket_list.isEmpty()) {
				int status = detail.data.ticket_list.get(0).status;
				// Only the first ticket's status is checked; 1 or 9 counts as paid.
				if (status == 1 || status == 9) {
					showPaid();
					return;
				}
			}
			showToastShort("订单尚未支付");
		}
	};

	private void showPaid() {
		// Setting paid first blocks any further pay call and the coupon picker, and leave will
		// then return RESULT_OK.
		paid = true;
		if (timer != null) {
			timer.cancel();
		}
		tvCountTime.setText("");
		toPayLayout.setVisibility(View.GONE);
		findViewById(R.id.rlaliPay).setVisibility(View.GONE);
		findViewById(R.id.rlweixinPay).setVisibility(View.GONE);
		findViewById(R.id.coupon_show_layout).setEnabled(false);
		etPhone.setEnabled(false);
		successLayout.setVisibility(View.VISIBLE);
		tvSuccessTip.setText("支付成功，取票码将发送到 " + mobile);
		// Set here as well as in leave, so the caller gets RESULT_OK however this screen closes.
		setResult(RESULT_OK);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (waitingWx) {
			// Cleared before the query, so later resumes do not query again.
			waitingWx = false;
			queryStatus();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		if (requestCode == REQUEST_COUPON && resultCode == RESULT_OK && result != null) {
			ArrayList<CouponBean> list = result.getParcelableArrayListExtra("data");
			// A null list from the coupon screen is treated as no coupons.
			coupons = list == null ? new ArrayList<CouponBean>() : list;
			String payAmount = result.getStringExtra("payAmount");
			// A payAmount from the coupon screen always wins. Without one, an empty selection
			// restores the full total; a kept selection leaves toPay unchanged.
			if (payAmount != null) {
				toPay = parse(payAmount);
			} else if (coupons.isEmpty()) {
				toPay = total;
			}
			showToPay();
		} else if (requestCode == REQUEST_WEB_PAY) {
			queryStatus();
		}
	}

	private void leave() {
		if (timer != null) {
			timer.cancel();
		}
		// The caller relies on this code: RESULT_CANCELED for an unpaid order, RESULT_OK once
		// paid.
		setResult(paid ? RESULT_OK : RESULT_CANCELED);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through leave, so the timer stops and the result code is set.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			leave();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
		case R.id.back_layout:
			leave();
			break;
		case R.id.coupon_show_layout:
			// Coupons can be changed only before payment.
			if (!paid) {
				intent = new Intent(this, OrderCouponlistActivity.class);
				intent.putExtra("order_no", data.order_no);
				intent.putParcelableArrayListExtra("data", coupons);
				startActivityForResult(intent, REQUEST_COUPON);
			}
			break;
		case R.id.rlaliPay:
			pay(PAY_WEB);
			break;
		case R.id.rlweixinPay:
			pay(PAY_WX);
			break;
		case R.id.btn_order_info:
			intent = new Intent(this, MyOrderDetailActivity.class);
			intent.putExtra("order_no", data.order_no);
			startActivity(intent);
			// Finishes this screen after opening the detail, with the same result code as going
			// back.
			leave();
			break;
		case R.id.btn_nav_to:
			startActivity(new Intent(this, MyOrderAllActivity.class));
			leave();
			break;
		}
	}
}
