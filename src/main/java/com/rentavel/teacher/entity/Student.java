/*
 * Parcelable contact row for one student. The fields marked @Expose come from the server through
 * Gson, while selectFlag and updateStatus are local state. firstLetter, inherited from SortModel,
 * drives sorting and the letter index. writeToParcel and the private Parcel constructor carry all
 * ten values, firstLetter included, so a Student survives being passed through an Intent or Bundle
 * intact.
 */
package com.rentavel.teacher.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.rentavel.teacher.contacts.SortModel;
import com.google.gson.annotations.Expose;

/**
 * 表名 学生（家长通讯录）：学生及其父母的姓名和电话。firstLetter 继承自 SortModel，用于排序和字母索引。
 */
public class Student extends SortModel implements Parcelable {

	/** 学生的唯一标识 */
	@Expose
	private int id;
	/** 学生姓名 */
	@Expose
	private String name;
	/** 学号 */
	@Expose
	private String studentNO;
	@Expose
	private String fatherName;
	@Expose
	private String fatherPhoneNum;
	@Expose
	private String motherName;
	@Expose
	private String motherPhoneNum;
	/** 选择框是否选中的标识，1为选中 */
	private int selectFlag;
	/** 通讯录更新的具体状态：add、update、delete */
	private String updateStatus;

	/**
	 * Public no-argument constructor; Gson and callers that fill the fields through setters use
	 * it, since the Parcel constructor is private.
	 */
	public Student() {
	}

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

	public String getStudentNO() {
		return studentNO;
	}

	public void setStudentNO(String studentNO) {
		this.studentNO = studentNO;
	}

	public String getFatherName() {
		return fatherName;
	}

	public void setFatherName(String fatherName) {
		this.fatherName = fatherName;
	}

	public String getFatherPhoneNum() {
		return fatherPhoneNum;
	}

	public void setFatherPhoneNum(String fatherPhoneNum) {
		this.fatherPhoneNum = fatherPhoneNum;
	}

	public String getMotherName() {
		return motherName;
	}

	public void setMotherName(String motherName) {
		this.motherName = motherName;
	}

	public String getMotherPhoneNum() {
		return motherPhoneNum;
	}

	public void setMotherPhoneNum(String motherPhoneNum) {
		this.motherPhoneNum = motherPhoneNum;
	}

	public int getSelectFlag() {
		return selectFlag;
	}

	public void setSelectFlag(int selectFlag) {
		this.selectFlag = selectFlag;
	}

	public String getUpdateStatus() {
		return updateStatus;
	}

	public void setUpdateStatus(String updateStatus) {
		this.updateStatus = updateStatus;
	}

	@Override
	public String toString() {
		return "Student [id=" + id + ", name=" + name + ", studentNO="
				+ studentNO + ", fatherName=" + fatherName
				+ ", fatherPhoneNum=" + fatherPhoneNum + ", motherName="
				+ motherName + ", motherPhoneNum=" + motherPhoneNum
				+ ", firstLetter=" + firstLetter + ", selectFlag="
				+ selectFlag + ", updateStatus=" + updateStatus + "]";
	}

	@Override
	public int describeContents() {
		// 0 because no file descriptors are written to the parcel.
		return 0;
	}

	/**
	 * Field order must match the Parcel constructor exactly.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeString(this.name);
		dest.writeString(this.studentNO);
		dest.writeString(this.fatherName);
		dest.writeString(this.fatherPhoneNum);
		dest.writeString(this.motherName);
		dest.writeString(this.motherPhoneNum);
		// firstLetter belongs to SortModel but is written here so the sort letter survives
		// parcelling; it sits between motherPhoneNum and selectFlag on both sides.
		dest.writeString(this.firstLetter);
		dest.writeInt(this.selectFlag);
		dest.writeString(this.updateStatus);
	}

	/**
	 * Private so that only CREATOR rebuilds from a Parcel. A read out of step with the writes
	 * shifts values into the wrong fields, or reads an int where a string was written.
	 */
	private Student(Parcel in) {
		this.id = in.readInt();
		this.name = in.readString();
		this.studentNO = in.readString();
		this.fatherName = in.readString();
		this.fatherPhoneNum = in.readString();
		this.motherName = in.readString();
		this.motherPhoneNum = in.readString();
		this.firstLetter = in.readString();
		this.selectFlag = in.readInt();
		this.updateStatus = in.readString();
	}

	/**
	 * Android finds this public static CREATOR field by name when unparcelling; newArray supplies
	 * typed arrays for parcelled lists.
	 */
	public static final Parcelable.Creator<Student> CREATOR = new Creator<Student>() {

		@Override
		public Student[] newArray(int size) {
			return new Student[size];
		}

		@Override
		public Student createFromParcel(Parcel source) {
			return new Student(source);
		}
	};
}
