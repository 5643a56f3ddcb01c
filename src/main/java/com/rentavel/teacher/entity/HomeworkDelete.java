/*
 * Wraps one integer result code exposed to Gson; the constructor and accessors call it
 * operateResult but read and write the code field.
 */
package com.rentavel.teacher.entity;

import com.google.gson.annotations.Expose;

/**
 * 表名：删除作业
 */
public class HomeworkDelete {
	@Expose
	private int code;
	
	public HomeworkDelete(int operateResult) {
		super();
		this.code = operateResult;
	}
	public int getOperateResult() {
		return code;
	}
	public void setOperateResult(int operateResult) {
		this.code = operateResult;
	}
	@Override
	public String toString() {
		return "HomeworkDelete [code=" + code + "]";
	}
}
