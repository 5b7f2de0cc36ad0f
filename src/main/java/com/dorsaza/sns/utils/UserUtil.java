/*
 * Clears the signed-in user's stored file and the in-memory login code when logging out.
 */
package com.dorsaza.sns.utils;

import android.content.Context;

import com.dorsaza.sns.SnsApp;
import com.dorsaza.sns.constant.WholeData;

/**
 * 退出登录时清除用户数据
 */
public class UserUtil {

	/**
	 * 清空用户数据文件 (WholeData.USERDATA)：userAuth、loginCode、userId、nickname 等
	 */
	public static void clearSharedPreference() {
		// commit writes at once, so the data is gone before the call returns.
		SnsApp.getInstance().getSharedPreferences(WholeData.USERDATA, Context.MODE_PRIVATE)
				.edit().clear().commit();
	}

	/**
	 * 清除内存中的登录凭证
	 */
	public static void clearLogin(Context context) {
		WholeData.loginCode = null;
	}
}
