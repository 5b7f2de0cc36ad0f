/*
 * Resets a forgotten password by phone. The user asks for a verification code, then sends the code
 * with a new password typed twice. totalTime holds the resend countdown and doubles as a lock: it
 * is set to 60 when a code request goes out, reset to 0 when that request fails, and counted down
 * once a second by a Timer after success. Timer ticks run off the main thread, so they only post
 * to stepTimeHandler, which updates the button. isPhoneNum reads and checks the phone field and
 * stores it in phoneNumber before either request uses it.
 */
package com.dorsaza.sns.activity.personmore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.base.BaseActivity;
import com.dorsaza.sns.api.RequestListener;
import com.dorsaza.sns.api.UserAPI;
import com.dorsaza.sns.utils.DeviceHelper;
import com.dorsaza.sns.utils.LogUtil;
import com.dorsaza.sns.utils.Util;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码页面
 * 
 */
public class FindPasswordActivity extends BaseActivity{
	
	private Button btnBack,btnGetAuthCode,btnRegister;
	private EditText etRgPhone,etRgAuthCode,etRgPassword,etRgPasswordAck;
	private View backLayout;
	private TextView tvTitleName;
	private String authCode;
	private String phoneNumber;
	private UserAPI userAPI;
	private TimerTask timerTask;
	private Timer timer;
	/**
	 * Seconds left before another code may be requested; 0 means a new request is allowed.
	 */
	private int totalTime = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		init();
	}

	private void init() {
		btnBack = (Button) findViewById(R.id.back);
		backLayout = findViewById(R.id.back_layout);
		tvTitleName = (TextView) findViewById(R.id.titleText);
		findViewById(R.id.rightBut).setVisibility(View.INVISIBLE);
		
		etRgPhone = (EditText)findViewById(R.id.etRgPhone);
		etRgAuthCode = (EditText)findViewById(R.id.etRgAuthCode);
		btnGetAuthCode = (Button)findViewById(R.id.btnGetAuthCode);
		btnRegister = (Button) findViewById(R.id.btnRegister);
		etRgPassword = (EditText)findViewById(R.id.etRgPassword);
		etRgPasswordAck = (EditText)findViewById(R.id.etRgPasswordAck);
		
		btnBack.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		btnGetAuthCode.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		
		tvTitleName.setText(getString(R.string.p_mobile_auth));
		// Prefills the phone field from the device. The user can still edit it, and isPhoneNum
		// rereads it on each click.
		etRgPhone.setText(DeviceHelper.getPhoneNumber(FindPasswordActivity.this));
		userAPI = UserAPI.getInstance();
	}
	
	/**
	 * 获取验证码接口
	 */	
	private void getAuthCode(){
		// The result comes back through authlistener, which starts the countdown only on status 1.
		userAPI.getAuthCode(phoneNumber, "mobile_pwd_reset",authlistener);
	}
	
	/**
	 * 找回密码接口
	 */	
	private void resetPassword(){
		authCode = etRgAuthCode.getText().toString().trim();
		String password = etRgPassword.getText().toString().trim();
		String passwordAck = etRgPasswordAck.getText().toString().trim();
		// Checks run in order and stop at the first empty or mismatched field, so one click shows
		// one toast.
		if(TextUtils.isEmpty(authCode)){
			showToastShort(getString(R.string.t_enter_auth));
		}else if(TextUtils.isEmpty(password)){
			showToastShort(getString(R.string.t_enter_password));
		}else if(TextUtils.isEmpty(passwordAck)){
			showToastShort(getString(R.string.t_enter_password_again));
		}else if(!password.equals(passwordAck)){
			showToastShort(getString(R.string.t_password_match));
		}else{
			// Both password copies are sent, after being checked equal above.
			userAPI.findPassword(phoneNumber, authCode, password, passwordAck, resetPasswordListener);
		}
	}
	
	
	/** 验证码监听-结果回调 */
    private final RequestListener authlistener = new RequestListener() {

        @Override
        public void onStart() {
           FindPasswordActivity.this.showUpdate(true);
        }

        @Override
        public void onFailure(String result) {
        	FindPasswordActivity.this.hideUpdate();
			// Any failure resets totalTime so the button can be used again.
			totalTime = 0;
			if ("NetworkTimeout".equals(result)) {
				FindPasswordActivity.this.showToastShort(FindPasswordActivity.this.getString(R.string.network_exception));
			}
        }

        @Override
        public void onComplete(String result) {
        	FindPasswordActivity.this.hideUpdate();
			if (!TextUtils.isEmpty(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					int status = jsonObject.getInt("status");
					LogUtil.logd("test", status);
					if (status == 1) {
						FindPasswordActivity.this.showToastShort(FindPasswordActivity.this.getString(R.string.p_get_auth_code_success));
						// totalTime is already 60 from onClick, so the countdown starts from
						// there.
						FindPasswordActivity.this.startTime();
					} else {
						// A rejected request clears the lock too, so the user can correct the
						// number and ask again.
						totalTime = 0;
						FindPasswordActivity.this.showToastShort(jsonObject.getJSONObject("data").optString("msg"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
        }
    };
    
    /** 找回密码监听-结果回调 */
    private final RequestListener resetPasswordListener = new RequestListener() {

        @Override
        public void onStart() {
        	FindPasswordActivity.this.showUpdate(true);
        }

        @Override
        public void onFailure(String result) {
        	FindPasswordActivity.this.hideUpdate();
        	if("NetworkTimeout".equals(result)){
        		FindPasswordActivity.this.showToastShort(FindPasswordActivity.this.getString(R.string.network_exception));
        	}
        }

        @Override
        public void onComplete(String result) {
        	FindPasswordActivity.this.hideUpdate();
			if (!TextUtils.isEmpty(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					int status = jsonObject.getInt("status");
					if (status == 1) {
						FindPasswordActivity.this.showToast(FindPasswordActivity.this.getString(R.string.t_find_password_success),true);
						FindPasswordActivity.this.finish();
					} else {
						LogUtil.logd("test","data ==="+jsonObject.getJSONObject("data").toString());
						LogUtil.logd("test","data ==="+jsonObject.getJSONObject("data").optString("msg"));
						FindPasswordActivity.this.showToastShort(jsonObject.getJSONObject("data").optString("msg"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
        }
    };
	
	/**
	 * Built with the activity on the main thread, so its messages are handled there, where the
	 * button may be changed.
	 */
	private final Handler stepTimeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// At 0 the countdown is over. The timer is cancelled so no further ticks run, and the
			// button gets its label and background back.
			if(totalTime == 0){
				timer.cancel();
				btnGetAuthCode.setText("获取");
				btnGetAuthCode.setBackgroundResource(R.drawable.button_bg);
			}else{
				// The first tick after a start moves 60 to 59, so the background is swapped once
				// per countdown. Later ticks show 58, 57 and so on, and the 60th tick reaches 0.
				if(totalTime==59){
					btnGetAuthCode.setBackgroundResource(R.drawable.getcode);
				}
				btnGetAuthCode.setText("重新获取"+totalTime);
			} 
		}
	};
	
	private void startTime(){
		timerTask = new TimerTask() {
			public void run() {
				// Decrements only while above 0, so once the count reaches 0 a tick posts nothing
				// more, even before the cancel takes effect.
				if (totalTime > 0) {
					totalTime--;
					stepTimeHandler.sendEmptyMessage(0);
				}
			}
		};
		// A daemon timer with a one-second delay and period; each successful code request creates
		// a new one.
		timer = new Timer(true);
		timer.schedule(timerTask, 1000, 1000);// 定时操作
	}
	
	/** 检测手机号 */
	private boolean isPhoneNum() {
		// Stores the trimmed number in phoneNumber as a side effect; getAuthCode and resetPassword
		// send that value.
		phoneNumber = etRgPhone.getText().toString().trim();
		if(null == phoneNumber || 0 == phoneNumber.length()){
			showToastShort("请输入手机号码");
		}else{
			if(!Util.isPhoneNum(phoneNumber)){
				showToastShort("请输入正确手机号码");
			}else{
				return true;
			}
		}
		return false;
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A RESULT_OK for request code 1 is passed on to this page's caller, and the page closes.
		if(RESULT_OK == resultCode && requestCode == 1){
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_layout:
		case R.id.back:
			finish();
			break;
		case R.id.btnGetAuthCode:
			if(isPhoneNum()){
				// A new code is allowed when no request or countdown is running.
				if(0 == totalTime){
					//调用接口
					getAuthCode();
					// Set right after the request goes out, so further taps while it is pending
					// are ignored; authlistener clears it again on failure.
					totalTime = 60; 
				}
				
			}
			break;
		case R.id.btnRegister:
			// Refreshes phoneNumber from the field before resetPassword() sends it.
			if(isPhoneNum()){
				resetPassword();
			}
			break;
			
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops ticks from posting to the handler once the page is gone. timer is null if no code
		// request has yet succeeded.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
