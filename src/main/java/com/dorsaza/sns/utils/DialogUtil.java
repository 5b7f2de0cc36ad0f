/*
 * Builds and shows an alert with one or two buttons, routing both buttons through one listener
 * with the class's own codes instead of the platform's which values.
 */
package com.dorsaza.sns.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示对话框。两个按钮时，监听器收到 0 = 取消按钮，1 = 确定按钮
 */
public class DialogUtil {
	public static final int BUTTON_CANCEL = 0;
	public static final int BUTTON_ENSURE = 1;

	/**
	 * 单按钮对话框，点击时监听器收到 1
	 */
	public static AlertDialog create(Context context, String title, String msg, String button,
			DialogInterface.OnClickListener listener) {
		// A null cancel text means no negative button is added.
		return create(context, title, msg, null, button, listener);
	}

	public static AlertDialog create(Context context, String title, String msg, String cancel,
			String ensure, final DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg);
		// The platform passes BUTTON_POSITIVE (-1) here; the wrapper reports 1 instead. The dialog
		// closes after the click either way.
		builder.setPositiveButton(ensure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// With a null listener the button still closes the dialog.
				if (listener != null) {
					listener.onClick(dialog, BUTTON_ENSURE);
				}
			}
		});
		if (cancel != null) {
			builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (listener != null) {
						listener.onClick(dialog, BUTTON_CANCEL);
					}
				}
			});
		}
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}
}
