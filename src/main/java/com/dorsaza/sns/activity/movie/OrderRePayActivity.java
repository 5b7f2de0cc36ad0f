/*
 * Shows an unpaid ticket order and lets the user pay it again. The summary comes from the
 * MyOrderItem intent extra. A detail request then fills the unit price, snack fee and seat list
 * and keeps the LockSeat response. The repay button re-locks the seats with that response's order
 * number and, on success, opens OrderActivity with the lock data; when that screen returns
 * RESULT_OK, this one also finishes with RESULT_OK.
 */
package com.dorsaza.sns.activity.movie;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.base.BaseActivity;
import com.dorsaza.sns.api.RequestListener;
import com.dorsaza.sns.api.TicketAPI;
import com.dorsaza.sns.api.UserAPI;
import com.dorsaza.sns.bean.LockSeat;
import com.dorsaza.sns.bean.MyOrderItem;
import com.dorsaza.sns.utils.JSONHelper;
import com.dorsaza.sns.utils.JsonUtil;
import com.dorsaza.sns.utils.LogUtil;
import com.dorsaza.sns.utils.SPUtil;

import java.text.DecimalFormat;
import java.util.Vector;

/**
 * Class name：OrderRePayActivity() <br>
 * Class description：订单详情 <br>
 * PS：订单详情
 */
public class OrderRePayActivity extends BaseActivity {
    private TextView tvOrder, tvStatus, tvTime, tvFilmName, tvCinemaName, tvSession, tvSeatNum, tvPrice, tvTotalCount, tvTitleName, tvCommidity;
    private Button btnBack, btnRepay;
    private View backLayout;
    /**
     * Order summary from the caller; without it nothing is displayed and no detail request is
     * made.
     */
    private MyOrderItem orderItem;
    private String order_no;

    private TicketAPI ticketAPI;
    private UserAPI userAPI;
    /**
     * Set by the detail response. reLockSeat checks it, so repay does nothing until the detail has
     * loaded.
     */
    private LockSeat lockSeat;
    /**
     * First ticket of the detail response; it supplies the unit price and the hall name for the
     * seat text.
     */
    private LockSeat.LockSeatTicketItem lockSeatTicketItem = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_repay);

        initView();
        initData();
    }

    public void initView() {
        tvOrder = (TextView) findViewById(R.id.tvOrder);
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvFilmName = (TextView) findViewById(R.id.tvFilmName);
        tvCinemaName = (TextView) findViewById(R.id.tvCinemaName);
        tvSession = (TextView) findViewById(R.id.tvSession);
        tvSeatNum = (TextView) findViewById(R.id.tvSeatNum);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        tvTotalCount = (TextView) findViewById(R.id.tvTotalCount);
        btnBack = (Button) findViewById(R.id.back);
        backLayout = findViewById(R.id.back_layout);
        btnRepay = (Button) findViewById(R.id.btnRepay);
        tvTitleName = (TextView) findViewById(R.id.titleText);//标题
        tvCommidity = (TextView) findViewById(R.id.tvCommidity);// 小吃费用
        tvTitleName.setText(getString(R.string.f_re_pay));

        btnBack.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        btnRepay.setOnClickListener(this);
    }

    private void initData() {
        ticketAPI = TicketAPI.getInstance();
        userAPI = UserAPI.getInstance();

        intent = getIntent();
        if (intent.getSerializableExtra("orderItem") != null) {
            orderItem = (MyOrderItem) intent.getSerializableExtra("orderItem");
        }
        if (orderItem != null) {
            LogUtil.logd("test", "orderItem.ticket_list" + orderItem.ticket_list.size());
            tvOrder.setText(String.format(getString(R.string.order_and_space), orderItem.order_no));
            tvStatus.setText(String.format(getString(R.string.status_and_space), getString(R.string.my_order_no_payment)));
            tvTime.setText(String.format(getString(R.string.order_time_and_space), orderItem.add_time));
            tvFilmName.setText(String.format(getString(R.string.film_name_and_space), orderItem.film_name));
            tvCinemaName.setText(String.format(getString(R.string.film_cinema_and_space), orderItem.cinema_name));
            tvSession.setText(String.format(getString(R.string.film_session_and_space), orderItem.ShowDate));
            // Seats stay blank here until setSeatText fills them once the detail arrives.
            tvSeatNum.setText(String.format(getString(R.string.film_seat_and_space), ""));
            // pay_amount and TicketCount fill the total-line format in that order.
            tvTotalCount.setText(String.format(getString(R.string.total_and_space), orderItem.pay_amount, orderItem.TicketCount));

            order_no = orderItem.order_no;
            loadData();
        }
    }

    private void loadData() {
        // Requests the order detail with the logged-in user's auth, and listener handles the
        // response.
        userAPI.getOrderDetail(loginToken.getUserAuth(), "detail", order_no, listener);
    }

    RequestListener listener = new RequestListener() {
        @Override
        public void onStart() {
            showUpdate(true);
        }

        @Override
        public void onFailure(String result) {
            hideUpdate();
        }

        @Override
        public void onComplete(String result) {
            hideUpdate();
            // Empty results are ignored. Status 1 is success, and any other status shows the
            // server message.
            if (TextUtils.isEmpty(result))
                return;
            if (JSONHelper.getStatus(result) == 1) {
                lockSeat = (LockSeat) JsonUtil.getModeSkippingBadData(result, LockSeat.class);
                if (lockSeat != null && lockSeat.data != null) {
                    // Only an order with a positive order_id is displayed.
                    if (lockSeat.data.order_id > 0) {


                        float singlePrice = 0.0f;
                        if (lockSeat.data.ticket_list != null && lockSeat.data.ticket_list.size() > 0) {
                            lockSeatTicketItem = lockSeat.data.ticket_list.get(0);
                            // The unit price is the first ticket's sale_price plus its sale_fee,
                            // shown with two decimals; for example "35.00" and 2.0 give 37.00.
                            singlePrice = Float.parseFloat(lockSeatTicketItem.sale_price) +lockSeatTicketItem.sale_fee;
                        }
                        tvPrice.setText(String.format(getString(R.string.price_and_space), new DecimalFormat("0.00").format(singlePrice)));//单价

                        // The server's order number replaces the one from the intent, and it is
                        // the one re-locked later.
                        order_no = lockSeat.data.order_no;//订单号


                        float commodityPrice = 0.0f;// 小吃费用
                        // An empty snack fee counts as 0, and a zero fee hides the line; a fee of
                        // "12.5" is shown as 12.50.
                        if (!TextUtils.isEmpty(lockSeat.data.commodity_price))//小吃费用
                            commodityPrice = Float.parseFloat(lockSeat.data.commodity_price);
                        if (commodityPrice == 0) {
                            tvCommidity.setVisibility(View.GONE);
                        } else {
                            tvCommidity.setVisibility(View.VISIBLE);
                            tvCommidity.setText(String.format(getString(R.string.commidity_and_space), new DecimalFormat("0.00").format(commodityPrice)));//小吃费用

                        }

                        // setSeatText needs lockSeatTicketItem, which the block above sets
                        // whenever the ticket list is non-empty.
                        setSeatText();
                    }
                }
            } else {
                showToastShort(JSONHelper.getMsgFromString(result));

            }
        }
    };

    RequestListener reLockSeatListener = new RequestListener() {
        @Override
        public void onStart() {
            showUpdate();
        }

        @Override
        public void onFailure(String result) {
            showToast(getString(R.string.network_exception));
            hideUpdate();
        }

        @Override
        public void onComplete(String result) {
            hideUpdate();
            if (!TextUtils.isEmpty(result)) {
                // On success the lock data goes to OrderActivity with request code 0, which
                // onActivityResult watches. Any other status means the order can no longer be
                // paid.
                if (JSONHelper.getStatus(result) == 1) {

                    intent = new Intent(OrderRePayActivity.this, OrderActivity.class);
                    intent.putExtra("from", "OrderRePayActivity");
                    intent.putExtra("lockSeat", lockSeat.data);
                    startActivityForResult(intent, 0);

                } else {
                    // 错误信息处理
                    showToast("订单已经失效，请重新下订单");
                }
            }

        }
    };

    /**
     * Builds the hall name followed by all seat names, with commas between them after the first;
     * hall "H1" with seats "A1" and "A2" gives "H1A1,A2". An empty ticket list leaves the seat
     * text blank.
     */
    private void setSeatText() {
        //判断是否有座位
        Vector<LockSeat.LockSeatTicketItem> lockSeatTicketList = lockSeat.data.ticket_list;
        if (lockSeatTicketList != null && lockSeatTicketList.size() > 0) {
            String desc = lockSeatTicketItem.hall_name; //描述信息
            for (int i = 0; i < lockSeatTicketList.size(); i++) {
                LockSeat.LockSeatTicketItem ticketItem = lockSeatTicketList.get(i);
                if (i == 0) {
                    desc += ticketItem.seat_name;
                } else {
                    desc += "," + ticketItem.seat_name;
                }
            }
            LogUtil.logd("seat:" + desc);
            tvSeatNum.setText(String.format(getString(R.string.film_seat_and_space), desc));
        }
    }

    private void reLockSeat() {
        if (lockSeat != null && lockSeat.data != null) {
            // Uses the stored userAuth value, with an empty string as the default, and the order
            // number from the detail response.
            ticketAPI.reLockSeat(SPUtil.getUserData(this, "userAuth", ""), lockSeat.data.order_no, reLockSeatListener);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnRepay:
                reLockSeat();
                break;
            case R.id.back_layout:
            case R.id.back:
                // Leaving by back sets no result.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the order screen (request 0) closes this page with RESULT_OK; any
        // other result keeps it open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }
}
