/*
 * Receives WeChat payment results for the app. onCreate builds an IWXAPI and passes the launching
 * intent to handleIntent, and onNewIntent does the same for later intents; the API then calls back
 * onReq or onResp on this activity. onResp turns a pay response's error code into "success",
 * "fail" or "cancel" under "payresult" in the "wx_order" preferences and shows a toast. It then
 * finishes the activity once the preference write is committed.
 */
package com.dorsaza.sns.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.dorsaza.sns.utils.LogUtil;
import com.dorsaza.sns.utils.ToastUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // handleIntent parses the intent and dispatches to onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent() calls return this intent rather than
        // the one the activity was first started with.
        setIntent(intent);
        api.handleIntent(intent, this);
    }


	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {	
		LogUtil.logd( "onPayFinish, errCode = " + resp.errCode);
        // Mode 0 is Context.MODE_PRIVATE, so the "wx_order" file is readable only by this app.
        SharedPreferences wxSharedPreferences =  getSharedPreferences("wx_order",0);
        SharedPreferences.Editor   editor=wxSharedPreferences.edit();
        // 5: pay response type
        if(resp.getType() == 5){
        	// Codes other than 0, -1 and -2 put nothing, which leaves any earlier "payresult"
        	// value unchanged.
        	if(resp.errCode == 0){
        		ToastUtil.getInstance(WXPayEntryActivity.this).show("支付成功!!!");
        		editor.putString("payresult", "success");
        		LogUtil.logd("支付成功!!!");
        	}else if(resp.errCode == -1){
        		LogUtil.logd("支付失败!!!");
        		ToastUtil.getInstance(WXPayEntryActivity.this).show("支付失败!!!");
        		editor.putString("payresult", "fail");
        	}else if(resp.errCode == -2){
        		LogUtil.logd("支付取消!!!");
        		ToastUtil.getInstance(WXPayEntryActivity.this).show("支付取消!!!");
        		editor.putString("payresult", "cancel");
        	}
	     }
        // commit() writes synchronously and returns whether it succeeded. It runs for every
        // response, including non-pay types where nothing was put. The activity closes only on a
        // successful write.
        if(editor.commit()){
        	this.finish();
        }
	}
	
}
