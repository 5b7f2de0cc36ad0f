package com.dorsaza.sns.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateFormatUtil {

	/** yyyy-MM-dd */
	public static String format(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	/** HH:mm */
	public static String formatTime(Date date) {
		return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
	}
}
