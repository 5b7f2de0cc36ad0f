/*
 * Helpers for dialing, clearing cookies and checking password and phone formats.
 */
package com.dorsaza.sns.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;

import com.dorsaza.sns.net.volley.VolleySingleton;

/**
 * 常用工具
 */
public class Util {

	/**
	 * 打开拨号界面并填入号码
	 */
	public static void callPhoneNum(Context context, String phoneNum) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
		if (!(context instanceof Activity)) {
			// Starting an activity from a context that is not an Activity needs a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 清除网页 Cookie 和网络请求的会话 Cookie
	 */
	public static void clearCookies(Context context) {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookies(null);
		cookieManager.flush();
		// Also drops the session cookie, so getSessionId falls back to the login token or "".
		VolleySingleton.getInstance(context).setSessionId(null);
	}

	/**
	 * 密码为 6 到 16 位字母或数字
	 */
	public static boolean isRightPassword(String password) {
		return password != null && password.matches("[A-Za-z0-9]{6,16}");
	}

	/**
	 * 11 位手机号：1 开头，第二位为 3、5、7、8
	 */
	public static boolean isPhoneNum(String phoneNum) {
		// Example: "15000000000" matches; a 10-digit number, or one starting with 16, does not.
		return phoneNum != null && phoneNum.matches("[1][3578]\\d{9}");
	}
}
