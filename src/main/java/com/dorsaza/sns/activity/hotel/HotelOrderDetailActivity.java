/*
 * Loads one hotel order by the id passed in the launch extras, shows its details, and lets the
 * user pay, cancel, call the hotel or open the hotel page depending on the order status. initView
 * wires the two bottom buttons and posts the detail request right away. On success the parsed
 * order is kept in hotelOrder and rendered by displayHotelOrder, which also stores the status code
 * that onClick reads to decide what each button does. A failed request or a null order closes the
 * screen. Cancelling goes through a confirmation dialog to closeOrder, which on success switches
 * the view to its cancelled state and posts the order id on the default EventBus.
 */
package com.dorsaza.sns.activity.hotel;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.PayActivity;
import com.dorsaza.sns.activity.base.AppActivity;
import com.dorsaza.sns.bean.OrderProgress;
import com.dorsaza.sns.bean.hotel.HotelOrder;
import com.dorsaza.sns.net.volley.IpiaoRequestListener;
import com.dorsaza.sns.net.volley.IpiaoResponse;
import com.dorsaza.sns.utils.AlertDialogUtil;
import com.dorsaza.sns.utils.Util;
import com.dorsaza.sns.widget.OrderProgressView;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Desc: 酒店订单详情
 */

public class HotelOrderDetailActivity extends AppActivity {
    /**
     * Left action button: it cancels the order while status is "0" and otherwise dials the hotel;
     * displayHotelOrder rewrites its label to match.
     */
    private Button btnNavTo;
    /**
     * Right action button: it opens payment while status is "0" and otherwise opens the hotel
     * detail page.
     */
    private Button btnOrderInfo;
    private View llBottom;
    private View llUncancelable;
    private OrderProgressView opvProgress;

    private TextView tvStatus;
    private TextView tvAmount;
    private TextView tvName;
    private TextView tvOrderid;
    private TextView tvRoomType;
    private TextView tvDate;
    private TextView tvRoomCount;
    private TextView tvDateLatest;
    private TextView tvConsumer;
    private TextView tvMobile;
    private TextView tvOrderDate;
    private TextView tvPaymentStatus;
    private TextView llVoucher;
    /**
     * Order id from the launch extras, reused by the close request and the payment screen.
     */
    private String orderid;
    /**
     * Status code copied from the loaded order; it is set only once an order has been displayed.
     */
    private String status;
    /**
     * Last parsed order; onClick reads its price, aid and hotel phone from here.
     */
    private HotelOrder hotelOrder;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hotel_order_detail;
    }

    @Override
    protected void onBindActionBar(ActionBar bar) {
        setTitleText("订单详情");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tvName = getViewById(R.id.tv_name);
        tvOrderid = getViewById(R.id.tv_orderid);
        tvRoomType = getViewById(R.id.tv_room_type);
        tvDate = getViewById(R.id.tv_date);
        tvRoomCount = getViewById(R.id.tv_room_count);
        tvDateLatest = getViewById(R.id.tv_date_latest);
        tvConsumer = getViewById(R.id.tv_consumer);
        tvMobile = getViewById(R.id.tv_mobile);
        tvOrderDate = getViewById(R.id.tv_order_date);
        tvAmount = getViewById(R.id.tv_amount);
        tvPaymentStatus = getViewById(R.id.tv_payment_status);
        tvStatus = getViewById(R.id.tv_status);
        btnOrderInfo = getViewById(R.id.btn_order_info);

        btnNavTo = getViewById(R.id.btn_nav_to);
        llBottom = getViewById(R.id.ll_pay_success_bottom);
        llUncancelable = getViewById(R.id.ll_uncancelable);
        opvProgress = getViewById(R.id.opv_progress);

        btnNavTo.setOnClickListener(this);
        btnOrderInfo.setOnClickListener(this);

        // Default labels shown until the order loads; displayHotelOrder overwrites them for each
        // status.
        btnOrderInfo.setText("酒店详情");
        btnNavTo.setText("联系酒店");
        // The launching screen must supply the order id under KEY_ORDER_ID.
        orderid = getIntent().getExtras().getString("KEY_ORDER_ID");
        getOrderInfo(orderid);
    }

    private void getOrderInfo(String id) {
        // The dialog is dismissed first in the callback, so it closes on both success and failure.
        // A failure shows the server message and finishes the activity, since there is nothing to
        // show.
        showProgressDialog();
        Map<String, String> map = new HashMap<>();
        map.put("order_id", id);
        doPost("http://www.ticket.example/api/app/hotelOrderDetail.php", map, new IpiaoRequestListener() {
            @Override
            public void onFinish(IpiaoResponse response) {
                dismissDialog();
                if (response.isSuccess()) {
                    // If this parse gives null, displayHotelOrder finishes the screen instead of
                    // rendering.
                    hotelOrder = response.readObject(HotelOrder.class);
                    displayHotelOrder(hotelOrder);
                } else {
                    showToastShort(response.getMessage());
                    defaultFinish();
                }
            }
        });
    }

    /**
     * Asks the server to close the current order. It is reached only after the user confirms the
     * cancel dialog.
     */
    private void closeOrder() {
        showProgressDialog();
        Map<String, String> map = new HashMap<>();
        map.put("order_id", orderid);
        doPost("http://www.ticket.example/api/app/hotelOrderClose.php", map, new IpiaoRequestListener() {
            @Override
            public void onFinish(IpiaoResponse response) {
                dismissDialog();
                if (response.isSuccess()) {
                    setOrderClose();
                    // Posts the bare id string on the default bus, so subscribers registered for
                    // String events learn which order was closed.
                    EventBus.getDefault().post(orderid);
                } else {
                    showToastShort(response.getMessage());
                }
            }
        });
    }

    /**
     * Puts the screen in its cancelled state: both status fields get the cancelled text, and the
     * progress view, bottom bar and ll_uncancelable view are hidden. It is used after a successful
     * close and when a loaded order already has status "2".
     */
    private void setOrderClose() {
        tvStatus.setText("已取消");
        tvPaymentStatus.setText("已取消");
        opvProgress.setVisibility(View.GONE);
        llBottom.setVisibility(View.GONE);
        llUncancelable.setVisibility(View.GONE);
    }

    private void displayHotelOrder(HotelOrder ho) {
        if(ho == null) {
            defaultFinish();
            return;
        }
        tvStatus.setText(String.format("状态：%s", ho.getStatus_txt()));
        tvAmount.setText(String.format("￥%s", ho.getPayment_price()));
        tvName.setText(ho.getHotel_name());
        tvOrderid.setText(ho.getOrder_id());
        tvRoomType.setText(ho.getRoom_name());
        tvRoomCount.setText(ho.getRoom_count());
        tvDate.setText(toDateStr(ho));
        tvMobile.setText(ho.getMobile());
        tvConsumer.setText(ho.getReal_name());
        tvOrderDate.setText(ho.getAdd_date());
        tvPaymentStatus.setText(ho.getStatus_txt());

        List<OrderProgress> progresses = ho.getProgress_list();
        // The status code drives the switch below and is kept for onClick. Code "0" gets the
        // cancel and pay actions without the ll_uncancelable view. Code "2" goes straight to the
        // cancelled state.
        status = ho.getStatus();
        switch (status) {
            case "0":
                btnNavTo.setText("取消订单");
                btnOrderInfo.setText("去支付");
                llBottom.setVisibility(View.VISIBLE);
                llUncancelable.setVisibility(View.GONE);
                opvProgress.setVisibility(View.VISIBLE);
                opvProgress.displayProgressView(progresses);
                break;
            // Codes "1" and "9" get exactly the same setup as the default branch: contact and
            // detail buttons, the ll_uncancelable view and the progress list.
            case "1":
            case "9":
                btnNavTo.setText("联系酒店");
                btnOrderInfo.setText("酒店详情");
                llBottom.setVisibility(View.VISIBLE);
                llUncancelable.setVisibility(View.VISIBLE);
                opvProgress.setVisibility(View.VISIBLE);
                opvProgress.displayProgressView(progresses);
                break;
            case "2":
                setOrderClose();
                break;
            default:
                btnNavTo.setText("联系酒店");
                btnOrderInfo.setText("酒店详情");
                llBottom.setVisibility(View.VISIBLE);
                llUncancelable.setVisibility(View.VISIBLE);
                opvProgress.setVisibility(View.VISIBLE);
                opvProgress.displayProgressView(progresses);
                break;
        }
    }

    /**
     * Builds the stay line from start and end dates sent as yyyy-MM-dd, reformatting each as
     * MM月dd日 between fixed labels and ending with the night count. If either date fails to parse,
     * the catch branch appends the raw strings as received.
     */
    private String toDateStr(HotelOrder ho) {
        String fromTime = ho.getStart_date();
        String toTime = ho.getEnd_date();
        String nights = ho.getNights();

        String dateStr;
        try {
            StringBuilder builder = new StringBuilder();
            // Both formats use the default time zone, so parsing then formatting keeps the same
            // calendar day.
            SimpleDateFormat source = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat target = new SimpleDateFormat("MM月dd日");
            builder.append("入住：");
            builder.append(target.format(source.parseObject(fromTime)));
            builder.append(" 离店：");
            builder.append(target.format(source.parseObject(toTime)));
            // The night count is the server's value as given, not computed from the two dates.
            builder.append("共").append(nights).append("晚");
            dateStr = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            StringBuilder builder = new StringBuilder();
            builder.append("入住：");
            builder.append(fromTime);
            builder.append(toTime);
            builder.append("共").append(nights).append("晚");
            dateStr = builder.toString();
        }

        return dateStr;
    }

    @Override
    public void onBackward(View v) {
        super.onBackward(v);
        defaultFinish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_order_info:
                // With status "0" this is the pay button. The payment screen receives the order
                // id, the amount and the hotel jump target.
                if(TextUtils.equals("0", status)) {
                    Bundle extras = new Bundle();
                    extras.putString("KEY_ORDER_ID", orderid);
                    extras.putString("KEY_ORDER_AMOUNT", hotelOrder.getPayment_price());
                    extras.putInt("KEY_JUMPP_TO", PayActivity.JUMP_TO_HOTEL);
                    gotoActivity(PayActivity.class, extras);
                } else {
                    // For any other status it opens the hotel page by the order's aid.
                    Bundle extras = new Bundle();
                    extras.putString("KEY_AID", hotelOrder.getAid());
                    gotoActivity(HotelDetailActivity.class, extras);
                }
                break;
            case R.id.btn_nav_to:
                // With status "0" this is a cancel button behind a yes/no dialog; only the confirm
                // choice has a listener, which calls closeOrder.
                if(TextUtils.equals("0", status)) {
                    AlertDialogUtil.AlertDialogYesOrNo(this, "取消订单？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            closeOrder();
                        }
                    }, null, "确认", "下次再说");
                } else {
                    // Otherwise it dials the hotel phone number from the loaded order.
                    phoneCall(hotelOrder.getHotel_tel());
                }
                break;
        }
    }

    private void phoneCall(String mobilePhone) {
        Util.callPhoneNum(this, mobilePhone);
    }
}
