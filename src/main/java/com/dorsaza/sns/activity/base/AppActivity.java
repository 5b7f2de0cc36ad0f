/*
 * Gives subclass screens a fixed setup order and a shared title bar. onCreate sets the layout from
 * getLayoutId and, when there is an action bar, installs titlebar_common as its custom view. It
 * then calls onBindActionBar and initView, so subclasses can use the title setters and look up
 * views there. The doPost overloads send posts through a new VolleyHttpClient each time and can
 * wrap the listener to keep the progress dialog up.
 */
package com.dorsaza.sns.activity.base;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.net.volley.IpiaoRequestListener;
import com.dorsaza.sns.net.volley.IpiaoResponse;
import com.dorsaza.sns.net.volley.VolleyHttpClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the screens that declare their layout and use the common title bar
 * (titlebar_common, shown as the action bar's custom view).
 */
public abstract class AppActivity extends BaseActivity {

	private View llBackward;
	private TextView tvBackward;
	private TextView tvTitle;
	private View llForward;
	private TextView tvForward;

	protected abstract int getLayoutId();

	protected abstract void onBindActionBar(ActionBar actionBar);

	protected abstract void initView(Bundle savedInstanceState);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// BaseActivity's onCreate runs first, including its iniView hook, before this layout is
		// set; views of getLayoutId should be looked up in initView.
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		ActionBar actionBar = getActionBar();
		// The title bar fields are assigned only on this path; without an action bar they stay
		// null.
		if (actionBar != null) {
			bindTitleBar(actionBar);
		}
		// Called even when actionBar is null, so an override must accept a null argument.
		onBindActionBar(actionBar);
		initView(savedInstanceState);
	}

	private void bindTitleBar(ActionBar actionBar) {
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.titlebar_common);
		View bar = actionBar.getCustomView();
		llBackward = bar.findViewById(R.id.ll_backward);
		tvBackward = (TextView) bar.findViewById(R.id.tv_backward);
		tvTitle = (TextView) bar.findViewById(R.id.tv_title);
		llForward = bar.findViewById(R.id.ll_forward);
		tvForward = (TextView) bar.findViewById(R.id.tv_forward);
		// The forward area starts hidden; showForwardView makes it visible.
		llForward.setVisibility(View.GONE);
		llBackward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackward(v);
			}
		});
		llForward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onForward(v);
			}
		});
	}

	/**
	 * The title bar's back area. Screens close themselves (defaultFinish) after super.
	 */
	public void onBackward(View v) {
	}

	public void onForward(View v) {
	}

	public void setBackwardText(String text) {
		tvBackward.setText(text);
	}

	public void setBackwardText(int resId) {
		tvBackward.setText(resId);
	}

	public void setTitleText(String text) {
		tvTitle.setText(text);
	}

	public void setForwardText(int resId) {
		tvForward.setText(resId);
	}

	public void hideBackwardView() {
		llBackward.setVisibility(View.GONE);
	}

	public void showForwardView() {
		llForward.setVisibility(View.VISIBLE);
	}

	public <T extends View> T getViewById(int id) {
		return findViewById(id);
	}

	public void doPost(String url, IpiaoRequestListener listener) {
		// Posts with an empty parameter map.
		doPost(url, new HashMap<String, String>(), listener);
	}

	public void doPost(String url, Map<String, String> params, IpiaoRequestListener listener) {
		new VolleyHttpClient(this).post(url, params, listener);
	}

	/**
	 * With withDialog the progress dialog stays up until the request ends, with a reply or
	 * without one.
	 */
	public void doPost(String url, Map<String, String> params, final IpiaoRequestListener listener, boolean withDialog) {
		if (!withDialog) {
			doPost(url, params, listener);
			return;
		}
		// The dialog is shown before the request starts; the wrapper forwards onFinish and
		// onRequestFail to the caller's listener and closes the dialog in onEndRequst.
		showProgressDialog();
		doPost(url, params, new IpiaoRequestListener() {
			@Override
			public void onFinish(IpiaoResponse response) {
				listener.onFinish(response);
			}

			@Override
			public void onRequestFail(int errorCode, String errorMsg) {
				listener.onRequestFail(errorCode, errorMsg);
			}

			@Override
			public void onEndRequst() {
				dismissDialog();
			}
		});
	}
}
