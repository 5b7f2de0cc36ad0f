/*
 * Order form for one show ticket price: it shows the show and the chosen price, lets the user
 * change the quantity and delivery details, and submits the order before moving to payment. The
 * total starts as one unit plus shipping. It is recomputed through a TextWatcher on the quantity
 * label whenever the up and down buttons change that label. The delivery region comes from
 * ChooseDistrictActivity through onActivityResult, and all delivery fields are prefilled from and
 * saved to SPUtil storage. Buying needs filled fields and a login; a successful order leads to
 * PayActivity, and an Order event on EventBus closes the screen.
 */
package com.dorsaza.sns.activity.show;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.PayActivity;
import com.dorsaza.sns.activity.base.BaseHttpTaskActivity;
import com.dorsaza.sns.activity.personmore.UserLoginActivity;
import com.dorsaza.sns.bean.show.Order;
import com.dorsaza.sns.bean.show.Price;
import com.dorsaza.sns.bean.show.ShowInfo;
import com.dorsaza.sns.net.volley.IpiaoRequestListener;
import com.dorsaza.sns.net.volley.IpiaoResponse;
import com.dorsaza.sns.net.volley.VolleyHttpClient;
import com.dorsaza.sns.others.ImgLoader;
import com.dorsaza.sns.utils.SPUtil;
import com.dorsaza.sns.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class ShowEditOrderActivity extends BaseHttpTaskActivity {
    /**
     * Request codes that tell apart the two results handled in onActivityResult.
     */
    private static final int request_choose_district = 11;
    private static final int REQ_CODE_LOGIN = 1000;
    public static final String extra_show_info = "extra_show_info";
    public static final String extra_price = "extra_price";

    private TextView title;
    private TextView name;
    private TextView priceName;
    private TextView addr;
    private TextView time;
    private TextView btnBuy;
    private TextView tvBuyNum;
    private ImageView img;
    private ImageView btnBack;
    private ImageView ivDown;
    private ImageView ivUp;
    private EditText etAddr;
    private TextView tvProvince;
    private EditText etName;
    private EditText etPhone;
    private ShowInfo info;
    private Price price;

    private LinearLayout picDistrict;
    private BigDecimal totalPrice;
    /**
     * Ticket quantity; the down button never takes it below 1. It is mirrored in tvBuyNum, and
     * that label's text is what gets submitted.
     */
    private int num = 1;
    private VolleyHttpClient mVolleyHttpClient;

    private String province;
    private String city;
    private String district;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_show_order);
        price = (Price) getIntent().getSerializableExtra(extra_price);
        info = (ShowInfo) getIntent().getSerializableExtra(extra_show_info);
        mVolleyHttpClient = new VolleyHttpClient(this);
        // Initial total for a quantity of one; for example, a price of 80 and shipping of 10 give
        // 90.
        BigDecimal unitPrice = new BigDecimal(price.getPrice());
        BigDecimal shipping = new BigDecimal(info.getShipping());
        totalPrice = unitPrice.add(shipping);
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, so a cancelled login does not submit and a cancelled
        // region pick keeps the earlier region.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case request_choose_district:
                    province = data.getStringExtra("p");
                    city = data.getStringExtra("c");
                    district = data.getStringExtra("d");
                    // The label joins the names with no separator, and its text is what the buy
                    // button checks for emptiness.
                    tvProvince.setText(province + city + district);
                    break;
                case REQ_CODE_LOGIN:
                    // Returning from a successful login resumes the purchase the user started,
                    // with no second tap.
                    submitOrder();
                    break;
            }
        }
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        title.setText("确认订单");
        name = (TextView) findViewById(R.id.name);
        addr = (TextView) findViewById(R.id.addr);
        time = (TextView) findViewById(R.id.time);
        priceName = (TextView) findViewById(R.id.priceName);
        btnBuy = (TextView) findViewById(R.id.btnBuy);
        img = (ImageView) findViewById(R.id.img);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        ivDown = (ImageView) findViewById(R.id.ivDown);
        ivUp = (ImageView) findViewById(R.id.ivUp);
        tvProvince = (TextView) findViewById(R.id.tvProvince);
        etAddr = (EditText) findViewById(R.id.etAddr);
        etName = (EditText) findViewById(R.id.etName);
        etPhone = (EditText) findViewById(R.id.etPhone);
        tvBuyNum = (TextView) findViewById(R.id.tvBuyNum);
        picDistrict = (LinearLayout) findViewById(R.id.picDistrict);

        ivDown.setOnClickListener(this);
        ivUp.setOnClickListener(this);
        picDistrict.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnBuy.setOnClickListener(this);
        // This is set before the watcher is attached, so the initial total from onCreate is not
        // recalculated here.
        tvBuyNum.setText("" + num);
        // setScale(2) with no rounding mode accepts only totals with at most two decimal places.
        // floatValue drops trailing zeros, so 90.00 appears as 90.0.
        btnBuy.setText("去付款 ￥" + totalPrice.setScale(2).floatValue());
        ImgLoader.showImg(info.getLitpic(), img);
        name.setText(info.getTitle());
        addr.setText("地点：" + info.getVenue());
        time.setText("时间：" + info.getShow_time());
        priceName.setText("已选：" + (TextUtils.isEmpty(price.getPrice_name()) ? "一张 ￥" + price.getPrice() : price.getPrice_name()));

        // Registered so that onEventMainThread receives Order events; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        getDataFromSP();
        tvBuyNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change made by the up and down buttons arrives here. Empty text is skipped
                // so that parseInt never gets an empty string.
                if (!TextUtils.isEmpty(s.toString())) {
                    int n = Integer.parseInt(s.toString());
                    updatePrice(n);
                }
            }
        });
    }

    /**
     * Recomputes the total as unit price times quantity plus shipping; for example, 80 x 3 + 10 =
     * 250. The parameter hides the num field.
     */
    private void updatePrice(int num) {
        BigDecimal unitPrice = new BigDecimal(price.getPrice());
        totalPrice = unitPrice.multiply(new BigDecimal(num)).add(new BigDecimal(info.getShipping()));
        btnBuy.setText("去付款 ￥" + totalPrice.setScale(2).floatValue());

    }

    @Override
    public void onTaskSuc(String url, Object obj, String timestamp) {
        super.onTaskSuc(url, obj, timestamp);
        // Results from the base class task path are treated as an Order and lead to payment, the
        // same as the Volley callback in submitOrder.
        String orderid = ((Order)obj).getOrder_id();
        toPayActivity(orderid);
    }

    private void toPayActivity(String orderid){
        Bundle bundle = new Bundle();
        bundle.putString("KEY_ORDER_ID", orderid);
        // The amount passed on is the total as last computed for the current quantity.
        bundle.putString("KEY_ORDER_AMOUNT", totalPrice.toString());
        bundle.putInt("KEY_JUMPP_TO", PayActivity.JUMP_TO_SHOW);
        gotoActivity(PayActivity.class, bundle);
    }

    @Override
    public void onTaskFail(String url, String errMsg, String timestamp) {
        super.onTaskFail(url, errMsg, timestamp);
        ToastUtil.getInstance(this).show(errMsg);
    }

    private void submitOrder() {
        // The dialog is closed in the Volley callback on both success and failure.
        showProgressDialog();
        Map<String, String> params = new HashMap<String, String>();
        params.put("price_id", price.getPrice_id());
        // The quantity is read from the label rather than from num; onClick updates both together.
        params.put("price_count", tvBuyNum.getText().toString());
        params.put("province", province);
        params.put("city", city);
        params.put("district", district);
        params.put("address", etAddr.getText().toString());
        params.put("real_name", etName.getText().toString());
        params.put("mobile", etPhone.getText().toString());
        mVolleyHttpClient.post("https://www.tickets.example/api/app/showOrder.php", params, new IpiaoRequestListener() {
            @Override
            public void onFinish(IpiaoResponse response) {
                dismissDialog();
                if(response.isSuccess()){
                    String orderid = response.getOrderFromResult();
                    toPayActivity(orderid);
                }else {
                    showToastShort(response.getMessage());
                }
            }
        });

        // Delivery details are saved as soon as the request is sent, whatever its result, so
        // getDataFromSP can prefill them next time.
        SPUtil.set(this, "DLV_PROVINCE", province);
        SPUtil.set(this, "DLV_CITY", city);
        SPUtil.set(this, "DLV_DISTRICT", district);
        SPUtil.set(this, "DLV_ADDRS", etAddr.getText().toString());
        SPUtil.set(this, "DLV_RELL_NAME", etName.getText().toString());
        SPUtil.set(this, "DLV_PHONE", etPhone.getText().toString());
    }

    private void toLogin() {
        Bundle bundle = new Bundle();
        // REQ_CODE_LOGIN brings the login result back to onActivityResult, which then submits the
        // order.
        bundle.putInt("from",3);
        gotoActivityForResult(UserLoginActivity.class, bundle, REQ_CODE_LOGIN);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivDown:
                // Lowering stops at 1; raising has no upper limit here.
                if (num > 1) {
                    num--;
                    tvBuyNum.setText("" + num);
                }
                break;
            case R.id.ivUp:
                num++;
                tvBuyNum.setText("" + num);
                break;
            case R.id.picDistrict:
                startActivityForResult(new Intent(this, ChooseDistrictActivity.class), request_choose_district);
                break;
            case R.id.btnBuy:
                // The region label, address, name and phone must all be non-empty before login is
                // checked or an order is sent.
                if (TextUtils.isEmpty(tvProvince.getText().toString()) || TextUtils.isEmpty(etAddr.getText().toString()) ||
                        TextUtils.isEmpty(etName.getText().toString()) || TextUtils.isEmpty(etPhone.getText().toString())) {
                    ToastUtil.getInstance(this).show("请完善收货信息");
                } else {
                    if (isLogon()) {
                        submitOrder();
                    } else {
                        toLogin();
                    }
                }
                break;
            case R.id.btnBack:
                finish();
                break;
        }
    }

    /**
     * With no saved values, every field gets an empty string, so the buy check fails until the
     * user fills them in.
     */
    public void getDataFromSP() {
        province = SPUtil.get(this, "DLV_PROVINCE", "");
        city = SPUtil.get(this, "DLV_CITY", "");
        district = SPUtil.get(this, "DLV_DISTRICT", "");
        tvProvince.setText(province + city + district);
        etAddr.setText(SPUtil.get(this, "DLV_ADDRS", ""));
        etName.setText(SPUtil.get(this, "DLV_RELL_NAME", ""));
        etPhone.setText(SPUtil.get(this, "DLV_PHONE", ""));
    }

    /**
     * Any Order posted on EventBus closes this form, whatever its contents.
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
