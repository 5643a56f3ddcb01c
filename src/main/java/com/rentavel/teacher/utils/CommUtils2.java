/*
 * Formats in the device's default time zone, with a new SimpleDateFormat per call so no formatter
 * is shared between threads.
 */
package com.rentavel.teacher.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CommUtils2 {

	/**
	 * 毫秒时间转换为 yyyy-MM-dd HH:mm:ss
	 */
	public static String dateToYMDHMS(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}

	/**
	 * 当前时间，格式 yyyy-MM-dd HH:mm:ss
	 */
	public static String getCurrentTime() {
		return dateToYMDHMS(System.currentTimeMillis());
	}
}
