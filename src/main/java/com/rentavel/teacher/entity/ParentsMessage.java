/*
 * Describes one message in a list: id, title, creation time, read count, receiver name and an
 * image flag, each exposed to Gson. The empty constructor leaves fields at their defaults for
 * later filling, and the six-argument one sets them all at once. The boxed id and read count stay
 * null until set, while the boolean flag defaults to false.
 */
package com.rentavel.teacher.entity;

import com.google.gson.annotations.Expose;

/**
 * 解析获取家长的短信列表
 * 表名：查看指定的短信
 */
public class ParentsMessage {


	/**
	 * Boxed, so null until a value is assigned.
	 */
	@Expose
	private Integer id ;
	/** 标题 */
	@Expose
	private String title;
	/** 创建时间  */
	@Expose
	private String createTime;
	/** 已读数量  */
	@Expose
	private Integer readTimes;
	/** 班级名称  */
	@Expose
	private String receiverName;
	/** 是否有附加图片标识位  */
	@Expose
	private boolean imageFlag;
	
	public ParentsMessage(){
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * Unboxing a null read count into an int throws a NullPointerException.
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
	 * Arguments follow field order: id, title, time, read count, receiver, image flag.
	 */
	public ParentsMessage(Integer id, String title, String createTime,
			Integer readTimes, String receiverName, boolean imageFlag) {
		super();
		this.id = id;
		this.title = title;
		this.createTime = createTime;
		this.readTimes = readTimes;
		this.receiverName = receiverName;
		this.imageFlag = imageFlag;
	}

	@Override
	public String toString() {
		return "ParentsMessage [id=" + id + ", title=" + title
				+ ", createTime=" + createTime + ", readTimes=" + readTimes
				+ ", receiverName=" + receiverName + ", imageFlag=" + imageFlag
				+ "]";
	}
	
}
