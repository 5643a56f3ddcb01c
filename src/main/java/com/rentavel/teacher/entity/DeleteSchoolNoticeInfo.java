/*
 * Both fields carry @Expose, so a Gson that honours that annotation still maps them. The setters
 * let a task build a result by hand instead.
 */
package com.rentavel.teacher.entity;

import com.google.gson.annotations.Expose;

/**
 * 删除通知的结果。Gson fills code and message straight from the server answer, where 0 means
 * deleted; some tasks set an inverted code themselves instead.
 */
public class DeleteSchoolNoticeInfo {
	/**
	 * Starts at -1, matching neither convention, so an object that no answer filled counts as a
	 * failure for every task.
	 */
	@Expose
	public int code = -1;
	@Expose
	public String message;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
