/*
 * Menu screen with three entries that open the movie, hotel and show order lists. It registers on
 * the default EventBus in initView and unregisters in onDestroy; while registered, any posted
 * Order object closes it through onEventMainThread.
 */
package com.dorsaza.sns.activity.personmore;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.base.AppActivity;
import com.dorsaza.sns.activity.hotel.HotelOrderActivity;
import com.dorsaza.sns.activity.show.ShowOrdersActivity;
import com.dorsaza.sns.bean.show.Order;

import de.greenrobot.event.EventBus;

/**
 * 个人中心订单
 */
public class OrderActivity extends AppActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_order_ii;
	}

	@Override
	protected void onBindActionBar(ActionBar bar) {
		setBackwardText(R.string.p_my_order);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {

		findViewById(R.id.ll_order_movie).setOnClickListener(this);
		findViewById(R.id.ll_order_hotel).setOnClickListener(this);
		findViewById(R.id.ll_order_show).setOnClickListener(this);

		// Pairs with the unregister in onDestroy; without it the bus would keep delivering events
		// to this activity after it is gone.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onBackward(View v) {
		super.onBackward(v);
		defaultFinish();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.ll_order_movie:
			gotoActivity(MyOrderAllActivity.class);
			break;
		case R.id.ll_order_hotel:
			gotoActivity(HotelOrderActivity.class);
			break;
		case R.id.ll_order_show:
			gotoActivity(ShowOrdersActivity.class);
			break;
		}

	}

	/**
	 * EventBus calls this on the main thread for each posted Order, and the screen simply
	 * finishes.
	 */
	public void onEventMainThread(Order order) {
		finish();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
