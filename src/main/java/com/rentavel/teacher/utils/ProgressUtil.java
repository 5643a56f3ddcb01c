/*
 * Keeps at most one indeterminate progress dialog, in a static field. Each show first hides the
 * one before it, and hide dismisses the dialog and forgets it. The class also builds a two-button
 * confirmation dialog but does not show it.
 */
package com.rentavel.teacher.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 进度对话框（同一时间只显示一个）和确认对话框
 */
public class ProgressUtil {
	/**
	 * Null when no dialog is held; a held dialog keeps the Context it was built with until hide
	 * clears the field.
	 */
	private static ProgressDialog progressDialog;

	public static void show(Context context, String message) {
		show(context, message, false);
	}

	public static void show(Context context, int resId, boolean cancelable) {
		show(context, context.getString(resId), cancelable);
	}

	public static void show(Context context, String message, boolean cancelable) {
		// Without this, a second show would leave the first dialog on screen with no reference
		// left to dismiss it.
		hide();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(cancelable);
		progressDialog.show();
	}

	public static void hide() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
	}

	/**
	 * 确认对话框：点击确定按钮时执行listener，取消按钮只关闭对话框
	 */
	public static AlertDialog getAlertDialog(Context context,
			DialogInterface.OnClickListener listener, String message,
			String positive, String negative) {
		return new AlertDialog.Builder(context).setTitle("系统提示")
				.setMessage(message).setPositiveButton(positive, listener)
				.setNegativeButton(negative, null).create();
	}
}
