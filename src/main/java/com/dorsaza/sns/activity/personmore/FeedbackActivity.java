/*
 * Collects feedback text and an optional contact, sends both through the shared UserAPI instance,
 * and offers a tap-to-call on the service number shown in the layout. init routes the back button,
 * its layout, the send button and the number view to the same onClick. rListener shows a progress
 * indicator on start and hides it on every outcome. It closes the page when the reply's status is
 * 1 and otherwise toasts the server message.
 */
package com.dorsaza.sns.activity.personmore;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.base.BaseActivity;
import com.dorsaza.sns.api.RequestListener;
import com.dorsaza.sns.api.UserAPI;
import com.dorsaza.sns.utils.StringUtils;
import com.dorsaza.sns.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈页面
 * 
 */
public class FeedbackActivity extends BaseActivity {

	private Button btnBack,btnSend;
	private EditText etContent,etContact;
	private View backLayout;
	private TextView tvTitleName;
	private TextView tvServiceNumber;
	/**
	 * Taken from UserAPI.getInstance in init, which runs before the click listeners are attached,
	 * so it is set before any click can reach send.
	 */
	private UserAPI userAPI;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p_feedback);
		init();
	}

	private void init() {
		btnBack = (Button) findViewById(R.id.back);
		backLayout = findViewById(R.id.back_layout);
		tvTitleName = (TextView) findViewById(R.id.titleText);
		btnSend = (Button) findViewById(R.id.rightBut);
		btnSend.setVisibility(View.VISIBLE);
		etContent = (EditText) findViewById(R.id.etFeedBackContent);
		etContact = (EditText) findViewById(R.id.etContact);
		tvServiceNumber = (TextView) findViewById(R.id.tvServiceNumber);

		tvTitleName.setText(getString(R.string.p_feedback));
		btnSend.setText(getString(R.string.send));
		btnBack.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		tvServiceNumber.setOnClickListener(this);
		userAPI = UserAPI.getInstance();
	}

	/** 拨打手机 */
	private void callMobile() {

		// Dashes are stripped before dialing, so a displayed number such as 12-34 is passed as
		// 1234.
		String serviceNumber = tvServiceNumber.getText().toString();
		serviceNumber = serviceNumber.replace("-", "");
		Util.callPhoneNum(FeedbackActivity.this, serviceNumber);
	}

	/** 发送 */
	private void send() {
		String feedbackContent = etContent.getText().toString().trim();
		String contact = etContact.getText().toString().trim();
		// Only the content is required; the contact can go out as an empty string.
		if(TextUtils.isEmpty(feedbackContent)){
			showToastShort("请输入反馈内容");
		}else{
			//联系方式可以为空
			if(contact == null){
				contact = "";
			}
			userAPI.sentFeedBack(feedbackContent, contact, rListener);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tvServiceNumber:
			// 拨打客服电话
			callMobile();
			break;
		case R.id.back_layout:
		case R.id.back:
			finish();
			break;
			case R.id.rightBut:
				send();
				break;
		default:
			break;
		}
	}

	/**
	 * 提交意见反馈回调
	 */
	RequestListener rListener = new RequestListener() {

		@Override
		public void onStart() {
			FeedbackActivity.this.showUpdate(true);
		}

		@Override
		public void onFailure(String result) {
			FeedbackActivity.this.hideUpdate();
			FeedbackActivity.this.showToastShort(FeedbackActivity.this.getString(R.string.network_exception));
		}

		@Override
		public void onComplete(String result) {
			FeedbackActivity.this.hideUpdate();
			// An empty reply ends here with no message. So does a reply that fails to parse, where
			// only the stack trace is printed.
			if (StringUtils.isNotEmpty(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					int status = jsonObject.getInt("status");
					if (status == 1) {
						FeedbackActivity.this.showToast("意见提交成功", true);
						FeedbackActivity.this.finish();
					} else {
						// On any status other than 1 the message is read from data.msg; optString
						// yields an empty string when msg is missing.
						FeedbackActivity.this.showToastShort(jsonObject.getJSONObject("data").optString("msg"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}

	};

}
