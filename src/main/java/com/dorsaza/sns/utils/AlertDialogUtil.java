/*
 * Builds a two-button confirm dialog and shows it at once.
 */
package com.dorsaza.sns.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 是/否确认对话框，no 为 null 时否定按钮只关闭对话框
 */
public class AlertDialogUtil {

	public static AlertDialog AlertDialogYesOrNo(Context context, String msg,
			DialogInterface.OnClickListener yes, DialogInterface.OnClickListener no,
			String yesText, String noText) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setMessage(msg)
				.setPositiveButton(yesText, yes)
				.setNegativeButton(noText, no)
				.create();
		// The dialog is shown before it is returned, so the caller gets a visible dialog that it
		// can dismiss later.
		dialog.show();
		return dialog;
	}
}
