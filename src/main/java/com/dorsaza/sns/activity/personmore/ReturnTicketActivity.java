/*
 * Shows a web page inside an embedded Cordova web view, reusing the about-us layout with the right
 * title button hidden. initView parses the Cordova config, wraps the layout's SystemWebView in a
 * SystemWebViewEngine, and initializes CordovaWebViewImpl with the parsed plugin entries and
 * preferences. initData then sets the title and loads the page with
 * Constant.ACTIVITY_WEB_APPENDENT as its query string. The back key walks the web history before
 * leaving, and onDestroy hands teardown to the Cordova view.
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

public class ReturnTicketActivity extends BaseActivity {

	/**
	 * 返回按钮
	 */
	private Button btnBack;
	private View backLayout;

	/**
	 * 标题文本
	 */
	private TextView tvTitleName;
	private CordovaWebView cordovaWebView;

	private Button rightBut;
	private SystemWebView wvVipContent;

	/**
	 * Passes every plugin message on to the default Cordova handling unchanged.
	 */
	protected CordovaInterfaceImpl cordovaInterface = new CordovaInterfaceImpl(
			this) {

		@Override
		public Object onMessage(String id, Object data) {
			return super.onMessage(id, data);

		}
	};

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
		findViewById(R.id.rightBut).setVisibility(View.GONE);
		tvTitleName = (TextView) findViewById(R.id.titleText);
		wvVipContent = (SystemWebView) findViewById(R.id.wvVipContent);

		ConfigXmlParser parser = new ConfigXmlParser();
		// Parsing has to come before init, which takes the plugin entries and preferences read
		// here.
		parser.parse(this);

		cordovaWebView = new CordovaWebViewImpl(new SystemWebViewEngine(
				wvVipContent));
		cordovaWebView.init(cordovaInterface, parser.getPluginEntries(),
				parser.getPreferences());

		btnBack.setOnClickListener(this);
		backLayout.setOnClickListener(this);
	}

	private void initData() {
		tvTitleName.setText(getString(R.string.return_ticket_guide));

		// Wide viewport together with overview mode makes the web view honour the page's own
		// viewport width and start zoomed out so the page fits the screen.
		wvVipContent.getSettings().setLoadWithOverviewMode(true);
		wvVipContent.getSettings().setUseWideViewPort(true);
		cordovaWebView
				.loadUrl("https://m.cinemaapp.example/tpl/reticket/index.html"
						+ "?" + Constant.ACTIVITY_WEB_APPENDENT);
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

		// Back goes to the previous web page while there is one; only with no history left does it
		// reach the default handling and close the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& wvVipContent.canGoBack()) { // 表示按返回键
			wvVipContent.goBack(); // 后退
			return true; // 已处理
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onDestroy() {
		if (cordovaWebView != null) {
			cordovaWebView.handleDestroy();
		}
		super.onDestroy();
	}
}
