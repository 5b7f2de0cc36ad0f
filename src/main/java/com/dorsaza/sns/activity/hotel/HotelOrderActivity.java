/*
 * Lists the user's hotel orders in a pull-to-refresh list. IpiaoPull2Refresh drives the paging and
 * calls back into this class through onPreLoad, getAdapter, putParams and doHttpRequest. Each
 * response, or null on failure, is passed to handleResponse together with the server's has-next
 * flag, and the empty label then follows the helper's list. Tapping a row opens the order's detail
 * by its id, and any String posted on the EventBus triggers a refresh.
 */
package com.dorsaza.sns.activity.hotel;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.base.AppActivity;
import com.dorsaza.sns.adapter.hotel.HotelOrderAdapter;
import com.dorsaza.sns.bean.hotel.HotelOrder;
import com.dorsaza.sns.net.volley.IpiaoRequestListener;
import com.dorsaza.sns.net.volley.IpiaoResponse;
import com.dorsaza.sns.ptr.IpiaoPull2Refresh;
import com.dorsaza.sns.ptr.OnPull2Refresh;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

/**
 * <b>我的酒店订单</b>
 */
public class HotelOrderActivity extends AppActivity implements OnPull2Refresh<HotelOrder> {

    private TextView tvEmpty;
    private PullToRefreshListView lvHotels;
    /**
     * Holds the loaded orders and the paging state; the click handler and checkIsEmpty read its
     * list.
     */
    private IpiaoPull2Refresh<HotelOrder, ListView> mPull2Refresh;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hotel_orders;
    }

    @Override
    protected void onBindActionBar(ActionBar actionBar) {
        setBackwardText("我的订单 酒店");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tvEmpty = getViewById(R.id.tv_empty);
        lvHotels = getViewById(R.id.lv_hotels);
        mPull2Refresh = new IpiaoPull2Refresh<>(this, lvHotels);
        mPull2Refresh.setPull2RefreshListener(this);

        lvHotels.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 减去下拉刷新头部所占的位置
                int i = position - 1;
                if (i >= 0) {
                    String orderid = mPull2Refresh.getList().get(i).getOrder_id();
                    Bundle bundle = new Bundle();
                    bundle.putString("KEY_ORDER_ID", orderid);
                    gotoActivity(HotelOrderDetailActivity.class, bundle);
                }
            }
        });

        EventBus.getDefault().register(this);
    }

    @Override
    public void onPreLoad() {
        showProgressDialog();
    }

    @Override
    public BaseAdapter getAdapter(List<HotelOrder> datas) {
        return new HotelOrderAdapter(this, datas);
    }

    @Override
    public void putParams(Map<String, String> params) {
    }

    @Override
    public void doHttpRequest(Map<String, String> params) {
        doPost("http://www.hotel-app.example/api/app/hotelUserOrder.php", params, new IpiaoRequestListener() {

            @Override
            public void onFinish(IpiaoResponse response) {
                if (response.isSuccess()) {
                    // The orders are read from the "order_list" field inside the response result.
                    List<HotelOrder> orders = response.readListFromResult("order_list", HotelOrder.class);
                    mPull2Refresh.handleResponse(orders, response.getHasNext());

                    checkIsEmpty();

                } else {
                    // A failed request still goes through handleResponse, with null orders, so the
                    // list is handled the same way as on success; the server's message is shown.
                    showToastShort(response.getMessage());
                    mPull2Refresh.handleResponse(null, response.getHasNext());

                    checkIsEmpty();
                }
            }
        });
    }

    private void checkIsEmpty() {
        // The label shows only when the helper's list holds no orders after the response is
        // handled.
        tvEmpty.setVisibility(mPull2Refresh.getList().isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackward(View view) {
        super.onBackward(view);
        defaultFinish();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 收到订单事件后刷新列表
     *
     * @param orderid 訂單ID
     */
    public void onEventMainThread(String orderid) {
        // Any String event refreshes the list; the order id itself is not used.
        mPull2Refresh.refresh();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
