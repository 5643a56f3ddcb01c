/*
 * Immutable subject record set once by its constructor; id and name are readable, and schoolId
 * appears only in toString.
 */
package com.rentavel.teacher.entity;

/**
 * 表名：科目
 */
public class Subject {
	private int id;
	private String name;
	private int schoolId;

	public Subject(int id, String name, int schoolId) {
		this.id = id;
		this.name = name;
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
		return "Subject [id=" + id + ", name=" + name + ", schoolId="
				+ schoolId + "]";
	}
}
