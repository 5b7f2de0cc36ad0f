/*
 * Pages the user's movie orders into a pull-to-refresh list and opens each one by its status.
 * reload clears the list and fetches from offset 0, and load-more fetches the next page using the
 * current row count as the offset. Tapping an unpaid order (status 0) opens the repay screen for a
 * result and reloads on RESULT_OK; any other order opens its detail. The empty text shows the
 * error or the no-orders message, and tapping it reloads.
 */
package com.dorsaza.sns.activity.personmore;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.adapter.AbsAdapter;
import com.dorsaza.sns.activity.base.BaseActivity;
import com.dorsaza.sns.activity.movie.OrderRePayActivity;
import com.dorsaza.sns.api.RequestListener;
import com.dorsaza.sns.api.UserAPI;
import com.dorsaza.sns.bean.MyOrderItem;
import com.dorsaza.sns.utils.JSONHelper;
import com.dorsaza.sns.utils.JsonUtil;
import com.dorsaza.sns.utils.SPUtil;
import com.dorsaza.sns.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的电影订单：未支付的去重新支付，其余查看订单详情（取票码）
 */
public class MyOrderAllActivity extends BaseActivity {
	/**
	 * A page shorter than this ends paging: 23 orders arrive as 10, 10 and 3, and the page of 3
	 * sets hasMore to false.
	 */
	private static final int PAGE_SIZE = 10;
	private static final int REQ_REPAY = 1;

	private PullToRefreshListView lvMyOrder;
	private TextView tvEmpty;

	/**
	 * The adapter keeps this same list, so every change to it is followed by notifyDataSetChanged.
	 */
	private final List<MyOrderItem> orders = new ArrayList<MyOrderItem>();
	private OrderAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);
		initView();
		reload();
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.back_layout).setOnClickListener(this);
		((TextView) findViewById(R.id.titleText)).setText("我的订单 电影");
		tvEmpty = (TextView) findViewById(R.id.tv_empty);
		tvEmpty.setOnClickListener(this);
		lvMyOrder = (PullToRefreshListView) findViewById(R.id.lvMyOrder);
		// Only loading from the list's end is enabled.
		lvMyOrder.setMode(PullToRefreshListView.Mode.PULL_FROM_END);
		lvMyOrder.setAutoLoadOnBottom(true);
		adapter = new OrderAdapter();
		lvMyOrder.setAdapter(adapter);
		lvMyOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the list's header
				openOrder(position - 1);
			}
		});
		lvMyOrder.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadData();
			}
		});
	}

	private void reload() {
		// Clearing and redrawing before the request keeps old rows from showing, and it resets the
		// next offset to 0.
		orders.clear();
		adapter.notifyDataSetChanged();
		lvMyOrder.setHasMore(true);
		lvMyOrder.setIsLoading(true);
		loadData();
	}

	private void loadData() {
		// Uses the number of rows already loaded as the offset, so each page starts after the last
		// one.
		UserAPI.getInstance().getOrderList(SPUtil.getUserData(this, "userAuth", ""), "list", orders.size(),
				PAGE_SIZE, listener);
	}

	private RequestListener listener = new RequestListener() {
		@Override
		public void onStart() {
			showUpdate(true);
		}

		@Override
		public void onComplete(String content) {
			hideUpdate();
			lvMyOrder.onLoadMoreComplete();
			// An empty response or a status other than 1 stops paging. The message is shown only
			// if there are no rows.
			if (TextUtils.isEmpty(content) || JSONHelper.getStatus(content) != 1) {
				lvMyOrder.setHasMore(false);
				showEmpty(TextUtils.isEmpty(content) ? getString(R.string.network_exception) : JSONHelper.getInfo(content));
				return;
			}
			List<MyOrderItem> items = JsonUtil.analyzeJSONToObjectData(content, MyOrderItem.class);
			orders.addAll(items);
			// A full page means there may be more; a shorter one means none.
			lvMyOrder.setHasMore(items.size() >= PAGE_SIZE);
			adapter.notifyDataSetChanged();
			showEmpty("暂无电影订单");
		}

		@Override
		public void onFailure(String error) {
			hideUpdate();
			// On a network failure the footer shows the error, and hasMore keeps its previous
			// value.
			lvMyOrder.setFootInit(getString(R.string.network_exception));
			showEmpty(getString(R.string.network_exception));
		}
	};

	private void showEmpty(String tip) {
		// The tip appears only when the list is empty; otherwise the empty view is hidden.
		if (orders.isEmpty()) {
			tvEmpty.setText(tip);
			tvEmpty.setVisibility(View.VISIBLE);
		} else {
			tvEmpty.setVisibility(View.GONE);
		}
	}

	private void openOrder(int position) {
		MyOrderItem item = orders.get(position);
		// Status 0 is unpaid and goes to repay. Every other status opens the read-only detail by
		// order_no.
		if (item.status == 0) {
			intent = new Intent(this, OrderRePayActivity.class);
			intent.putExtra("orderItem", item);
			startActivityForResult(intent, REQ_REPAY);
		} else {
			intent = new Intent(this, MyOrderDetailActivity.class);
			intent.putExtra("order_no", item.order_no);
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads after a successful repay so the order shows its new status.
		if (requestCode == REQ_REPAY && resultCode == RESULT_OK) {
			reload();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
		case R.id.back_layout:
			finish();
			break;
		case R.id.tv_empty:
			// Tapping the empty or error text retries from the first page.
			reload();
			break;
		}
	}

	private class OrderAdapter extends AbsAdapter<MyOrderItem> {
		OrderAdapter() {
			super(MyOrderAllActivity.this, orders);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the row view, but looks up the child views on every call.
			if (convertView == null) {
				convertView = LayoutInflater.from(MyOrderAllActivity.this).inflate(R.layout.listview_item_order,
						parent, false);
			}
			MyOrderItem item = getItem(position);
			TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			TextView tvIntroduce = (TextView) convertView.findViewById(R.id.tvIntroduce);
			TextView tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			TextView tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			TextView tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
			tvTitle.setText(item.film_name);
			tvIntroduce.setText(item.cinema_name + "  " + item.ShowDate);
			tvTime.setText(item.add_time);
			// Fills the total_and_space format with the paid amount and the ticket count.
			tvPrice.setText(String.format(getString(R.string.total_and_space), item.pay_amount, item.TicketCount));
			// as the order's detail tells them: 1 and 9 paid, 2 cancelled, 10 past due
			switch (item.status) {
			case 0:
				tvStatus.setText(R.string.my_order_no_payment);
				break;
			case 1:
			case 9:
				tvStatus.setText("已支付");
				break;
			case 2:
				tvStatus.setText(R.string.have_cancel);
				break;
			case 10:
				tvStatus.setText(R.string.past_due);
				break;
			default:
				// Any status not listed shows nothing.
				tvStatus.setText("");
			}
			return convertView;
		}
	}
}
