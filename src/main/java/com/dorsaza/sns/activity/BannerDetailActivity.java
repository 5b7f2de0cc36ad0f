/*
 * Shows a web page given by the "url" extra inside a Cordova web view set up from config.xml. It
 * has no title or back button handling of its own, and its click handler ignores every view. The
 * URL gets Constant.ACTIVITY_WEB_APPENDENT added to its query string before loading. The back key
 * steps through page history before leaving, and the Cordova view is destroyed with the activity.
 */
package com.dorsaza.sns.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.base.BaseActivity;
import com.dorsaza.sns.constant.Constant;
import com.dorsaza.sns.utils.LogUtil;
import com.dorsaza.sns.utils.StringUtils;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

public class BannerDetailActivity extends BaseActivity {

	private SystemWebView wvActiviesDetail;
	private TextView tvTitleName;
	private Button btnBack;
	private String  loadUrl;
	private CordovaWebView cordovaWebView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banner_detail);
		
		initView();
		initData();
		
	}

	private void initView() {
		wvActiviesDetail = (SystemWebView) findViewById(R.id.wvActiviesDetail);
		//使用cordova加载Html
		ConfigXmlParser parser = new ConfigXmlParser();
		parser.parse(this);
		
		// The Cordova wrapper takes plugins and preferences from the parsed config. It relies on
		// cordovaInterface, which is created as a field before onCreate runs.
		cordovaWebView = new CordovaWebViewImpl(new SystemWebViewEngine(wvActiviesDetail));
		cordovaWebView.init(cordovaInterface, parser.getPluginEntries(), parser.getPreferences());
		

	}

	private void initData() {
		loadUrl = getIntent().getStringExtra("url");
		wvActiviesDetail.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕大小
		wvActiviesDetail.getSettings().setUseWideViewPort(true); // 将图片调整到适合webView的大小
		// A bare URL gets "?" plus the constant, a URL ending in "?" gets only the constant, and
		// any other URL with "?" gets "&" plus the constant. Nothing loads when the extra is null
		// or empty.
		if(StringUtils.isNotEmpty(loadUrl)){
			if(loadUrl.contains("?")){
				// 以"?"结尾时直接拼接参数
				if(loadUrl.indexOf("?")==loadUrl.length() - 1){
					loadUrl+= Constant.ACTIVITY_WEB_APPENDENT;
				}else{
					loadUrl+="&"+Constant.ACTIVITY_WEB_APPENDENT;
				}
			}else{
				loadUrl+="?"+Constant.ACTIVITY_WEB_APPENDENT;
			}
			LogUtil.e("url"+loadUrl);
			cordovaWebView.loadUrl(loadUrl);
		}
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handle the back button
		boolean goBackInPage = keyCode == KeyEvent.KEYCODE_BACK && cordovaWebView.canGoBack();
		
		//在webview中按回退键返回上一页
		if (goBackInPage) {
			cordovaWebView.backHistory();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	protected CordovaInterfaceImpl cordovaInterface = new CordovaInterfaceImpl(this) {
			@Override
			public Object onMessage(String id, Object data) {
				return super.onMessage(id, data);
			}
	 };
	 
	 @Override
	public void onDestroy() {
		// Releases the Cordova view before the base teardown.
		if(cordovaWebView != null){
			cordovaWebView.handleDestroy();
		}
		super.onDestroy();
	}
}
