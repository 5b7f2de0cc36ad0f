/*
 * Builds time stamps and date text in Locale.CHINA, and maps day numbers to Chinese weekday names.
 */
package com.dorsaza.sns.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 */
public class TimeUtils {
	private static final String[] WEEKS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
	private static long lastStamp;

	/**
	 * 请求标记：毫秒时间戳，每次调用都不相同
	 */
	public static synchronized String getTimeStamp() {
		long now = System.currentTimeMillis();
		// Two calls in the same millisecond 1000 give 1000, then 1001; synchronized keeps this
		// true across threads.
		lastStamp = now > lastStamp ? now : lastStamp + 1;
		return String.valueOf(lastStamp);
	}

	/**
	 * 当前 Unix 时间（秒）
	 */
	public static String getTimestampStr() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/**
	 * @param time 毫秒
	 * @return yyyy-MM-dd
	 */
	public static String getDateString(long time) {
		return getDateStringByFormat(time, "yyyy-MM-dd");
	}

	public static String getDateStringByFormat(long time, String format) {
		// A new formatter is made on each call, since SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat(format, Locale.CHINA).format(new Date(time));
	}

	/**
	 * @param day 0 = 周日 ... 6 = 周六 (Calendar.DAY_OF_WEEK - 1)
	 */
	public static String getWeek(int day) {
		// A day outside 0..6 throws ArrayIndexOutOfBoundsException.
		return WEEKS[day];
	}
}
