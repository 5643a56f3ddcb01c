/*
 * Mutable bean for the logged-in teacher, with one setter per login field. Getters exist only for
 * the values the app reads back, such as id, type, school, teacher number and the comma-separated
 * class and subject ids.
 */
package com.rentavel.teacher.entity;

/**
 * 当前登录的教师：登录接口 result 中的一项，由 LonginTask3 逐个字段填入。
 */
public class Teacher {
	private int id;
	private String username;
	/**
	 * Stored without a getter; password, email, address, sex and flag can be written but not read
	 * through this class.
	 */
	private String password;
	private String realName;
	private String phoneNum;
	private String email;
	private String address;
	private String sex;
	/** 教师类型：1、2、3，决定登录类型 */
	private int type;
	private int schoolId;
	/** 所带班级Id，逗号分隔，可为空串 */
	private String classIds;
	/** 所教科目Id */
	private String subjectIds;
	private String teacherNO;
	/** 账号状态 */
	private boolean flag;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(int schoolId) {
		this.schoolId = schoolId;
	}

	public String getClassIds() {
		return classIds;
	}

	public void setClassIds(String classIds) {
		this.classIds = classIds;
	}

	public String getSubjectIds() {
		return subjectIds;
	}

	public void setSubjectIds(String subjectIds) {
		this.subjectIds = subjectIds;
	}

	public String getTeacherNO() {
		return teacherNO;
	}

	public void setTeacherNO(String teacherNO) {
		this.teacherNO = teacherNO;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
