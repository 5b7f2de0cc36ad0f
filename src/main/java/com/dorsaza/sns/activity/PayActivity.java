/*
 * Pays a hotel or show order through WeChat and then asks the server whether it was paid. The pay
 * row calls payByWx, which fetches a prepay order from the server and hands it to the WeChat SDK;
 * once that request is sent, waitingWx is set. When the screen resumes, onResume clears the flag
 * and calls checkPaid, whose status reply opens the success screen chosen by jumpTo, closes the
 * screen, or shows a not-paid toast.
 */
package com.dorsaza.sns.activity;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.base.AppActivity;
import com.dorsaza.sns.activity.base.BaseActivity;
import com.dorsaza.sns.activity.hotel.HotelSuccessActivity;
import com.dorsaza.sns.activity.show.ShowSuccessActivity;
import com.dorsaza.sns.api.RequestListener;
import com.dorsaza.sns.api.TicketAPI;
import com.dorsaza.sns.net.volley.IpiaoRequestListener;
import com.dorsaza.sns.net.volley.IpiaoResponse;
import com.dorsaza.sns.others.Protocol;
import com.dorsaza.sns.utils.JSONHelper;
import com.dorsaza.sns.utils.SPUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 酒店、演出订单支付。订单是否已付由服务器的订单状态决定，
 * 已付后按 KEY_JUMPP_TO 进入酒店（0）或演出（1）的支付成功页。
 */
public class PayActivity extends AppActivity {
	public static final int JUMP_TO_HOTEL = 0;
	public static final int JUMP_TO_SHOW = 1;
	private static final String WX_APP_ID = "YOUR_WX_APP_ID";

	private String orderId;
	private String amount;
	private int jumpTo;
	/** 从微信回来后查询订单状态 */
	private boolean waitingWx = false;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_pay;
	}

	@Override
	protected void onBindActionBar(ActionBar actionBar) {
		setTitleText("支付订单");
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			orderId = extras.getString("KEY_ORDER_ID");
			amount = extras.getString("KEY_ORDER_AMOUNT");
			// Missing extras also leave jumpTo at 0, the hotel route; checkPaid and toSuccess
			// treat every value other than JUMP_TO_SHOW as hotel.
			jumpTo = extras.getInt("KEY_JUMPP_TO", JUMP_TO_HOTEL);
		}
		TextView tvAmount = getViewById(R.id.tv_amount);
		TextView tvOrderid = getViewById(R.id.tv_orderid);
		// A null amount shows only the currency sign.
		tvAmount.setText(String.format("￥%s", amount == null ? "" : amount));
		tvOrderid.setText(orderId);
		getViewById(R.id.ll_wechatpay).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (waitingWx) {
			// Cleared before the query, so later resumes do not query again unless another payment
			// is sent.
			waitingWx = false;
			checkPaid();
		}
	}

	/** 微信支付（电影订单也用）：服务器生成预支付单后调起微信，调起后运行 sent */
	public static void payByWx(final BaseActivity activity, String orderId, final Runnable sent) {
		TicketAPI.getInstance().getWXPayOrder(SPUtil.getUserData(activity, "userAuth", ""), orderId,
				new RequestListener() {
					@Override
					public void onStart() {
						activity.showProgressDialog();
					}

					@Override
					public void onComplete(String content) {
						activity.dismissDialog();
						// Both an empty reply and a status other than 1 stop here; the toast shows
						// the network message for the first and the server's message for the
						// second.
						if (TextUtils.isEmpty(content) || JSONHelper.getStatus(content) != 1) {
							activity.showToastShort(TextUtils.isEmpty(content) ? activity.getString(R.string.network_exception)
									: JSONHelper.getMsgFromString(content));
							return;
						}
						try {
							// If "data" is missing or the reply is not JSON, the exception is
							// caught below and no payment starts.
							if (sendWxPay(activity, new JSONObject(content).getJSONObject("data"))) {
								sent.run();
							} else {
								activity.showToastShort("无法调起微信支付");
							}
						} catch (Exception e) {
							activity.showToastShort("获取支付信息失败");
						}
					}

					@Override
					public void onFailure(String error) {
						activity.dismissDialog();
						activity.showToastShort(activity.getString(R.string.network_exception));
					}
				});
	}

	/** 按服务器给的预支付单调起微信，返回是否已调起 */
	private static boolean sendWxPay(Context context, JSONObject order) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID);
		PayReq req = new PayReq();
		// appid falls back to WX_APP_ID; the other fields become empty strings when absent.
		req.appId = order.optString("appid", WX_APP_ID);
		req.partnerId = order.optString("partnerid");
		req.prepayId = order.optString("prepayid");
		req.packageValue = order.optString("package");
		req.nonceStr = order.optString("noncestr");
		req.timeStamp = order.optString("timestamp");
		req.sign = order.optString("sign");
		return api.sendReq(req);
	}

	/** 向服务器查询订单状态："0" 未付，"2"/"4"/"5" 已关闭，其余为已付 */
	private void checkPaid() {
		String url = jumpTo == JUMP_TO_SHOW ? Protocol.Show_Order_Detail : Protocol.HOTEL_ORDER_INFO_URL;
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_id", orderId);
		// Passing true keeps the progress dialog up for the whole query.
		doPost(url, params, new IpiaoRequestListener() {
			@Override
			public void onFinish(IpiaoResponse response) {
				if (!response.isSuccess()) {
					showToastShort(response.getMessage());
					return;
				}
				String status = "";
				try {
					// Unparsable results leave status empty. For example, "3" opens the success
					// screen, "4" closes this screen, and "0" or "" shows the not-paid toast.
					status = new JSONObject(response.getResult()).optString("status");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if ("2".equals(status) || "4".equals(status) || "5".equals(status)) {
					showToastShort("订单已关闭");
					defaultFinish();
				} else if (!TextUtils.isEmpty(status) && !"0".equals(status)) {
					toSuccess();
				} else {
					showToastShort("订单尚未支付");
				}
			}
		}, true);
	}

	private void toSuccess() {
		Bundle bundle = new Bundle();
		bundle.putString("KEY_ORDER_ID", orderId);
		// The order id goes on to the success screen, and defaultFinish removes this pay screen
		// from the back stack.
		gotoActivity(jumpTo == JUMP_TO_SHOW ? ShowSuccessActivity.class : HotelSuccessActivity.class, bundle);
		defaultFinish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_wechatpay:
			// The Runnable runs only if sendReq reported that WeChat was called up.
			payByWx(this, orderId, new Runnable() {
				@Override
				public void run() {
					waitingWx = true;
				}
			});
			break;
		}
	}
}
