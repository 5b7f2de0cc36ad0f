/*
 * Keeps one Volley RequestQueue for the app, built on the first getInstance call from the
 * application context, plus the Cookie header value for requests. A stored cookie wins over one
 * built from the login token.
 */
package com.dorsaza.sns.net.volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.dorsaza.sns.SnsApp;

/**
 * 全局的 Volley 请求队列和会话 Cookie。IpiaoRequest 从返回的 Set-Cookie 保存会话，之后的请求带上它
 */
public class VolleySingleton {
	private static VolleySingleton instance;
	private final RequestQueue requestQueue;
	/**
	 * volatile, so a cookie stored on one thread is seen by requests built on another.
	 */
	private volatile String sessionId;

	private VolleySingleton(Context context) {
		requestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	public static synchronized VolleySingleton getInstance(Context context) {
		if (instance == null) {
			instance = new VolleySingleton(context);
		}
		return instance;
	}

	public RequestQueue getRequestQueue() {
		return requestQueue;
	}

	/**
	 * @return Cookie 头的值；还没有会话而用户已登录时为登录的会话 sso_auth，未登录时为 ""
	 */
	public String getSessionId() {
		if (sessionId == null && SnsApp.getInstance().IsLogin()) {
			return "sso_auth=" + SnsApp.getInstance().getLoginToken().getUserAuth();
		}
		return sessionId == null ? "" : sessionId;
	}

	/**
	 * @param cookie Set-Cookie 的值，只保留 name=value（去掉 path、expires 等属性）；null 清除会话
	 */
	public void setSessionId(String cookie) {
		// Example: "sid=abc; path=/" is stored as "sid=abc".
		sessionId = cookie == null ? null : cookie.split(";", 2)[0].trim();
	}
}
