/*
 * Shows the about page inside a Cordova-backed web view. initView parses the Cordova config and
 * wraps the layout's SystemWebView in a CordovaWebViewImpl, then initialises it with
 * cordovaInterface and the parsed plugins and preferences. initData must run afterwards because it
 * loads the page through cordovaWebView. The back key steps back through web history before it
 * closes the page, and onDestroy tears down the Cordova view.
 */
package com.dorsaza.sns.activity.personmore;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.base.BaseActivity;
import com.dorsaza.sns.constant.Constant;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * 
 * 
 * @功能 关于我们
 * 
 */
public class AboutXingMeiActivity extends BaseActivity {

	// TitleView
	private Button btnBack;
	private View backLayout;
	private TextView tvTitleName;
	private Button rightBut;

	// webview
	private SystemWebView wvVipContent;
	private CordovaWebView cordovaWebView;
	private String loadUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		initView();
		initData();
	}

	private void initView() {

		btnBack = (Button) findViewById(R.id.back);
		backLayout = findViewById(R.id.back_layout);
		rightBut = (Button) findViewById(R.id.rightBut);
		rightBut.setVisibility(View.GONE);
		tvTitleName = (TextView) findViewById(R.id.titleText);
		wvVipContent = (SystemWebView) findViewById(R.id.wvVipContent);
		// parse(this) reads the app's Cordova configuration, which supplies the plugin entries and
		// preferences for init below.
		ConfigXmlParser parser = new ConfigXmlParser();
		parser.parse(this);

		// 加入插件
		cordovaWebView = new CordovaWebViewImpl(new SystemWebViewEngine(
				wvVipContent));
		// cordovaInterface is a field initializer, so it already exists when onCreate reaches this
		// line.
		cordovaWebView.init(cordovaInterface, parser.getPluginEntries(),
				parser.getPreferences());

		// 设置监听
		btnBack.setOnClickListener(this);
		backLayout.setOnClickListener(this);
	}

	private void initData() {
		tvTitleName.setText(getString(R.string.p_about_xm));
		wvVipContent.getSettings().setLoadWithOverviewMode(true);
		wvVipContent.getSettings().setUseWideViewPort(true);

		// The constant is appended as the query string of the fixed about-page address.
		cordovaWebView.loadUrl("http://m.mobileapp.example/about/?"
				+ Constant.ACTIVITY_WEB_APPENDENT);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
		case R.id.back_layout:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * The subclass only delegates to super.onMessage, so its behaviour matches the plain
	 * CordovaInterfaceImpl.
	 */
	protected CordovaInterfaceImpl cordovaInterface = new CordovaInterfaceImpl(
			this) {
		@Override
		public Object onMessage(String id, Object data) {
			return super.onMessage(id, data);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed while the web view has history. On the first page it falls through and
		// closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && wvVipContent.canGoBack()) {
			wvVipContent.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		// The null check covers the case where onCreate failed before initView created the Cordova
		// view.
		if (cordovaWebView != null) {
			cordovaWebView.handleDestroy();
		}
		super.onDestroy();
	}
}
