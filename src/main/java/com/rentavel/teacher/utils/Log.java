/*
 * Passes info and error messages, with their tag, straight to android.util.Log.
 */
package com.rentavel.teacher.utils;

/**
 * 日志工具：转交给android.util.Log
 */
public class Log {

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
