/*
 * Shows a hotel order once it has been paid: the order id from the launching extras is posted to
 * the order-detail endpoint, and the returned order fills the text views. The loaded order is kept
 * in a field because every way of leaving the screen (the forward action, both buttons and the
 * backward action) first posts it on the default EventBus before moving on. If nothing has loaded
 * yet, or the request failed, an empty HotelOrder is posted instead.
 */
package com.dorsaza.sns.activity.hotel;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.base.AppActivity;
import com.dorsaza.sns.bean.hotel.HotelOrder;
import com.dorsaza.sns.net.volley.IpiaoRequestListener;
import com.dorsaza.sns.net.volley.IpiaoResponse;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 酒店订单支付成功
 */
public class HotelSuccessActivity extends AppActivity {

	private String orderid;
	private TextView tvStatus, tvAmount, tvName, tvOrderid, tvRoomType,
			tvRoomCount, tvDate, tvDateLatest, tvTips;
	private Button btnOrderInfo, btnNavTo;

	private HotelOrder hotelOrder;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_hotel_success;
	}

	@Override
	protected void onBindActionBar(ActionBar actionBar) {
		hideBackwardView();
		showForwardView();
		setForwardText(R.string.tv_finish);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// The launching intent must carry extras with this id; getExtras() returns null for an
		// intent without extras, and the chained call would then throw.
		orderid = getIntent().getExtras().getString("KEY_ORDER_ID");

		tvStatus = getViewById(R.id.tv_status); // 订单状态文本
		tvAmount = getViewById(R.id.tv_amount); // 金额
		tvName = getViewById(R.id.tv_name); // 酒店名称
		tvOrderid = getViewById(R.id.tv_orderid); // 订单号
		tvRoomType = getViewById(R.id.tv_room_type); // 房型名称
		tvDate = getViewById(R.id.tv_date); // 入住和离店日期
		tvRoomCount = getViewById(R.id.tv_room_count); // 房间数
		tvDateLatest = getViewById(R.id.tv_date_latest); // 最晚到店时间
		tvTips = getViewById(R.id.tv_tips);

		btnOrderInfo = getViewById(R.id.btn_order_info);
		btnNavTo = getViewById(R.id.btn_nav_to);

		btnNavTo.setOnClickListener(this);
		btnOrderInfo.setOnClickListener(this);

		btnNavTo.setText("酒店列表");

		getOrderInfo(orderid);
	}

	private void getOrderInfo(String id) {
		// The progress dialog shown here is dismissed at the start of the callback on both success
		// and failure, so it never outlives the request.
		showProgressDialog();
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_id", id);
		doPost("https://www.tickets.example/api/app/hotelOrderDetail.php", params,
				new IpiaoRequestListener() {
					@Override
					public void onFinish(IpiaoResponse response) {
						dismissDialog();
						if(response.isSuccess())
						{
							// Stored before display so that postOrder() can later hand the same
							// instance to subscribers; a null result is tolerated by
							// displayHotelOrder's guard.
							hotelOrder = response.readObject(HotelOrder.class);
							displayHotelOrder(hotelOrder);
						}else{
							showToastShort(response.getMessage());
						}
					}
				});
	}

	private void displayHotelOrder(HotelOrder order) {
		if (order != null) {
			tvStatus.setText(order.getStatus_txt());
			tvAmount.setText(String.format("￥%s", order.getPayment_price()));
			tvName.setText(order.getHotel_name());
			tvOrderid.setText(order.getOrder_id());
			tvRoomType.setText(order.getRoom_name());
			tvRoomCount.setText(order.getRoom_count());
			tvTips.setText(order.getTips());

			tvDate.setText(toDateStr(order));
		}
	}

	/**
	 * 入住、离店日期和晚数的文本；日期解析失败时直接拼接原始日期
	 */
	private String toDateStr(HotelOrder order) {
		// Start and end dates are expected as "yyyy-MM-dd" text and are reformatted to "MM月dd日"
		// for display.
		String startDate = order.getStart_date();
		String endDate = order.getEnd_date();
		String nights = order.getNights();

		String dateStr;
		try {
			StringBuilder date = new StringBuilder();
			SimpleDateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat toFormat = new SimpleDateFormat("MM月dd日");
			date.append("入住：");
			date.append(toFormat.format(fromFormat.parseObject(startDate)));
			date.append(" 离店：");
			date.append(toFormat.format(fromFormat.parseObject(endDate)));
			date.append("共").append(nights).append("晚");
			dateStr = date.toString();
		} catch (Exception e) {
			e.printStackTrace();
			StringBuilder date = new StringBuilder();
			date.append("入住：");
			date.append(startDate);
			date.append(endDate);
			date.append("共").append(nights).append("晚");
			dateStr = date.toString();
		}
		return dateStr;
	}

	@Override
	public void onForward(View view) {
		super.onForward(view);
		postOrder();
		// The same extras, including KEY_ORDER_ID, are passed on so the detail screen can load
		// this order.
		gotoActivity(HotelOrderDetailActivity.class, getIntent().getExtras());
		defaultFinish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_order_info:
			postOrder();
			gotoActivity(HotelOrderActivity.class);
			defaultFinish();
			break;
		case R.id.btn_nav_to:
			postOrder();
			gotoActivity(HotelsActivity.class);
			defaultFinish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onBackward(View view) {
		// Posted before super.onBackward so that subscribers get the order before this screen goes
		// away.
		postOrder();
		super.onBackward(view);
	}
	private void postOrder() {
		// Subscribers always receive a HotelOrder instance, never null; an empty one means no
		// order was loaded.
		EventBus.getDefault().post(hotelOrder != null ? hotelOrder : new HotelOrder());
	}

}
