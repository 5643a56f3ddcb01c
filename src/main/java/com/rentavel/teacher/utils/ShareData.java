/*
 * Reads and writes single values in one private SharedPreferences file, named by NAME. The getters
 * return their defaults until init has run, but the setters use sp directly, so init must come
 * before any write. Every write is committed synchronously.
 */
package com.rentavel.teacher.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存登录信息等共享数据。init之前读取时返回默认值（String为null，int为0，boolean为false）。
 */
public class ShareData {
	private static final String NAME = "ShareData";
	public static SharedPreferences sp;

	public static void init(Context context) {
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getShareStringData(String key) {
		if (sp == null) {
			return null;
		}
		return sp.getString(key, null);
	}

	public static void setShareStringData(String key, String value) {
		// commit finishes the write before it returns, rather than queuing it as apply would.
		sp.edit().putString(key, value).commit();
	}

	public static int getShareIntData(String key) {
		if (sp == null) {
			return 0;
		}
		try {
			return sp.getInt(key, 0);
		} catch (ClassCastException e) {
			// 该键保存的不是int（如phoneNum保存为String），按默认值处理
			return 0;
		}
	}

	public static void setShareIntData(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public static boolean getShareBooleanData(String key) {
		if (sp == null) {
			return false;
		}
		return sp.getBoolean(key, false);
	}

	public static void setShareBooleanData(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}
}
