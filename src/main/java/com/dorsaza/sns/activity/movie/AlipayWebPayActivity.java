/*
 * Shows the Alipay web payment page for one ticket order. The order id from the launching intent
 * is sent to TicketAPI, and the URL in a successful reply is loaded into the web view. The web
 * view carries a WebViewJs bridge, and the back key walks the web history before it closes the
 * screen.
 */
package com.dorsaza.sns.activity.movie;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.base.BaseActivity;
import com.dorsaza.sns.api.RequestListener;
import com.dorsaza.sns.api.TicketAPI;
import com.dorsaza.sns.bean.WebPayBean;
import com.dorsaza.sns.others.WebViewJs;
import com.dorsaza.sns.utils.JSONHelper;
import com.dorsaza.sns.utils.JsonUtil;
import com.dorsaza.sns.widget.BaseWebView;

/**
 * 支付宝网页支付
 */
public class AlipayWebPayActivity extends BaseActivity {

    private BaseWebView webView;
    private int order_id;
    private TicketAPI ticketAPI;
    private WebPayBean webPayBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_alipay_web_pay);
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public void iniView() {
        super.iniView();
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.back_layout).setOnClickListener(this);
        TextView tvTitleName = (TextView) findViewById(R.id.titleText);
        tvTitleName.setText(getString(R.string.please_pay));
        webView = (BaseWebView) findViewById(R.id.wbAlipayWebPay);
        // Pages loaded in this view can call WebViewJs methods through the JavaScript name
        // androidWebView.
        webView.addJavascriptInterface(new WebViewJs(this), "androidWebView");
    }

    private void initData() {
        ticketAPI = TicketAPI.getInstance();
        intent = getIntent();
        // The id is -1 when the extra is missing, and no URL is requested for zero or negative
        // ids, so the page stays blank.
        order_id = intent.getIntExtra("order_id", -1);
        if (order_id > 0) {
            loadData();
        }

    }

    private void loadData() {
        ticketAPI.getWebPayUrl(order_id + "", webPayRListener);
    }


    RequestListener webPayRListener = new RequestListener() {
        @Override
        public void onStart() {
            showUpdate();
        }

        @Override
        public void onComplete(String result) {
            hideUpdate();
            if (!TextUtils.isEmpty(result)) {
                // Only a status of 1 loads the page; an empty reply or any other status leaves the
                // view unchanged and shows no message.
                if (JSONHelper.getStatus(result) == 1) {
                    webPayBean = (WebPayBean) JsonUtil.getModeSkippingBadData(result, WebPayBean.class);
                    String url = webPayBean.data.url;
                    webView.loadUrl(url);
                }

            }
        }

        @Override
        public void onFailure(String result) {
            hideUpdate();
            showToast("网络异常", R.drawable.tc_wrong);
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
            case R.id.back_layout:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the payment pages first; the activity handles the key itself only
        // when the web view has no history left.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }
}
