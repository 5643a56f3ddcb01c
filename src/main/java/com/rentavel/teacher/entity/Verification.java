/*
 * Holds the string result of an operation in one Gson-exposed field with a plain getter and
 * setter.
 */
package com.rentavel.teacher.entity;

import com.google.gson.annotations.Expose;

/**
 * 各种操作的返回值
 */
public class Verification {	
	@Expose
	private String operateResult;
	public String getOperateResult() {
		return operateResult;
	}
	public void setOperateResult(String operateResult) {
		this.operateResult = operateResult;
	}
}
