/*
 * String checks for forms and cinema names, showing a toast when a login field is missing.
 */
package com.dorsaza.sns.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dorsaza.sns.R;

/**
 * 字符串工具类
 */
public class StringUtils {

	public static boolean isNotEmpty(String str) {
		return !TextUtils.isEmpty(str);
	}

	/**
	 * 去掉影院名称中括号里的部分（半角或全角），如 "星光影城（东区店）" 变为 "星光影城"
	 */
	public static String filterCinemaName(String name) {
		if (name == null) {
			return "";
		}
		// Either bracket style may open or close a group, and each group is removed, so "影城(3D)厅"
		// gives "影城厅".
		return name.replaceAll("[(（][^)）]*[)）]", "").trim();
	}

	/**
	 * 用户名、密码都已填写时返回 true，否则提示并返回 false
	 */
	public static boolean userNameAndPasswordRight(String userName, String password, Context context) {
		// The username is checked first, so only one toast shows.
		if (TextUtils.isEmpty(userName)) {
			ToastUtil.getInstance(context).show(context.getString(R.string.t_enter_username));
			return false;
		}
		if (TextUtils.isEmpty(password)) {
			ToastUtil.getInstance(context).show(context.getString(R.string.t_enter_password));
			return false;
		}
		return true;
	}
}
