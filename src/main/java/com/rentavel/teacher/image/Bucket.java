/*
 * Album record set once through its constructor; the class has no accessors for its four fields.
 */
package com.rentavel.teacher.image;

/**
 * 图片文件夹（相册）：封面图片、显示名、路径和图片数量
 */
public class Bucket {
	/** 封面，即该文件夹中最新的图片 */
	private String firstImagePath;
	private String name;
	private String path;
	private int count;

	public Bucket(String firstImagePath, String name, String path, int count) {
		this.firstImagePath = firstImagePath;
		this.name = name;
		this.path = path;
		this.count = count;
	}
}
