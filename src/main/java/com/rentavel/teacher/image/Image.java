/*
 * One image record filled in a single constructor call. Only data, the absolute path, has a
 * getter; BucketFactory reads it for a folder's cover.
 */
package com.rentavel.teacher.image;

/**
 * 手机中的一张图片：MediaStore 中的一行
 */
public class Image {
	/** 图片文件的绝对路径 */
	private String data;
	private long size;
	private String title;
	private long dateModified;
	private double latitude;
	private double longitude;
	private long dateTaken;
	/** 所在文件夹的显示名 */
	private String bucketDisplayName;

	public Image(String data, long size, String title, long dateModified,
			double latitude, double longitude, long dateTaken,
			String bucketDisplayName) {
		this.data = data;
		this.size = size;
		this.title = title;
		this.dateModified = dateModified;
		this.latitude = latitude;
		this.longitude = longitude;
		this.dateTaken = dateTaken;
		this.bucketDisplayName = bucketDisplayName;
	}

	public String getData() {
		return data;
	}
}
