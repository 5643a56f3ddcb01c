/*
 * Checked exception carrying only a message; callers must catch or declare it.
 */
package com.rentavel.teacher.exception;

/**
 * 指定的路径不存在（或不是目录）
 */
public class NoUri extends Exception {
	private static final long serialVersionUID = 1L;

	public NoUri(String message) {
		super(message);
	}
}
