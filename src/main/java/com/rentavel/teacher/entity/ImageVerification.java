/*
 * Holds an integer operation result, an uploaded image name and the original local path, set
 * together by the constructor and one by one through setters; no field is marked for Gson.
 */
package com.rentavel.teacher.entity;

public class ImageVerification {
	private int operationResult;//操作结果
	private String upImgName;//图片名称
	private String nativePath;//原始图片路径
	public int getOperationResult() {
		return operationResult;
	}
	public void setOperationResult(int operationResult) {
		this.operationResult = operationResult;
	}
	public String getUpImgName() {
		return upImgName;
	}
	public void setUpImgName(String upImgName) {
		this.upImgName = upImgName;
	}
	public String getNativePath() {
		return nativePath;
	}
	public void setNativePath(String nativePath) {
		this.nativePath = nativePath;
	}
	/**
	 * The only declared constructor, so every instance starts with all three values, given in
	 * field order.
	 */
	public ImageVerification(int operationResult, String upImgName, String nativePath) {
		super();
		this.operationResult = operationResult;
		this.upImgName = upImgName;
		this.nativePath = nativePath;
	}
	@Override
	public String toString() {
		return "ImageVerification [operationResult=" + operationResult
				+ ", upImgName=" + upImgName + ", nativePath=" + nativePath
				+ "]";
	}
	
}
