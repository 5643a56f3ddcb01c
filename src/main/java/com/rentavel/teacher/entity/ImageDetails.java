/*
 * Pairs a text content with a list of image path entries; the empty constructor leaves both null
 * for setters to fill.
 */
package com.rentavel.teacher.entity;

/**
 * 表名：图片实体详情表
 */
public class ImageDetails {
	// 图片文本作业表
	private String content;
	// 图片作业信息实体
	private java.util.ArrayList<ImagePath> imagePaths;
	
	public ImageDetails(){ 
		
	}
	/**
	 * Stores the given list reference directly, so later changes to that list show through here.
	 */
	public ImageDetails(String content,
			java.util.ArrayList<ImagePath> imagePaths) {
		super();
		this.content = content;
		this.imagePaths = imagePaths;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public java.util.ArrayList<ImagePath> getImagePaths() {
		return imagePaths;
	}
	public void setImagePaths(java.util.ArrayList<ImagePath> imagePaths) {
		this.imagePaths = imagePaths;
	}
	@Override
	public String toString() {
		return "ImageDetails [content=" + content + ", imagePaths="
				+ imagePaths + "]";
	}
}
