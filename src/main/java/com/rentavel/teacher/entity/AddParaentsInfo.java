/*
 * Filled by its setters with the server's answer to publishing a notice: a numeric result plus a
 * message for the user.
 */
package com.rentavel.teacher.entity;

/**
 * 发布通知的结果
 */
public class AddParaentsInfo {
	/**
	 * 1: published, 0: refused by the server. Stays -1 when no answer was parsed, which the tasks
	 * report as a connection failure.
	 */
	public int operationResult = -1;
	/** 服务器返回的提示信息 */
	public String msg;

	public void setOperationResult(int operationResult) {
		this.operationResult = operationResult;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
