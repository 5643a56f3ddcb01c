/*
 * Serializable reply carrying a prompt message and an integer operation result, both public and
 * Gson-exposed, and also reachable through plain getters and setters.
 */
package com.rentavel.teacher.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 家校互动：返回老师已经阅读的通知Id实体类
 */
public class SchoolNoticeReadInfo implements Serializable {

	private static final long serialVersionUID = 8340440101373342871L;
	@Expose
	public String msg;//操作提示
	@Expose
	public int operationResult;//操作结果
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public int getOperationResult() {
		return operationResult;
	}
	public void setOperationResult(int operationResult) {
		this.operationResult = operationResult;
	}
	
}
