/*
 * Lists the user's coupons. The list type comes from the KEY_COUPON_TYPE extra, and initView
 * immediately posts it as the "type" parameter to the coupon list endpoint. A successful reply is
 * read as Coupon objects and shown through CouponAdapterII. A failed reply shows the server
 * message unless it is the unsigned case. The progress dialog is dismissed on every path.
 */
package com.dorsaza.sns.activity.personmore;

import android.app.ActionBar;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.base.AppActivity;
import com.dorsaza.sns.adapter.CouponAdapterII;
import com.dorsaza.sns.bean.Coupon;
import com.dorsaza.sns.net.volley.IpiaoRequestListener;
import com.dorsaza.sns.net.volley.IpiaoResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 我的优惠券页面
 */
public class CouponActivity extends AppActivity {

	/**
	 * Intent extra key callers use to pick one of the TYPE_ values below.
	 */
	public static final String KEY_COUPON_TYPE = "KEY_COUPON_TYPE";

	/**
	 * 全部
	 */
	public static final String TYPE_ALL = "all";
	/**
	 * 可用
	 */
	public static final String TYPE_USABLE = "usable";
	/**
	 * 过期
	 */
	public static final String TYPE_EXPIRE = "expire";

	private ListView lvCoupon;
	private EditText edSearch;
	/**
	 * Stays "all" when there are no extras or the key is absent.
	 */
	private String type = TYPE_ALL;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_coupon;
	}

	@Override
	protected void onBindActionBar(ActionBar mActionBar) {

	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		lvCoupon = (ListView) getViewById(R.id.lv_coupon);
		edSearch = (EditText) getViewById(R.id.edt_search);
		getViewById(R.id.tv_ensure).setOnClickListener(this);
		edSearch.setHint("我的优惠券");
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey(KEY_COUPON_TYPE)) {
				type = bundle.getString(KEY_COUPON_TYPE);
				// A present but null or empty value also falls back to "all".
				if (TextUtils.isEmpty(type)) {
					type = TYPE_ALL;
				}
			}
		}
		getCoupon();
	}

	private void getCoupon() {
		showProgressDialog();
		Map<String, String> params = new HashMap<>();
		params.put("type", type);
		doPost("http://www.tickets.example/api/app/couponList.php", params, new IpiaoRequestListener() {
			@Override
			public void onFinish(IpiaoResponse response) {
				if (response.isSuccess()) {
					try {
						List<Coupon> coupons = response.readList(Coupon.class);
						// An empty list dismisses the dialog and returns early, so no adapter is
						// set and the list stays as it was.
						if (isEmpty(coupons)) {
							dismissDialog();
							return;
						}
						CouponAdapterII adapter = new CouponAdapterII(
								CouponActivity.this, coupons);
						lvCoupon.setAdapter(adapter);
					} catch (Exception e) {
						// A parse error leaves the list without an adapter and continues to the
						// dismiss call below.
						dismissDialog();
					}
				} else {
					// The message toast is skipped for the unsigned case.
					if (!response.isUnSign()) {
						showToastShort(response.getMessage());
					}
				}
				dismissDialog();
			}
		});
	}

	@Override
	public void onBackward(View v) {
		super.onBackward(v);
		defaultFinish();
	}

	@Override
	public void onClick(View v) {
	}
}
