/*
 * Maps a login response: code, message, user key, user id and success result are Gson-exposed
 * strings, while the teacher list has no annotation and starts null.
 */
package com.rentavel.teacher.entity;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * 登录在线班级
 */
public class Login {
	@Expose
	public String code;
	@Expose
	public String message;
	@Expose
	public String ukey;
	@Expose
	public String uid;
	@Expose
	public String result;//登陆成功的标识
	/**
	 * Teacher 存放当前登陆用户Id和用户名的实体类
	 */
	public ArrayList<Teacher> listTeacher ;

	@Override
	public String toString() {
		return "Login [code=" + code + ", message=" + message + ", ukey="
				+ ukey + ", uid=" + uid + ", result=" + result
				+ ", listTeacher=" + listTeacher + "]";
	}
	
}
