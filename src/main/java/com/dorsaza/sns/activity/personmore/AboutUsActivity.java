/*
 * Shows the about screen with the installed version name, a guide entry and a check-update row.
 * Tapping check-update sends a version query through UserAPI, and onComplete parses the JSON
 * reply. The reply either produces an "already latest" toast or a yes/no dialog whose confirm
 * button opens AppUpgradeActivity with the download URL saved in apkUrl. A failed request posts
 * ERROR, which messageHandler turns into a network-timeout toast.
 */
package com.dorsaza.sns.activity.personmore;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.SnsApp;
import com.dorsaza.sns.activity.LogoNewGuidelinesPage;
import com.dorsaza.sns.activity.base.BaseActivity;
import com.dorsaza.sns.api.RequestListener;
import com.dorsaza.sns.api.UserAPI;
import com.dorsaza.sns.utils.AlertDialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 
 * @功能 关于页面，检查更新
 * 
 */
public class AboutUsActivity extends BaseActivity {

	private TextView appVersion;
	private UserAPI userAPI;
	/**
	 * Set from data.url in the version reply before the upgrade dialog can be confirmed, and
	 * passed to AppUpgradeActivity as the "url" extra.
	 */
	private String apkUrl = "";
	/**
	 * Declared short because messageHandler casts msg.what to short before matching it against
	 * this code.
	 */
	private final short ERROR = 1000;
	private RelativeLayout use_zhi_yin;
	public static boolean isNeedCheckSel = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us_view);
		userAPI = UserAPI.getInstance();
		iniTopButton();
		iniOnClick();
	}

	/**
	 * @功能 检查更新
	 */
	private void startCheckVersion() {
		showUpdate();
		userAPI.checkOauthVerify("1086", new RequestListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(String result) {
				handler.sendEmptyMessage(ERROR);
			}

			@Override
			public void onComplete(String result) {
				hideUpdate();
				// An empty reply is dropped with no toast and no dialog.
				if (result.length() > 0) {
					try {
						JSONObject response = new JSONObject(result);
						// A non-zero status takes the else branch below and shows the same
						// "already latest" toast as an up-to-date code.
						if (response.getInt("status") == 0) {
							response = response.getJSONObject("data");
							if (response.has("url")) {
								apkUrl = response.getString("url");
							}
							if (response.has("msg")) {

							}
							int code = response.getInt("code");
							// Only codes 1006 and 1003 open the upgrade dialog. For example, code
							// 1003 shows the dialog with data.msg as its text, while code 1000
							// shows the toast.
							if (code != 1006 && code != 1003) {
								showToast("已是最新版本", R.drawable.tc_nowaiting);
							} else {
								AlertDialogUtil.AlertDialogYesOrNo(
										AboutUsActivity.this,
										response.getString("msg"),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Assigns the intent field inherited from the base
												// class, not a local variable.
												intent = new Intent(
														AboutUsActivity.this,
														AppUpgradeActivity.class);
												intent.putExtra("url", apkUrl);
												// Passing false marks the upgrade as optional. The
												// dialog's negative button has a null listener, so
												// choosing "next time" only closes the dialog.
												intent.putExtra("isEnforce",
														false);
												startActivity(intent);
											}
										}, null, getString(R.string.upgrade_now), getString(R.string.upgrade_next));
							}
						} else {
							showToast("已是最新版本", R.drawable.tc_nowaiting);
						}
					} catch (JSONException e) {
						// A malformed reply is only printed, so the user gets no feedback.
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	public void messageHandler(Message msg) {
		super.messageHandler(msg);
		// Handles the ERROR code posted by onFailure. Every other code falls through to the base
		// class handling above.
		switch ((short) msg.what) {
		case ERROR:
			showToast(getString(R.string.msg_network_timeout), false);
			dismissDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.use_zhi_yin:

			Intent scrollIntent = new Intent(this,
					LogoNewGuidelinesPage.class);
			// The "from" extra tells the guide page that it was opened from the about screen.
			scrollIntent.putExtra("from", "about");
			startActivity(scrollIntent);

			break;

		case R.id.rlCheckUpdate:
			startCheckVersion();
			break;
		case R.id.back_layout:
		case R.id.back:
			finish();
			break;
		}
	}

	private void iniTopButton() {
		((TextView) findViewById(R.id.titleText))
				.setText(getString(R.string.p_about_xingmei));
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.back_layout).setOnClickListener(this);
	}

	private void iniOnClick() {
		findViewById(R.id.rlCheckUpdate).setOnClickListener(this);
		appVersion = (TextView) findViewById(R.id.appVersion);
		appVersion.setText(SnsApp.getInstance().getWholeParamInfo()
				.getVersionName());

		use_zhi_yin = (RelativeLayout) findViewById(R.id.use_zhi_yin);
		use_zhi_yin.setOnClickListener(this);
	}

}
