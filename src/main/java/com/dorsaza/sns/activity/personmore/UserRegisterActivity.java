/*
 * Registers a user by phone number. The phone field is validated first, then an SMS code is
 * requested through UserAPI with authlistener. A one-second Timer counts totalTime down from 60
 * and posts each tick to stepTimeHandler, which relabels the code button. Registration sends the
 * phone, code and password with registerListener; on success the returned data fills the app's
 * LoginToken, is saved through SPUtil, and the activity finishes with RESULT_OK. totalTime is
 * shared by the click handler, both listeners, the timer thread and the handler, and onDestroy
 * cancels the timer.
 */
package com.dorsaza.sns.activity.personmore;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.SnsApp;
import com.dorsaza.sns.activity.base.BaseActivity;
import com.dorsaza.sns.api.RequestListener;
import com.dorsaza.sns.api.UserAPI;
import com.dorsaza.sns.bean.LoginToken;
import com.dorsaza.sns.utils.DeviceHelper;
import com.dorsaza.sns.utils.LogUtil;
import com.dorsaza.sns.utils.SPUtil;
import com.dorsaza.sns.utils.Util;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册
 * 
 */
public class UserRegisterActivity extends BaseActivity {
	private View backLayout;
	private TextView tvTitleName;
	private Button btnBack;
	private EditText etRgPhone;
	private EditText etRgAuthCode;
	private EditText etRgPassword;
	private EditText etRgPasswordAck;
	private Button btnGetAuthCode;
	private Button btnRegister;
	private CheckBox cb_one;

	/**
	 * isPhoneNum and isRightInput fill these from the fields just before use, so they hold the
	 * last trimmed input that was checked.
	 */
	private String phoneNumber;
	private String authCode;
	private String password;
	private String passwordAck;

	private UserAPI userAPI;
	private TimerTask timerTask;
	private Timer timer;
	/**
	 * Seconds left before another code may be requested; 0 means idle. A click sets it to 60, a
	 * failed request or a non-1 status resets it to 0, and the timer task lowers it by one per
	 * tick.
	 */
	private int totalTime = 0;

	/**
	 * Handles the code request; unlike registration, it shows no progress indicator on start.
	 */
	private final RequestListener authlistener = new RequestListener() {
		@Override
		public void onStart() {

		}

		@Override
		public void onFailure(String ret) {
			// Resetting to 0 lets the button request a code again; only a "NetworkTimeout" result
			// is reported to the user.
			totalTime = 0;
			if ("NetworkTimeout".equals(ret)) {
				showToastShort(getString(R.string.network_exception));
			}
		}

		@Override
		public void onComplete(String ret) {
			if (!TextUtils.isEmpty(ret)) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(ret);
					int status = jsonObject.getInt("status");
					LogUtil.logd("test", status);
					// Status 1 starts the countdown. Any other status clears totalTime and shows
					// the server's data.msg as a toast.
					if (status == 1) {
						showToastShort(getString(R.string.p_get_auth_code_success));
						startTime();
					} else {
						totalTime = 0;
						JSONObject jo = jsonObject.getJSONObject("data");
						showToastShort(jo.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Handles the registration request; the progress indicator shown in onStart is hidden on both
	 * failure and completion.
	 */
	private final RequestListener registerListener = new RequestListener() {
		@Override
		public void onStart() {
			showUpdate(true);
		}

		@Override
		public void onFailure(String ret) {
			hideUpdate();
			if ("NetworkTimeout".equals(ret)) {
				showToastShort(getString(R.string.network_exception));
			}
		}

		@Override
		public void onComplete(String ret) {
			hideUpdate();
			if (!TextUtils.isEmpty(ret)) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(ret);
					int status = jsonObject.getInt("status");
					// data is read before status is checked, so both success and failure replies
					// are expected to carry a data object.
					JSONObject jo = jsonObject.getJSONObject("data");

					LogUtil.logd("test", "reg=======" + jo.toString());
					if (status == 1) {

						// Copies the account fields into the shared LoginToken and then into
						// SPUtil user data. getString throws on any missing field, which skips
						// setResult and finish and only prints the exception.
						LoginToken loginToken = SnsApp.getInstance()
								.getLoginToken();
						loginToken.setLoginCode(jo.getString("loginCode"));
						loginToken.setUserAuth(jo.getString("auth"));
						loginToken.setUserId(jo.optInt("uid") + "");
						loginToken.setNickName(jo.getString("name"));
						loginToken.setMobile(jo.getString("mobile"));
						loginToken.setUserEmail(jo.getString("email"));
						SnsApp.getInstance().setLoginToken(loginToken);

						SPUtil.setUserData(UserRegisterActivity.this, "userId",
								jo.optInt("uid") + "");
						SPUtil.setUserData(UserRegisterActivity.this,
								"userEmail", jo.getString("email"));
						SPUtil.setUserData(UserRegisterActivity.this,
								"userAuth", jo.getString("auth"));
						SPUtil.setUserData(UserRegisterActivity.this,
								"loginCode", jo.getString("loginCode"));
						SPUtil.setUserData(UserRegisterActivity.this, "mobile",
								jo.getString("mobile"));
						SPUtil.setUserData(UserRegisterActivity.this, "nickname",
								jo.getString("name"));
						// The whole data object is also kept as text under "login_feedback".
						SPUtil.setUserData(UserRegisterActivity.this,
								"login_feedback", jo.toString());
						// RESULT_OK tells the caller that the account data from the reply has been
						// stored.
						setResult(RESULT_OK);
						finish();
					} else {
						showToastShort(jo.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Turns timer ticks into button text. With totalTime at 59 the button shows the sent text plus
	 * "(59s)" on the normal background. At 0 the timer is cancelled and the button offers to get
	 * the code again on the orange background.
	 */
	private final Handler stepTimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (totalTime == 0) {
				timer.cancel();
				btnGetAuthCode.setText(getResources().getString(
						R.string.p_get_again));
				btnGetAuthCode
						.setBackgroundResource(R.drawable.btn_orange_selector);
			} else {
				if (totalTime > 0) {
					btnGetAuthCode
							.setBackgroundResource(R.drawable.btn_normal_bg);
				}
				btnGetAuthCode.setText(getResources().getString(
						R.string.p_auth_code_sended)
						+ "(" + totalTime + "s)");
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_register);
		init();
	}

	private void init() {
		btnBack = (Button) findViewById(R.id.back);
		backLayout = findViewById(R.id.back_layout);
		tvTitleName = (TextView) findViewById(R.id.titleText);
		// The right-hand title button is not used on this screen.
		findViewById(R.id.rightBut).setVisibility(View.INVISIBLE);

		etRgPhone = (EditText) findViewById(R.id.etRgPhone);
		etRgAuthCode = (EditText) findViewById(R.id.etRgAuthCode);
		etRgPassword = (EditText) findViewById(R.id.etRgPassword);
		etRgPasswordAck = (EditText) findViewById(R.id.etRgPasswordAck);

		btnGetAuthCode = (Button) findViewById(R.id.btnGetAuthCode);
		btnRegister = (Button) findViewById(R.id.btnRegister);
		cb_one = (CheckBox) findViewById(R.id.cb_one);

		btnBack.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		btnGetAuthCode.setOnClickListener(this);
		btnRegister.setOnClickListener(this);

		tvTitleName.setText(getString(R.string.p_mobile_auth));
		// Pre-fills the phone field with the number DeviceHelper reads from the device.
		etRgPhone.setText(DeviceHelper.getPhoneNumber(this));
		userAPI = UserAPI.getInstance();
	}

	/**
	 * 获取验证码
	 */
	private void getAuthCode() {
		userAPI.getAuthCode(phoneNumber, "sns_reg_verify", authlistener);
	}

	/**
	 * The phone is checked before the other fields, so a single click shows at most one toast.
	 */
	private void register() {
		if (isPhoneNum()) {
			if (isRightInput()) {
				userAPI.register(phoneNumber, authCode, password,
						registerListener);
			}
		}
	}

	/**
	 * Stops at the first failing check and shows that check's toast. The order is code, password,
	 * password format by Util.isRightPassword, confirmation, match, then the agreement checkbox.
	 * Values are trimmed first, so "abc " and "abc" count as matching.
	 */
	private boolean isRightInput() {
		boolean flag = false;
		authCode = etRgAuthCode.getText().toString().trim();
		password = etRgPassword.getText().toString().trim();
		passwordAck = etRgPasswordAck.getText().toString().trim();

		if (TextUtils.isEmpty(authCode)) {
			showGrayToast(getResources().getString(R.string.t_enter_auth),
					R.drawable.cry);
			return flag;
		}

		if (TextUtils.isEmpty(password)) {
			showGrayToast(
					getResources().getString(R.string.t_enter_password),
					R.drawable.cry);
			return flag;
		}

		if (!Util.isRightPassword(password)) {
			showGrayToast(
					getResources().getString(R.string.t_enter_right_password),
					R.drawable.cry);
			return flag;
		}

		if (TextUtils.isEmpty(passwordAck)) {
			showGrayToast(
					getResources()
							.getString(R.string.t_enter_password_again),
					R.drawable.cry);
			return flag;
		}

		if (!password.equals(passwordAck)) {
			showGrayToast(
					getResources().getString(R.string.t_password_match),
					R.drawable.cry);
			return flag;
		}
		if(!cb_one.isChecked()){
			showGrayToast(getResources().getString(R.string.t_agree_stipulation), R.drawable.cry);
			return flag;
		}
		flag = true;
		return flag;
	}

	/**
	 * Runs the task at once and then every 1000 ms on the Timer's own thread. Starting from 60,
	 * the first run posts 59. The run that takes 1 down to 0 posts once more, and the handler then
	 * cancels the timer.
	 */
	private void startTime() {
		timerTask = new TimerTask() {
			@Override
			public void run() {
				if (totalTime > 0) {
					totalTime--;
					stepTimeHandler.sendEmptyMessage(0);
				}
			}
		};
		timer = new Timer();
		timer.schedule(timerTask, 0, 1000);
	}

	private boolean isPhoneNum() {
		boolean flag = false;
		phoneNumber = etRgPhone.getText().toString().trim();
		if (phoneNumber == null || phoneNumber.length() == 0) {
			showGrayToast(getResources().getString(R.string.t_enter_username),
					R.drawable.cry);
		} else if (!Util.isPhoneNum(phoneNumber)) {
			showGrayToast(
					getResources().getString(R.string.t_enter_right_mobile),
					R.drawable.cry);
		} else {
			flag = true;
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnGetAuthCode:
			if (isPhoneNum()) {
				// A new code is requested only when no request or countdown is running. totalTime is
				// set to 60 here and back to 0 when the request fails.
				if (totalTime == 0) {
					getAuthCode();
					totalTime = 60;
				}
			}
			break;
		case R.id.btnRegister:
			register();
			break;
		// back_layout falls through to back, so both views close the activity.
		case R.id.back_layout:
			;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops a running countdown so no tick reaches the handler after the activity is gone.
		// timer stays null until the first successful code request.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
