/*
 * Forwards debug and error messages to android.util.Log, using TAG "SNS" when no tag is given;
 * null messages become "null".
 */
package com.dorsaza.sns.utils;

/**
 * 调试日志工具类，不带 tag 的方法使用 TAG
 */
public class LogUtil {
	public static final String TAG = "SNS";

	public static void logd(String tag, Object msg) {
		android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void logd(Object msg) {
		logd(TAG, msg);
	}

	/**
	 * Same as logd with a tag.
	 */
	public static void logdTest(String tag, Object msg) {
		logd(tag, msg);
	}

	public static void loge(String msg) {
		e(TAG, msg);
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}
}
