/*
 * Shows the result of a paid show order: the order id comes from the launching Intent, initView
 * binds the views and posts that id to the order-detail endpoint, and a successful reply is parsed
 * into an Order and written into the status, amount, title and order-number fields. The loaded
 * order lives in a field shared by every exit path, and each path posts it on the default
 * EventBus. The forward action and both buttons then finish the screen, and the order-info button
 * also opens ShowOrderInfoActivity.
 */
package com.dorsaza.sns.activity.show;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.base.AppActivity;
import com.dorsaza.sns.bean.show.Order;
import com.dorsaza.sns.net.volley.IpiaoRequestListener;
import com.dorsaza.sns.net.volley.IpiaoResponse;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class ShowSuccessActivity extends AppActivity {

    /** 支付状态 */
    private TextView tvStatus;

    /** 支付金额 */
    private TextView tvAmount;

    /** 订单名称 */
    private TextView tvName;

    /** 流水号 */
    private TextView tvOrderid;

    /** 取票地点 */
    private TextView tvTakeLocation;

    /** 取票码 */
    private TextView tvTakeNum;

    private TextView tvTips;

    private Button btnOrderInfo;

    private Button btnNavTo;

    private String orderid;

    private Order order;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_success;
    }

    @Override
    protected void onBindActionBar(ActionBar actionBar) {
        hideBackwardView();
        showForwardView();
        setForwardText(R.string.tv_finish);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // getExtras() is null when the Intent carries no extras, so the launcher must supply
        // KEY_ORDER_ID or this line throws; a missing key yields a null id that is passed on to
        // getOrderInfo.
        orderid = getIntent().getExtras().getString("KEY_ORDER_ID");

        tvStatus = getViewById(R.id.tv_status);
        tvAmount = getViewById(R.id.tv_amount);
        tvName = getViewById(R.id.tv_name);

        tvOrderid = getViewById(R.id.tv_orderid);
        tvTakeLocation = getViewById(R.id.tv_take_location);
        tvTakeNum = getViewById(R.id.tv_take_num);
        tvTips = getViewById(R.id.tv_tips);

        btnOrderInfo = getViewById(R.id.btn_order_info);
        btnNavTo = getViewById(R.id.btn_nav_to);
        btnNavTo.setOnClickListener(this);
        btnOrderInfo.setOnClickListener(this);

        btnOrderInfo.setText("订单详情");

        // Runs last because the reply callback writes into the views looked up above.
        getOrderInfo(orderid);
    }

    // 获取订单信息
    private void getOrderInfo(String id) {
        showProgressDialog();

        Map<String, String> params = new HashMap<String, String>();
        params.put("order_id", id);

        String url = "https://www.shopticket.example/api/app/showOrderDetail.php";
        doPost(url, params, new IpiaoRequestListener() {

            @Override
            public void onFinish(IpiaoResponse resp) {
                // The dialog opened before the request is closed first, so it goes away on both
                // success and failure; on failure the server's message is shown and the fields
                // stay empty.
                dismissDialog();
                if (resp.isSuccess()) {
                    // order stays null until a successful reply, so buttons pressed earlier pass
                    // the order id alone and post a blank order.
                    order = resp.readObject(Order.class);
                    displayShowOrder(order);
                } else {
                    showToastShort(resp.getMessage());
                }
            }
        });
    }

    private void displayShowOrder(Order order) {
        // A reply that parses to null leaves every field blank and the button text unchanged.
        if (order != null) {
            // 订单加载完成后才能取到分类名称
            btnNavTo.setText(order.getCategory_name() + "列表");

            tvStatus.setText(order.getStatus_txt());
            // The amount is prefixed with the yuan sign, e.g. a pay amount of 88.00 gives ￥88.00.
            tvAmount.setText(String.format("￥%s", order.getPay_amount()));
            tvName.setText(order.getTitle());
            tvOrderid.setText(order.getOrder_no());

            tvTips.setText("我们会尽快出票并为您安排配送，请耐心等待");
        }
    }

    @Override
    public void onForward(View view) {
        super.onForward(view);
        postOrder();
        defaultFinish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_order_info:
                postOrder();
                // The order is posted before the detail screen starts, and the id travels
                // alongside it so the id is still passed when order is null.
                startActivity(new Intent(this, ShowOrderInfoActivity.class).putExtra(
                        "extra_order", order).putExtra("KEY_ORDER_ID", orderid));
                defaultFinish();
                break;

            case R.id.btn_nav_to:
                postOrder();
                defaultFinish();
                break;
        }
    }

    @Override
    public void onBackward(View view) {
        // Posts before delegating, so subscribers receive the order whatever the base class then
        // does.
        postOrder();
        super.onBackward(view);
    }

    /**
     * Posts the current order (a blank one while it is still loading) on the default EventBus to
     * every Order subscriber. Each exit path calls this first.
     */
    private void postOrder() {
        EventBus.getDefault().post(order != null ? order : new Order());
    }
}
