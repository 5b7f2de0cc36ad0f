/*
 * Adapts RequestListener so that subclasses implement only onFinish, which receives every parsed
 * reply. Failures are logged by default, and the other hooks do nothing.
 */
package com.dorsaza.sns.net.volley;

import com.dorsaza.sns.utils.LogUtil;

/**
 * VolleyHttpClient 请求的回调。服务器的每个返回（无论成功与否）都交给 onFinish，
 * 请求失败（超时、网络或服务器错误）时调用 onRequestFail
 */
public abstract class IpiaoRequestListener implements RequestListener {

	public abstract void onFinish(IpiaoResponse response);

	@Override
	public void onPreRequest() {
	}

	@Override
	public void onEndRequst() {
	}

	/**
	 * @param errorCode HTTP 状态码，没有返回时为 -1
	 * @param errorMsg  VolleyErrorHelper 给出的提示语
	 */
	@Override
	public void onRequestFail(int errorCode, String errorMsg) {
		// The default only logs; override it to show the message to the user.
		LogUtil.e("IpiaoRequestListener", errorCode + " " + errorMsg);
	}

	@Override
	public void onRequestError(int errorCode, String errorMsg) {
	}

	@Override
	public void onRequestSuccess(IpiaoResponse response) {
		// Every parsed reply goes to onFinish, whatever its content.
		onFinish(response);
	}
}
