/*
 * Represents one notice a teacher has sent. Id, creation time, title, read count and receiving
 * class name are Gson-exposed, and an unannotated image flag sits alongside them. It is
 * Serializable with a fixed version id and offers an empty constructor plus one setting all six
 * fields in declaration order.
 */
package com.rentavel.teacher.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 家校互动：老师发送历史通知实体
 */
public class SchoolNoticeHistory implements Serializable{

	/**
	 * Fixed so serialized instances stay readable after the class is recompiled; the value matches
	 * SchoolNotice's, which is harmless since each class is checked by its own name.
	 */
	private static final long serialVersionUID = -8464955395768623100L;
	
	/** 老师的老师历史通知的唯一性标识  */
	@Expose
	private int id;
	/** 老师的老师历史通知的创建时间  */
	@Expose
	private String createTime;
	/** 老师的老师历史通知的标题  */
	@Expose
	private String title;
	/** 老师的老师历史通知的已阅读人数  */
	@Expose
	private Integer readTimes;
	/** 老师的老师历史通知的班级名称  */
	@Expose
	private String receiverName;
	/** 老师的老师历史通知是否带有图片  */
	private boolean imageFlag;
	
	public SchoolNoticeHistory(){

	}
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Boxed read count; null when unset, so check it before unboxing.
	 */
	public Integer getReadTimes() {
		return readTimes;
	}

	public void setReadTimes(Integer readTimes) {
		this.readTimes = readTimes;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public boolean getImageFlag() {
		return imageFlag;
	}

	public void setImageFlag(boolean imageFlag) {
		this.imageFlag = imageFlag;
	}

	/**
	 * Arguments follow field order: id, time, title, read count, class name, image flag.
	 */
	public SchoolNoticeHistory(int id, String createTime, String title,
			Integer readTimes, String receiverName, boolean imageFlag) {
		super();
		this.id = id;
		this.createTime = createTime;
		this.title = title;
		this.readTimes = readTimes;
		this.receiverName = receiverName;
		this.imageFlag = imageFlag;
	}

	@Override
	public String toString() {
		return "SchoolNoticeHistory [id=" + id + ", createTime=" + createTime
				+ ", title=" + title + ", readTimes=" + readTimes
				+ ", receiverName=" + receiverName + ", imageFlag=" + imageFlag
				+ "]";
	}
	
}
