/*
 * Mixed static helpers: a shared Gson, a blank check, toasts, whole-stream reading, splitting
 * image-name lists, version lookup and launching the installer.
 */
package com.rentavel.teacher.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CommonUtil {

	/**
	 * One Gson for all callers; Gson instances can be shared across threads.
	 */
	public static Gson gson = new Gson();

	/**
	 * null或只有空白时为true
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 按UTF-8读取输入流的全部内容并关闭流；读取出错时返回已读到的部分
	 */
	public static String convertStreamToString(InputStream is) {
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			char[] buf = new char[1024];
			int n;
			while ((n = reader.read(buf)) != -1) {
				sb.append(buf, 0, n);
			}
		} catch (IOException e) {
			Log.e("MyInfo", "读取输入流失败：" + e.getMessage());
		} finally {
			try {
				// Closing the reader also closes the wrapped stream; the else branch closes the
				// raw stream when building the reader threw.
				if (reader != null) {
					reader.close();
				} else {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * 把逗号分隔的图片名列表拆成数组（空串得到一个空元素）
	 */
	public static String[] getImageName(String names) {
		// For example "a.jpg,b.jpg" gives two names; split drops trailing empty strings, so
		// "a.jpg," gives one.
		return names.split(",");
	}

	/**
	 * 当前安装的版本号，取不到时为0
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 调用系统安装程序安装下载好的更新包（Const.UPDATEFILE）
	 */
	public static void installAPK(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(Const.UPDATEFILE)),
				"application/vnd.android.package-archive");
		// Required when the given context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
