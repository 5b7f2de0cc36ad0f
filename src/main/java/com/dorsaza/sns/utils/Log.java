/*
 * Forwards to android.util.Log; a null message is logged as "null".
 */
package com.dorsaza.sns.utils;

/**
 * 日志输出，写入 android.util.Log
 */
public class Log {

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}
}
