/*
 * Checked exception that carries only a message; callers must catch or declare it.
 */
package com.rentavel.teacher.exception;

/**
 * 指定目录下没有任何（图片）文件
 */
public class NoFileInCustomDir extends Exception {
	private static final long serialVersionUID = 1L;

	public NoFileInCustomDir(String message) {
		super(message);
	}
}
