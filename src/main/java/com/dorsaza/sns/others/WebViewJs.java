/*
 * Bridges page JavaScript to the app: once registered on a WebView, its toAppPage method opens the
 * order list screen from the stored context.
 */
package com.dorsaza.sns.others;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.dorsaza.sns.activity.personmore.MyOrderAllActivity;
import com.dorsaza.sns.utils.LogUtil;

public class WebViewJs {
    private Context context;

    public WebViewJs(Context context) {
        this.context = context;
    }

    /**
     * 跳转到订单页面
     *
     * @param status 处理的页面
     */
    @JavascriptInterface
    public void toAppPage(int status, String orderID) {
        LogUtil.logd("test", "status====" + status);
        // Neither argument reaches the intent; status is only logged.
        Intent intent = new Intent(context, MyOrderAllActivity.class);
        context.startActivity(intent);
    }
}
