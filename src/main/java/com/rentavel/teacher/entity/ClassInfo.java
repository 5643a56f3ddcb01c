/*
 * Plain id and name pair for a class; toString prints both, e.g. "ClassInfo [id=3, name=3班]".
 */
package com.rentavel.teacher.entity;

/**
 * 表名：班级
 */
public class ClassInfo {
	private int id;
	/** 显示用的班级名，如“3班” */
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "ClassInfo [id=" + id + ", name=" + name + "]";
	}
}
