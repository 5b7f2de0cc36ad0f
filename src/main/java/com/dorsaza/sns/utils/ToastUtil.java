/*
 * Shows short toasts through one shared instance, cancelling the previous toast first.
 */
package com.dorsaza.sns.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 提示，新的提示替换正在显示的提示
 */
public class ToastUtil {
	private static ToastUtil instance;
	private final Context context;
	private Toast toast;

	public ToastUtil(Context context) {
		// Only the application context is kept, so the singleton holds no Activity.
		this.context = context.getApplicationContext();
	}

	/**
	 * Once the instance exists, the contexts passed by later callers are ignored.
	 */
	public static synchronized ToastUtil getInstance(Context context) {
		if (instance == null) {
			instance = new ToastUtil(context);
		}
		return instance;
	}

	public void show(String msg) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.show();
	}
}
