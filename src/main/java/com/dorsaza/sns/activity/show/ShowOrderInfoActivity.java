/*
 * Displays one ticket order and offers actions that depend on its status. The order either arrives
 * whole as a serialized extra or is fetched by id from the server before the views are filled.
 * initData maps the status code to step icons and to which action buttons show. Cancelling calls
 * the close endpoint and updates the views in place. "查看更多" posts the order on EventBus, which
 * ShowOrdersActivity listens for, then opens the category list.
 */
package com.dorsaza.sns.activity.show;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.PayActivity;
import com.dorsaza.sns.activity.base.BaseActivity;
import com.dorsaza.sns.bean.show.Order;
import com.dorsaza.sns.net.volley.IpiaoRequestListener;
import com.dorsaza.sns.net.volley.IpiaoResponse;
import com.dorsaza.sns.net.volley.VolleyHttpClient;
import com.dorsaza.sns.utils.AlertDialogUtil;
import com.dorsaza.sns.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class ShowOrderInfoActivity extends BaseActivity {

    /**
     * Key for a serialized Order extra. When it is absent, the id is read from "KEY_ORDER_ID"
     * instead.
     */
    public static final String extra_order = "extra_order";
    private ImageView btnBack;

    private LinearLayout statusLayout;
    private ImageView ivStatus1, ivStatus2, ivStatus3;

    private TextView title;
    private TextView statusName;
    private TextView btn2Pay;
    private TextView btnCancel;
    private TextView btn2AInfo;
    private TextView btn2AList;

    private Order order;
    private String orderId;
    private TextView name;
    private TextView tvAddr;
    private TextView tvTime;
    private TextView tvPriceName;
    private TextView tvSum;
    private TextView tvOrderNo;
    private TextView tvAddTime;
    private TextView tvDeliveryAddr;
    private TextView tvDeliveryName;
    private TextView tvPhone;
    private TextView tvDeliveryPrice;
    private TextView tvSumPrice;

    /**
     * Created in onCreate before any request, and used by getOrder and closeOrder.
     */
    private VolleyHttpClient mVolleyHttpClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_order_info);
        mVolleyHttpClient = new VolleyHttpClient(this);
        findView();
        // Two entry routes exist. With an Order extra the screen fills at once; with only an id
        // the views stay unfilled until getOrder succeeds, and order remains null until then.
        order = (Order) getIntent().getSerializableExtra(extra_order);
        if (order == null) {
            orderId = getIntent().getStringExtra("KEY_ORDER_ID");
            getOrder();
        } else {
            orderId = order.getOrder_id();
            initData();
        }
    }

    private void findView() {
        btnBack = (ImageView) findViewById(R.id.btnBack);
        ivStatus1 = (ImageView) findViewById(R.id.ivStatus1);
        ivStatus2 = (ImageView) findViewById(R.id.ivStatus2);
        ivStatus3 = (ImageView) findViewById(R.id.ivStatus3);
        title = (TextView) findViewById(R.id.title);
        statusName = (TextView) findViewById(R.id.statusName);
        btn2Pay = (TextView) findViewById(R.id.btn2Pay);
        btnCancel = (TextView) findViewById(R.id.btnCancel);
        btn2AInfo = (TextView) findViewById(R.id.btn2AInfo);
        btn2AList = (TextView) findViewById(R.id.btn2AList);
        name = (TextView) findViewById(R.id.name);
        tvAddr = (TextView) findViewById(R.id.tvAddr);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvPriceName = (TextView) findViewById(R.id.tvPriceName);
        tvSum = (TextView) findViewById(R.id.tvSum);
        tvOrderNo = (TextView) findViewById(R.id.tvOrderNo);
        tvAddTime = (TextView) findViewById(R.id.tvAddTime);
        tvDeliveryAddr = (TextView) findViewById(R.id.tvDeliveryAddr);
        tvDeliveryName = (TextView) findViewById(R.id.tvDeliveryName);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvDeliveryPrice = (TextView) findViewById(R.id.tvDeliveryPrice);
        tvSumPrice = (TextView) findViewById(R.id.tvSumPrice);
        statusLayout = (LinearLayout) findViewById(R.id.statusLayout);

        btnBack.setOnClickListener(this);
        btn2Pay.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btn2AInfo.setOnClickListener(this);
        btn2AList.setOnClickListener(this);

        title.setText("订单详情");
    }

    private void initData() {
        // Requires order to be non-null. Prices are shown with a "￥" prefix prepended to the raw
        // fee and amount strings.
        statusName.setText("状态：" + order.getStatus_txt());
        name.setText(order.getTitle());
        tvAddr.setText(order.getVenue());
        tvTime.setText(order.getShow_time());
        tvPriceName.setText(order.getPrice_name());
        tvSum.setText(order.getTicket_count());
        tvOrderNo.setText(order.getOrder_no());
        tvAddTime.setText(order.getAdd_time());
        tvDeliveryAddr.setText(order.getUser_address());
        tvDeliveryName.setText(order.getReceiver_name());
        tvPhone.setText(order.getMobile());
        tvDeliveryPrice.setText("￥" + order.getPayment_fee());
        tvSumPrice.setText("￥" + order.getPay_amount());
        String status = order.getStatus();// 状态

        // The status string picks one of four layouts. Only "0" shows the pay and cancel buttons,
        // with the first of three step icons lit. "9" lights all three. Any status not listed
        // falls to the last branch, which lights two.
        if ("0".equals(status)) {// 待付款
            statusLayout.setVisibility(View.VISIBLE);
            ivStatus1.setImageResource(R.drawable.sign_dd_blue);
            ivStatus2.setImageResource(R.drawable.sign_dd_hui);
            ivStatus3.setImageResource(R.drawable.sign_dd_hui);
            btn2Pay.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.VISIBLE);
            btn2AInfo.setVisibility(View.GONE);
            btn2AList.setVisibility(View.GONE);
        } else if ("9".equals(status)) {
            statusLayout.setVisibility(View.VISIBLE);
            ivStatus1.setImageResource(R.drawable.sign_dd_blue);
            ivStatus2.setImageResource(R.drawable.sign_dd_blue);
            ivStatus3.setImageResource(R.drawable.sign_dd_blue);
            btn2Pay.setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);
            btn2AInfo.setVisibility(View.VISIBLE);
            btn2AList.setVisibility(View.VISIBLE);
        } else if ("4".equals(status) || "5".equals(status) || "2".equals(status)) {// 这些状态不显示进度
            statusLayout.setVisibility(View.GONE);
            btn2Pay.setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);
            btn2AInfo.setVisibility(View.VISIBLE);
            btn2AList.setVisibility(View.VISIBLE);
        } else {
            statusLayout.setVisibility(View.VISIBLE);
            ivStatus1.setImageResource(R.drawable.sign_dd_blue);
            ivStatus2.setImageResource(R.drawable.sign_dd_blue);
            ivStatus3.setImageResource(R.drawable.sign_dd_hui);
            btn2Pay.setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);
            btn2AInfo.setVisibility(View.VISIBLE);
            btn2AList.setVisibility(View.VISIBLE);
        }

    }

    private void getOrder() {
        showProgressDialog();
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        // Posts the order id and, on success, parses the response into an Order and fills the
        // views. A failure only shows the server message, leaving the views unfilled.
        mVolleyHttpClient.post("https://www.tickets.example/api/app/showOrderDetail.php", params, new IpiaoRequestListener() {
            @Override
            public void onFinish(IpiaoResponse response) {
                dismissDialog();
                if (response.isSuccess()) {
                    order = response.readObject(Order.class);
                    initData();
                } else {
                    showToastShort(response.getMessage());
                }
            }
        });
    }

    private void closeOrder() {
        showProgressDialog();
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        mVolleyHttpClient.post("https://www.tickets.example/api/app/showOrderClose.php", params, new IpiaoRequestListener() {
            @Override
            public void onFinish(IpiaoResponse response) {
                dismissDialog();
                // On success the screen is updated locally without refetching, so the order object
                // keeps its old status. The detail and list buttons are left as they were.
                if (response.isSuccess()) {
                    ToastUtil.getInstance(ShowOrderInfoActivity.this).show("取消成功");
                    statusLayout.setVisibility(View.GONE);
                    statusName.setText("已取消");
                    btn2Pay.setVisibility(View.GONE);
                    btnCancel.setVisibility(View.GONE);
                } else {
                    showToastShort(response.getMessage());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btn2AInfo:// 门票详情
                // Opens the show detail for the order's aid and closes this screen.
                if (order != null) {
                    startActivity(new Intent(this, ShowInfoActivity.class).putExtra("extra_id", order.getAid()));
                    defaultFinish();
                }
                break;
            case R.id.btn2AList:// 查看更多
                // Opens the list for the order's category and posts the order before finishing.
                // ShowOrdersActivity receives that post and closes itself too.
                startActivity(new Intent(this, ShowListActivity.class).putExtra(ShowListActivity.extra_category, order.getCategory()));
                postOrder();
                defaultFinish();
                break;
            case R.id.btn2Pay:// 去付款
                // Passes the amount and id to PayActivity and tells it to return to the show flow.
                // This screen stays open underneath.
                startActivity(new Intent(this, PayActivity.class).putExtra("KEY_ORDER_AMOUNT", order.getPay_amount()).putExtra("KEY_ORDER_ID", orderId)
                        .putExtra("KEY_JUMPP_TO", PayActivity.JUMP_TO_SHOW));
                break;
            case R.id.btnCancel:// 取消订单
                // Cancellation runs only after the user confirms. The second button has no
                // listener, so it just dismisses the dialog.
                AlertDialogUtil.AlertDialogYesOrNo(this, "取消订单？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        closeOrder();
                    }
                }, null, "确认", "下次再说");
                break;
        }
    }

    private void postOrder() {
        // Any registered subscriber for Order on the default bus receives this object;
        // ShowOrdersActivity finishes when it does.
        EventBus.getDefault().post(order);
    }

}
