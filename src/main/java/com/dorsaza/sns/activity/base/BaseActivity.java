package com.dorsaza.sns.activity.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsaza.sns.R;
import com.dorsaza.sns.SnsApp;
import com.dorsaza.sns.bean.LoginToken;
import com.dorsaza.sns.utils.ActivityStackUtil;

import java.util.Collection;

/**
 * Base of every screen: shared fields, the progress dialog, toasts and navigation.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

	protected Intent intent;
	protected LayoutInflater inflater;
	protected SnsApp app;
	/**
	 * The app's shared token (SnsApp.getLoginToken()); taken again in onResume, because a login or
	 * a logout puts a new token object in the app.
	 */
	protected LoginToken loginToken;
	/**
	 * Runs on the main thread and hands each message to messageHandler.
	 */
	protected Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			messageHandler(msg);
		}
	};

	private Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = SnsApp.getInstance();
		loginToken = app.getLoginToken();
		inflater = LayoutInflater.from(this);
		ActivityStackUtil.getInstance().pushActivity(this);
		iniView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loginToken = app.getLoginToken();
	}

	@Override
	protected void onDestroy() {
		dismissDialog();
		ActivityStackUtil.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * Called at the end of onCreate; screens that set their content view before super.onCreate
	 * look their views up here.
	 */
	public void iniView() {
	}

	public void messageHandler(Message msg) {
	}

	@Override
	public abstract void onClick(View v);

	public void showUpdate() {
		showUpdate(true);
	}

	/**
	 * Shows the progress dialog; the flag says whether the back key may close it.
	 */
	public void showUpdate(boolean cancelable) {
		if (isFinishing()) {
			return;
		}
		if (progressDialog == null) {
			// A screen embedded in an ActivityGroup has no window token of its own.
			progressDialog = new Dialog(getParent() != null ? getParent() : this, R.style.CustomDialog);
			progressDialog.setContentView(R.layout.loading_process_dialog_color);
		}
		progressDialog.setCancelable(cancelable);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void showProgressDialog() {
		showUpdate(true);
	}

	public void hideUpdate() {
		dismissDialog();
	}

	public void dismissDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void showToastShort(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showToastLong(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	public void showToast(String msg) {
		showIconToast(msg, 0, false);
	}

	/**
	 * The icon tells success (true) from failure (false).
	 */
	public void showToast(String msg, boolean success) {
		showIconToast(msg, success ? R.drawable.tc_true : R.drawable.tc_wrong, false);
	}

	public void showToast(String msg, int drawableRes) {
		showIconToast(msg, drawableRes, false);
	}

	public void showGrayToast(String msg, int drawableRes) {
		showIconToast(msg, drawableRes, true);
	}

	private void showIconToast(String msg, int drawableRes, boolean gray) {
		View view = LayoutInflater.from(this).inflate(R.layout.diy_toast, null);
		ImageView icon = (ImageView) view.findViewById(R.id.action_icon);
		if (drawableRes == 0) {
			icon.setVisibility(View.GONE);
		} else {
			icon.setImageResource(drawableRes);
		}
		((TextView) view.findViewById(R.id.action_text)).setText(msg);
		if (gray) {
			view.setBackgroundResource(R.drawable.gray_cornered_rectangle);
		}
		Toast toast = new Toast(getApplicationContext());
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	public void gotoActivity(Class<?> cls) {
		gotoActivity(cls, null);
	}

	public void gotoActivity(Class<?> cls, Bundle extras) {
		startActivity(newIntent(cls, extras));
		overridePendingTransition(R.anim.base_slide_right_in, R.anim.activity_open_exit);
	}

	public void gotoActivityForResult(Class<?> cls, Bundle extras, int requestCode) {
		startActivityForResult(newIntent(cls, extras), requestCode);
		overridePendingTransition(R.anim.base_slide_right_in, R.anim.activity_open_exit);
	}

	private Intent newIntent(Class<?> cls, Bundle extras) {
		Intent i = new Intent(this, cls);
		if (extras != null) {
			i.putExtras(extras);
		}
		return i;
	}

	public void defaultFinish() {
		finish();
		overridePendingTransition(R.anim.activity_close_enter, R.anim.base_slide_right_out);
	}

	public boolean isLogon() {
		return app.IsLogin();
	}

	public boolean isEmpty(Collection<?> list) {
		return list == null || list.isEmpty();
	}
}
