/*
 * Represents one school notice in a list. Id, creation time, title, sender name, read flag and
 * type are exposed to Gson, while sender id, image flag and notice id lack the annotation and get
 * their values only from the full constructor or setters. It is Serializable with a fixed version
 * id, and offers an empty constructor plus one that takes all nine fields.
 */
package com.rentavel.teacher.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 家校互动：家长收到的校园公告列表实体
 */
public class SchoolNotice implements Serializable{

	/**
	 * Fixed so serialized instances stay readable after the class is recompiled; the same value
	 * appears in SchoolNoticeHistory, which is matched separately by class name.
	 */
	private static final long serialVersionUID = -8464955395768623100L;
	/** 通知的唯一性标识  */
	@Expose
	private int id;
	/** 通知的创建的时间  */
	@Expose
	private String createTime;
	/** 通知的创建的标题  */
	@Expose
	private String title;
	/** 通知的班级主任  */
	@Expose
	private String senderName;
	/** 班级主任Id  */
	private int senderId;
	/** 标记该通知是否已读  */
	@Expose
	private boolean readFlag;
	/** 网络端返回的通知类型  */
	@Expose
	private Integer type;
	/** 网络端返回的通知是否带有图片  */
	private boolean imageFlag;
	/** 通知的Id  */
	private int noticeId;

	/**
	 * Kept apart from id; it stays 0 until the setter or the full constructor assigns it.
	 */
	public int getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(int noticeId) {
		this.noticeId = noticeId;
	}

	public SchoolNotice() {
		super();
	}
	public int getSenderId() {
		return senderId;
	}

	public void setSenderId(int senderId) {
		this.senderId = senderId;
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

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public boolean getReadFlag() {
		return readFlag;
	}

	public void setReadFlag(boolean readFlag) {
		this.readFlag = readFlag;
	}

	/**
	 * Boxed, so null when no type was set; unboxing that into an int throws.
	 */
	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public boolean getImageFlag() {
		return imageFlag;
	}

	public void setImageFlag(boolean imageFlag) {
		this.imageFlag = imageFlag;
	}

	/**
	 * Takes all nine values in field order; type may be passed as null.
	 */
	public SchoolNotice(int id, String createTime, String title,
			String senderName, int senderId, boolean readFlag, Integer type,
			boolean imageFlag,int noticeId) {
		super();
		this.id = id;
		this.createTime = createTime;
		this.title = title;
		this.senderName = senderName;
		this.senderId = senderId;
		this.readFlag = readFlag;
		this.type = type;
		this.imageFlag = imageFlag;
		this.noticeId = noticeId;
	}

	@Override
	public String toString() {
		return "SchoolNotice [id=" + id + ", createTime=" + createTime
				+ ", title=" + title + ", senderName=" + senderName
				+ ", senderId=" + senderId + ", readFlag=" + readFlag
				+ ", type=" + type + ", imageFlag=" + imageFlag + ", noticeId="
				+ noticeId + "]";
	}
}
