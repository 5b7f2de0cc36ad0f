/*
 * Shows a web page whose address and title arrive as the intent extras "url" and "title". The page
 * is hosted in a Cordova web view built from the app's config.xml plugins and preferences. Before
 * loading, it appends Constant.ACTIVITY_WEB_APPENDENT to the URL's query string. The back key
 * walks the page history first, and the Cordova view is destroyed with the activity.
 */
package com.dorsaza.sns.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

public class ActivitiesDetailActivity extends BaseActivity {

	private SystemWebView wvActiviesDetail;
	private TextView tvTitleName;
	private Button btnBack;
	private View backLayout;
	private String titleName,loadUrl;
	private CordovaWebView cordovaWebView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acitivies_detail);
		
		initView();
		initData();
		
	}

	private void initView() {
		btnBack = (Button) findViewById(R.id.back);
		backLayout = findViewById(R.id.back_layout);
		tvTitleName = (TextView) findViewById(R.id.titleText);
		btnBack.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		wvActiviesDetail = (SystemWebView) findViewById(R.id.wvActiviesDetail);
		
		//使用cordova加载Html
		ConfigXmlParser parser = new ConfigXmlParser();
		parser.parse(this);
		
		// Wraps the layout's SystemWebView in a Cordova engine. cordovaInterface is a field
		// initializer, so it already exists when this runs in onCreate.
		cordovaWebView = new CordovaWebViewImpl(new SystemWebViewEngine(wvActiviesDetail));
		cordovaWebView.init(cordovaInterface, parser.getPluginEntries(), parser.getPreferences());
		

	}

	private void initData() {
		Intent intent = getIntent();
		titleName = intent.getStringExtra("title");
		loadUrl = intent.getStringExtra("url");
		tvTitleName.setText(titleName);
		wvActiviesDetail.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕大小
		wvActiviesDetail.getSettings().setUseWideViewPort(true); // 将图片调整到适合webView的大小
		// "x/y" becomes "x/y?P", "x/y?" becomes "x/y?P", and "x/y?k=v" becomes "x/y?k=v&P", where
		// P is the appended constant. A null or empty URL loads nothing.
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
			LogUtil.logdTest("url", loadUrl);
			cordovaWebView.loadUrlIntoView(loadUrl,true);
		}
		// String.valueOf lets this log a missing URL as "null" without throwing.
		Log.e("url", String.valueOf(loadUrl));
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
		case R.id.back:
			finish();
			break;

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
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result with request code 100 reloads the current page.
		if (resultCode == RESULT_OK && requestCode == 100) {
			wvActiviesDetail.reload();
		}
	}
	protected CordovaInterfaceImpl cordovaInterface = new CordovaInterfaceImpl(this) {
			@Override
			public Object onMessage(String id, Object data) {
				return super.onMessage(id, data);
			}
	 };
	 
	 @Override
	public void onDestroy() {
		// The Cordova view is released before the activity's own teardown.
		if(cordovaWebView != null){
			cordovaWebView.handleDestroy();
		}
		super.onDestroy();
	}
}
