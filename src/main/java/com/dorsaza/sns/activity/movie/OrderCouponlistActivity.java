/*
 * Lets the user pick coupons for a movie ticket order and sends the choice back to the caller. On
 * create it reads the order number and the earlier selected coupons from the intent. It then loads
 * all coupons from the server into couponBeans and merges the earlier selection into that list.
 * Tapping a row or entering a code sends a verify or cancel request, and CouponListener then
 * updates the selected flags, the pay amount and the empty-state views. Going back returns the
 * selected coupons and the latest pay amount with RESULT_OK.
 */
package com.dorsaza.sns.activity.movie;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.base.BaseActivity;
import com.dorsaza.sns.adapter.CouponAdapter;
import com.dorsaza.sns.api.RequestListener;
import com.dorsaza.sns.api.TicketAPI;
import com.dorsaza.sns.bean.CouponBean;
import com.dorsaza.sns.bean.CouponListBean;
import com.dorsaza.sns.bean.CouponReturn;
import com.dorsaza.sns.utils.JSONHelper;
import com.dorsaza.sns.utils.JsonUtil;
import com.dorsaza.sns.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券选择页
 */
public class OrderCouponlistActivity extends BaseActivity {

    private static final String REQUEST_TYPE = "all";// 此处固定为all

    private RecyclerView recyclerView;
    private View emptyView;
    private EditText couponEdt;
    private Button exchangeBtn;
    private View backLayout;
    private View titleLayout;
    private Button backBtn;
    private TextView titleTxt;

    private CouponAdapter adapter;

    /**
     * Stays null until a verify or cancel request succeeds, so the caller can receive a null
     * payAmount.
     */
    private String payAmount;// 使用优惠券后的应付金额
    /**
     * The adapter is built on this same list object, and every change is made to it in place and
     * followed by notifyDataSetChanged.
     */
    private List<CouponBean> couponBeans = new ArrayList<CouponBean>();

    /**
     * May be null when the caller passes no data; updateCouponList checks for that.
     */
    private ArrayList<CouponBean> usedBeans;// 已选、验证的优惠券

    private String orderNo;// 影票订单号

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_coupon_layout);

        // The intent data is read first so updateCouponList can merge usedBeans. initView must run
        // before initAdapter, which needs recyclerView, and initAdapter must run before
        // setListeners, which attaches a listener to the adapter.
        getLastPageData();
        initView();
        initTitle();
        initAdapter();
        showCouponList();
        setListeners();
    }

    private void getLastPageData() {
        // 影票订单号
        orderNo = getIntent().getStringExtra("order_no");

        // 传递过来的优惠券选中数据
        usedBeans = getIntent().getParcelableArrayListExtra("data");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both back controls return the same result as onBackPressed: the selected coupons and
            // payAmount with RESULT_OK.
            case R.id.back_layout:
            case R.id.back:// 返回键
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("data", getSelectBeans());
                intent.putExtra("payAmount", payAmount);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.exchange_btn:// 使用输入框内容进行验证
                // Whitespace-only input is ignored, and the field is cleared as soon as the
                // request is sent, before any response arrives.
                String couponStr = couponEdt.getText().toString().trim();
                if (!TextUtils.isEmpty(couponStr)) {
                    verifyCoupon(couponStr, orderNo);
                    couponEdt.setText("");
                }
                break;

            default:
                break;
        }
    }

    private void initTitle() {
        backBtn = (Button) findViewById(R.id.back);
        backLayout = findViewById(R.id.back_layout);
        titleLayout = findViewById(R.id.topBar);
        titleTxt = (TextView) findViewById(R.id.titleText);

        titleLayout.setBackgroundColor(getResources().getColor(R.color.indicator_bg_color));
        backBtn.setBackgroundResource(R.drawable.gary_arrowbtn);
        titleTxt.setText(getString(R.string.use_coupon));
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        couponEdt = (EditText) findViewById(R.id.coupon_edt);
        exchangeBtn = (Button) findViewById(R.id.exchange_btn);
        emptyView = findViewById(R.id.emptyView);
    }

    private void setListeners() {
        backLayout.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        exchangeBtn.setOnClickListener(this);

        adapter.setOnItemClickListener(new CouponAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 点击未过期的优惠券：已选中则取消，未选中则验证
                pos = position;
                CouponBean bean = couponBeans.get(position);
                // Taps on expired coupons do nothing. A selected coupon is cancelled by its info
                // id, and nothing happens if that id is empty; an unselected coupon is verified by
                // its serial number against this order.
                if (!bean.isExpired()) {
                    if (bean.isSelected()) {// 取消验证
                        String id = bean.getInfo_id();
                        if (!TextUtils.isEmpty(id)) {
                            cancelCoupon(id);
                        }
                    } else {// 验证
                        verifyCoupon(bean.getSerial_number(), orderNo);
                    }
                }
            }
        });
    }

    /**
     * Written on each row tap and read by CouponListener only when a cancel succeeds; verify
     * responses don't use it.
     */
    private int pos;// 选中优惠券的索引

    private void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CouponAdapter(this, couponBeans);
        adapter.setIsCheckable(true);
        recyclerView.setAdapter(adapter);
    }

    private void showCouponList() {
        // The response is handled by couponListListener.
        TicketAPI.getInstance().showCouponList(REQUEST_TYPE, couponListListener);
    }

    RequestListener couponListListener = new RequestListener() {

        @Override
        public void onStart() {
        }

        @Override
        public void onComplete(String result) {
            // A null parse result or missing data shows the empty view. Otherwise the server
            // coupons are appended and then merged with usedBeans.
            CouponListBean listBean = (CouponListBean) JsonUtil.getModeSkippingBadData(result, CouponListBean.class);
            if (listBean != null && listBean.getData() != null) {
                couponBeans.addAll(listBean.getData());
                updateCouponList();
            } else {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailure(String result) {

        }
    };

    /**
     * 优惠券验证或取消的回调
     */
    class CouponListener implements RequestListener {
        /**
         * True for a verify (add) request and false for a cancel; it decides how a successful
         * response changes couponBeans.
         */
        private boolean isAdd;

        public CouponListener(boolean isAdd) {
            this.isAdd = isAdd;
        }

        @Override
        public void onStart() {
            showUpdate();
        }

        @Override
        public void onComplete(String result) {
            hideUpdate();

            // An empty result is ignored once the progress indicator is hidden. Status 1 means
            // success, and any other status shows the server message.
            if (!TextUtils.isEmpty(result)) {
                if (JSONHelper.getStatus(result) == 1) {
                    CouponReturn couponReturn = (CouponReturn) JsonUtil.getModeSkippingBadData(result, CouponReturn.class);
                    // The amount still to pay after coupons is taken from balance_info on every
                    // successful verify or cancel, so the latest success sets the value returned.
                    payAmount = couponReturn.getData().balance_info.to_pay;

                    LogUtil.e("pay " + payAmount);

                    if (isAdd) {
                        // The verified coupon comes back as serial_info, and the returned info_id
                        // is attached to it so the coupon can be cancelled later.
                        CouponBean bean = couponReturn.getData().serial_info;
                        bean.setInfo_id(couponReturn.getData().info_id);
                        addToCouponList(bean);
                    } else {
                        removeFromCouponList(pos);
                    }

                    // Recomputed after each change so the empty view and the list are never shown
                    // together.
                    if (couponBeans.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    showToastShort(JSONHelper.getMsgFromString(result));
                }
            }
        }

        @Override
        public void onFailure(String result) {
            hideUpdate();
            showToast("网络异常", R.drawable.tc_wrong);
        }
    }

    private void verifyCoupon(String couponStr, String orderNo) {
        // Used both for typed codes and for taps on unselected listed coupons.
        TicketAPI.getInstance().addCoupon(couponStr, orderNo, new CouponListener(true));
    }

    private void cancelCoupon(String info_id) {
        TicketAPI.getInstance().cancelCoupon(info_id, new CouponListener(false));
    }

    /**
     * Matches by serial number. A match is marked selected, given the new info id, put back at its
     * own index and scrolled to. A coupon not in the list, such as a typed code, is inserted
     * selected at the top. Example: for [A,B,C], verifying B leaves [A,B*,C] and scrolls to 1,
     * while verifying D gives [D*,A,B,C].
     */
    private void addToCouponList(CouponBean bean) {
        boolean ifExists = false;
        for (int i = 0; i < couponBeans.size(); i++) {
            CouponBean couponBean = couponBeans.get(i);
            if (couponBean.getSerial_number().equals(bean.getSerial_number())) {
                ifExists = true;
                couponBean.setIsSelected(true);
                couponBean.setInfo_id(bean.getInfo_id());
                couponBeans.remove(i);
                couponBeans.add(i, couponBean);
                recyclerView.smoothScrollToPosition(i);
                break;
            }
        }
        if (!ifExists) {
            bean.setIsSelected(true);
            couponBeans.add(0, bean);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Unmarks the row at position without moving it; the position comes from the last tapped row.
     */
    private void removeFromCouponList(int position) {
        CouponBean couponBean = couponBeans.get(position);
        couponBean.setIsSelected(false);
        couponBeans.remove(position);
        couponBeans.add(position, couponBean);

        adapter.notifyDataSetChanged();
    }

    /**
     * Each selected bean is inserted at index 0, so the result is in reverse list order: selected
     * rows at 1 and 3 return [row 3, row 1].
     */
    private ArrayList<CouponBean> getSelectBeans() {
        ArrayList<CouponBean> beans = new ArrayList<CouponBean>();
        for (int i = 0; i < couponBeans.size(); i++) {
            CouponBean bean = couponBeans.get(i);
            if (bean.isSelected()) {
                beans.add(0, bean);
            }
        }
        return beans;
    }

    /**
     * Each earlier selected bean that equals a listed one, by CouponBean.equals, takes that
     * entry's slot at the same index; any other is added at the top. Example: list [A,B] and used
     * [B',C'] with B' equal to B give [C',A,B']. Both branches refresh the adapter and toggle the
     * empty view.
     */
    private synchronized void updateCouponList() {
        if (usedBeans != null && usedBeans.size() >= 1) {
            for (int i = 0; i < usedBeans.size(); i++) {
                CouponBean bean = usedBeans.get(i);
                if (couponBeans.contains(bean)) {
                    int pos = couponBeans.indexOf(bean);
                    couponBeans.remove(pos);
                    couponBeans.add(pos, bean);
                } else {
                    couponBeans.add(0, bean);
                }
            }
            adapter.notifyDataSetChanged();

            if (couponBeans.size() > 0) {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            if (couponBeans.size() > 0) {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("data", getSelectBeans());
        intent.putExtra("payAmount", payAmount);
        setResult(RESULT_OK, intent);
        finish();
    }
}
