/*
 * Lists the user's show ticket orders, optionally limited to one category, using a pull-to-refresh
 * helper that calls back into this activity. Through the OnPull2Refresh methods it supplies the
 * progress dialog, the request parameters, the HTTP call and the adapter. Each response is handed
 * back to the helper with its has-next flag, and the empty label is updated. Tapping an order
 * opens ShowOrderInfoActivity by id. The activity is registered on EventBus so an Order posted
 * from the detail screen closes it.
 */
package com.dorsaza.sns.activity.show;

import android.app.ActionBar;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.base.AppActivity;
import com.dorsaza.sns.adapter.show.ShowOrderAdapter;
import com.dorsaza.sns.bean.show.Order;
import com.dorsaza.sns.bean.show.ShowOrder;
import com.dorsaza.sns.net.volley.IpiaoRequestListener;
import com.dorsaza.sns.net.volley.IpiaoResponse;
import com.dorsaza.sns.ptr.IpiaoPull2Refresh;
import com.dorsaza.sns.ptr.OnPull2Refresh;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

public class ShowOrdersActivity extends AppActivity implements OnPull2Refresh<ShowOrder> {

    public static final String extra_category = "extra_category";
    private PullToRefreshListView lvShows;
    private IpiaoPull2Refresh<ShowOrder, ListView> mPull2Refresh;
    private String category;
    private TextView tvEmpty;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_orders;
    }

    @Override
    protected void onBindActionBar(ActionBar actionBar) {
        setBackwardText("我的订单 门票类");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // A null or empty category means no category filter is sent; see putParams.
        category = getIntent().getStringExtra(extra_category);
        tvEmpty = getViewById(R.id.tv_empty);
        lvShows = getViewById(R.id.lv_shows);
        // The helper keeps the loaded orders; getList() is the data that click handling and
        // checkIsEmpty read.
        mPull2Refresh = new IpiaoPull2Refresh<ShowOrder, ListView>(this, lvShows);
        mPull2Refresh.setPull2RefreshListener(this);
        lvShows.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 is the pull-to-refresh header, so data starts at position 1; the
                // check ignores taps on the header.
                int i = position - 1;
                if (i >= 0) {
                    String orderid = mPull2Refresh.getList().get(i).getOrder_id();
                    Bundle bundle = new Bundle();
                    bundle.putString("KEY_ORDER_ID", orderid);
                    // Only the id is passed, so the detail screen takes its fetch-by-id route.
                    gotoActivity(ShowOrderInfoActivity.class, bundle);
                }
            }
        });
        // Registration here is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onBackward(View v) {
        super.onBackward(v);
        defaultFinish();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onPreLoad() {
        showProgressDialog();
    }

    @Override
    public BaseAdapter getAdapter(List<ShowOrder> datas) {
        return new ShowOrderAdapter(this, datas);
    }

    @Override
    public void putParams(Map<String, String> params) {
        // The category key is added only when a category is present, so an unfiltered list sends
        // no such key.
        if (!TextUtils.isEmpty(category)) {
            params.put("category", category);
        }
    }

    @Override
    public void doHttpRequest(Map<String, String> params) {
        doPost("https://www.tickets.example/api/app/showUserOrder.php", params, new IpiaoRequestListener() {
            @Override
            public void onFinish(IpiaoResponse response) {
                // Orders are read from the "order_list" field of the result. The helper gets them
                // together with the server's has-next flag, which controls further paging.
                List<ShowOrder> showOrders = response.readListFromResult("order_list", ShowOrder.class);
                mPull2Refresh.handleResponse(showOrders,response.getHasNext());
                // Runs after the helper has taken the new rows, so the label reflects the merged
                // list.
                checkIsEmpty();
            }
        });
    }

    private void checkIsEmpty() {
        tvEmpty.setVisibility(mPull2Refresh.getList().isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Called on the main thread when ShowOrderInfoActivity posts an Order; this list closes
     * regardless of which order it is.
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
