/*
 * One row of the homework history list, filled through setters and read through getters for
 * display. Every field except readTimes has both accessors.
 */
package com.rentavel.teacher.entity;

/**
 * 表名：历史作业列表项
 */
public class Homework2 {
	private int id;
	private String title;
	/** 布置时间，已格式化 */
	private String createDate;
	private String subjectName;
	private String gradeName;
	private String className;
	private String publisher;
	/**
	 * Written by setReadTimes but never read back through this class, not even by a toString.
	 */
	private int readTimes;
	/** 作业是否带有图片 */
	private boolean imageFlag;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getGradeName() {
		return gradeName;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public void setReadTimes(int readTimes) {
		this.readTimes = readTimes;
	}

	public boolean getImageFlag() {
		return imageFlag;
	}

	public void setImageFlag(boolean imageFlag) {
		this.imageFlag = imageFlag;
	}
}
