/*
 * Represents a teacher or parent phone contact that can be sorted by first letter and passed
 * between Android components as a Parcelable. It keeps its own firstLetter field, hiding the one
 * in SortModel, and overrides the getter and setter to use it, so anything sorting through
 * SortModel sees this value. writeToParcel and the private Parcel constructor move seven fields in
 * one fixed order, and CREATOR uses that constructor to rebuild instances.
 */
package com.rentavel.teacher.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.rentavel.teacher.contacts.SortModel;
import com.google.gson.annotations.Expose;

/**
 * 表名 更新通讯录
 */
public class TeacherPhone extends SortModel implements Parcelable{

	/** 每个老师或者家长手机联系人的唯一标识  */
	@Expose
	public int id;
	/** 每个老师或者家长的真实姓名 */
	@Expose
	public String realName;
	/** 每个老师或者家长的电话号码*/
	@Expose
	private String phoneNum;
	/** 每个老师或者家长的汉字拼音的字符的首字母*/
	private String firstLetter;
	/**
	 * 短信是否发送成功的标识
	 */
	@Expose
	private int sendFlag;
	/**
	 * 选择框是否选中的标识
	 */
	@Expose
	private int selectFlag ;
	
	/** 通讯录更新的具体状态 */
	private String updateStatus;	
	
	public String getUpdateStatus() {
		return updateStatus;
	}

	public void setUpdateStatus(String updateStatus) {
		this.updateStatus = updateStatus;
	}

	public TeacherPhone() {
	}
	
	/**
	 * Leaves firstLetter and updateStatus null and both flags at zero.
	 */
	public TeacherPhone(int id, String realName, String phoneNum) {
		super();
		this.id = id;
		this.realName = realName;
		this.phoneNum = phoneNum;
	}

	public TeacherPhone(int id, String realName, String phoneNum,
			String firstLetter, int sendFlag, int selectFlag) {
		super();
		this.id = id;
		this.realName = realName;
		this.phoneNum = phoneNum;
		this.firstLetter = firstLetter;
		this.sendFlag = sendFlag;
		this.selectFlag = selectFlag;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	/**
	 * These overrides read and write this class's field; the inherited protected field is left
	 * untouched.
	 */
	@Override
	public String getFirstLetter() {
		return firstLetter;
	}

	@Override
	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}

	public int getSendFlag() {
		return sendFlag;
	}

	public void setSendFlag(int sendFlag) {
		this.sendFlag = sendFlag;
	}

	public int getSelectFlag() {
		return selectFlag;
	}

	public void setSelectFlag(int selectFlag) {
		this.selectFlag = selectFlag;
	}

	@Override
	public String toString() {
		return "TeacherPhone [id=" + id + ", realName=" + realName
				+ ", phoneNum=" + phoneNum + ", firstLetter=" + firstLetter
				+ ", sendFlag=" + sendFlag + ", selectFlag=" + selectFlag
				+ ", updateStatus=" + updateStatus + "]";
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special contents are flagged.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order here must match the Parcel constructor field for field: int, three strings, two
		// ints, one string; swapping two entries would shift every later read.
		dest.writeInt(this.id);
		dest.writeString(this.realName);
		dest.writeString(this.phoneNum);
		dest.writeString(this.firstLetter);
		dest.writeInt(this.sendFlag);
		dest.writeInt(this.selectFlag);
		dest.writeString(this.updateStatus);
		
	}
	
	/**
	 * Reads in exactly the order writeToParcel wrote; CREATOR is its only caller.
	 */
	private TeacherPhone(Parcel in) {
		this.id = in.readInt();
		this.realName = in.readString();
		this.phoneNum = in.readString();
		this.firstLetter = in.readString();	
		this.sendFlag = in.readInt();	
		this.selectFlag = in.readInt();	
		this.updateStatus = in.readString();	
	}
	
	public static final Parcelable.Creator<TeacherPhone> CREATOR = new Creator<TeacherPhone>() {
		
		@Override
		public TeacherPhone[] newArray(int size) {
			return new TeacherPhone[size];
		}
		
		@Override
		public TeacherPhone createFromParcel(Parcel source) {
			return new TeacherPhone(source);
		}
	};
	
}
