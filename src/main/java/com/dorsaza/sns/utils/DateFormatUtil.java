/*
 * Formats a Date with TimeUtils patterns in Locale.CHINA; a null date throws NullPointerException.
 */
package com.dorsaza.sns.utils;

import java.util.Date;

/**
 * 日期格式化
 */
public class DateFormatUtil {

	/** yyyy-MM-dd */
	public static String format(Date date) {
		return TimeUtils.getDateString(date.getTime());
	}

	/** HH:mm */
	public static String formatTime(Date date) {
		return TimeUtils.getDateStringByFormat(date.getTime(), "HH:mm");
	}
}
