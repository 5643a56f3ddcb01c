/*
 * Immutable grade record filled by its one constructor; only id and name are readable, while
 * realName and schoolId appear only in toString.
 */
package com.rentavel.teacher.entity;

/**
 * 表名：年级
 */
public class Grade {
	private int id;
	private String name;
	private String realName;
	private int schoolId;

	public Grade(int id, String name, String realName, int schoolId) {
		this.id = id;
		this.name = name;
		this.realName = realName;
		this.schoolId = schoolId;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return "Grade [id=" + id + ", name=" + name + ", realName=" + realName
				+ ", schoolId=" + schoolId + "]";
	}
}
