/*
 * Sends one form POST through the shared Volley queue. The listener hears onPreRequest at once on
 * the caller's thread. It then hears onRequestSuccess or onRequestFail, followed by onEndRequst,
 * from Volley's delivery.
 */
package com.dorsaza.sns.net.volley;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

/**
 * 表单 POST（Volley），带会话 Cookie，返回解析为 IpiaoResponse 后在主线程交给监听器
 */
public class VolleyHttpClient {
	private static final int TIMEOUT_MS = 15000;
	private final Context mContext;
	private final VolleySingleton mVolleySingleton;

	public VolleyHttpClient(Context context) {
		// The application context is kept, so the client does not hold an activity alive.
		mContext = context.getApplicationContext();
		mVolleySingleton = VolleySingleton.getInstance(context);
	}

	public void post(String url, Map<String, String> params, final IpiaoRequestListener listener) {
		listener.onPreRequest();
		IpiaoRequest request = new IpiaoRequest(Request.Method.POST, url, params,
				new Response.Listener<IpiaoResponse>() {
					@Override
					public void onResponse(IpiaoResponse response) {
						listener.onRequestSuccess(response);
						listener.onEndRequst();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// -1 means there was no HTTP response at all, as happens on a timeout or
						// when there is no connection.
						int code = error.networkResponse == null ? -1 : error.networkResponse.statusCode;
						listener.onRequestFail(code, VolleyErrorHelper.getMessage(mContext, error));
						listener.onEndRequst();
					}
				}, mVolleySingleton);
		// POST 不缓存，超时不重发（避免重复下单）
		request.setShouldCache(false);
		// A 15-second timeout with 0 retries; with no retries, the backoff multiplier of 1 never
		// comes into play.
		request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
		mVolleySingleton.getRequestQueue().add(request);
	}
}
