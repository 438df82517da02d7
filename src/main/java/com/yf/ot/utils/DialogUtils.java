/*
 * Shows a standard ProgressDialog from string resource ids or plain text and returns it so the
 * caller can dismiss it.
 */
package com.yf.ot.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;

/**
 * 对话框彈出工具类 包装原生的Dialog
 */
public class DialogUtils {

	// 進度Dialog
	public static Dialog showProgress(Context context, int title, int message) {
		Resources res = context.getResources();
		// A resource id of 0 means "none": it becomes a null title or message instead of a lookup.
		return showProgress(context, title != 0 ? res.getString(title) : null,
				message != 0 ? res.getString(message) : null);
	}

	public static Dialog showProgress(Context context, CharSequence title,
			CharSequence message) {
		return ProgressDialog.show(context, title, message);
	}
}
