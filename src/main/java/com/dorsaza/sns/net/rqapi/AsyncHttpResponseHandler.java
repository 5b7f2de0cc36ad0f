/*
 * Turns a worker thread's results into main-thread callbacks. The send methods are called from
 * AsyncHttpClient's task and each posts one Runnable to the main looper. The task calls them in
 * order, so the callbacks run in that same order. Subclasses override the empty on methods they
 * need.
 */
package com.dorsaza.sns.net.rqapi;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.conn.ConnectTimeoutException;

import java.net.SocketTimeoutException;

/**
 * AsyncHttpClient 请求的回调，全部在主线程执行：onStart，然后 onSuccess 或 onFailure，最后 onFinish。
 * 超时时 onFailure 的 content 为 TIMEOUT（"NetworkTimeout"）
 */
public class AsyncHttpResponseHandler {
	public static final String TIMEOUT = "NetworkTimeout";

	/**
	 * Bound to the main looper, so every callback runs on the main thread, whichever thread made
	 * this object.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void onStart() {
	}

	public void onFinish() {
	}

	public void onSuccess(String content) {
	}

	/**
	 * @param content 超时时为 "NetworkTimeout"；服务器返回错误状态码时为返回内容；否则为异常信息
	 */
	public void onFailure(Throwable error, String content) {
	}

	public void sendStartMessage() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				onStart();
			}
		});
	}

	public void sendSuccessMessage(final String content) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				onSuccess(content);
			}
		});
	}

	/**
	 * @param content 服务器返回的内容，没有时为 null
	 */
	public void sendFailureMessage(final Throwable error, String content) {
		// A timeout replaces even a body sent by the server. Any other error with no body sends
		// the error's toString, so content is not null when onFailure runs.
		if (error instanceof SocketTimeoutException || error instanceof ConnectTimeoutException) {
			content = TIMEOUT;
		} else if (content == null) {
			content = String.valueOf(error);
		}
		// A final copy is needed for the anonymous Runnable to capture the reassigned value.
		final String text = content;
		handler.post(new Runnable() {
			@Override
			public void run() {
				onFailure(error, text);
			}
		});
	}

	public void sendFinishMessage() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				onFinish();
			}
		});
	}
}
