/*
 * Shows a web page in a Cordova web view with the title bar hidden. initView parses the Cordova
 * config and wraps the layout's SystemWebView in a CordovaWebViewImpl. initData applies overview
 * and wide-viewport settings and loads a fixed address with Constant.ACTIVITY_WEB_APPENDENT
 * appended. The back key walks the web history before leaving the screen, and onDestroy releases
 * the Cordova view.
 */
package com.dorsaza.sns.activity.personmore;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.base.BaseActivity;
import com.dorsaza.sns.constant.Constant;
import com.dorsaza.sns.utils.LogUtil;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

public class VipActivity extends BaseActivity{
	private Button rightBut;
	private TextView tvTitleName;
	private SystemWebView wvVipContent;
	private CordovaWebView cordovaWebView;
	private String loadUrl;

	/**
	 * Bridges Cordova to this activity; onMessage only passes each message on to the default
	 * handling.
	 */
	protected CordovaInterfaceImpl cordovaInterface = new CordovaInterfaceImpl(
			this) {
		public Object onMessage(String id, Object data) {
			return super.onMessage(id, data);
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title_and_wv);
		initView();
		initData();
	}
	private void initView(){
		findViewById(R.id.back).setVisibility(View.GONE);
		rightBut=(Button)findViewById(R.id.rightBut);
		rightBut.setVisibility(View.GONE);
		tvTitleName=(TextView)findViewById(R.id.centerTitleName);
		findViewById(R.id.top_title).setVisibility(View.GONE);
		
		wvVipContent=(SystemWebView)findViewById(R.id.wvVipContent);
		// The plugin entries and preferences read from the app's Cordova config go to init. init
		// must run before initData calls loadUrl.
		ConfigXmlParser parser = new ConfigXmlParser();
		parser.parse(this);
		cordovaWebView = new CordovaWebViewImpl(
				new SystemWebViewEngine(wvVipContent));
		cordovaWebView.init(cordovaInterface, parser.getPluginEntries(),
				parser.getPreferences());

		rightBut.setOnClickListener(this);
	}
	private void initData(){
		tvTitleName.setText(getString(R.string.vip_title));
		rightBut.setText(getString(R.string.vip_recharge));
		rightBut.setTextColor(getResources().getColor(R.color.orange_color));
		wvVipContent.getSettings().setLoadWithOverviewMode(true);
		wvVipContent.getSettings().setUseWideViewPort(true);
		cordovaWebView.loadUrl("https://m.ticketsite.example/t.php?" + Constant.ACTIVITY_WEB_APPENDENT);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rightBut:
			// Opens the login screen with the extra "from" set to 1.
			Intent intent=new Intent(this,UserLoginActivity.class);
			intent.putExtra("from", 1);
			startActivity(intent);
			break;
		}
		
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtil.logd("test","wvVipContent.canGoBack()===="+wvVipContent.canGoBack());
        // Back first steps through the page history; with no history left, the default key
        // handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            if (cordovaWebView.canGoBack()) {
            	cordovaWebView.backHistory();
                return true;
            }
        } 
        return super.onKeyDown(keyCode, event);
    }
	
	@Override
    public void onDestroy() {
        // The Cordova view is released before the activity itself is torn down.
        if (cordovaWebView != null) {
        	cordovaWebView.handleDestroy();
        }
        super.onDestroy();
    }
}
