/*
 * Holds a single instance, created when the class loads, which getInstance returns.
 */
package com.rentavel.teacher.utils;

/**
 * 单例工具类
 */
public class UiHelper {
	private static UiHelper instance = new UiHelper();
	

	private UiHelper() {
		
	}
	/**
	 * 获取单例
	 * 
	 * @return
	 */
	public static UiHelper getInstance() {
		return instance;
	}

	
	
}
