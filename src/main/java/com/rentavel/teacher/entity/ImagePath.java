/*
 * Mutable holder with setters for all four fields and getters for the three paths.
 */
package com.rentavel.teacher.entity;

/**
 * 表名：图片路径。One image of a notice or homework: its small and large URLs ("shibai" when the
 * server gave none), the local file it is saved to, and its position in the list.
 */
public class ImagePath {
	/**
	 * Index among the images of the same item; it is only set here and printed by toString.
	 */
	private int position;
	private String smallUrl;
	private String largeUrl;
	private String nativePath;

	public void setPosition(int position) {
		this.position = position;
	}

	public String getSmallUrl() {
		return smallUrl;
	}

	public void setSmallUrl(String smallUrl) {
		this.smallUrl = smallUrl;
	}

	public String getLargeUrl() {
		return largeUrl;
	}

	public void setLargeUrl(String largeUrl) {
		this.largeUrl = largeUrl;
	}

	public String getNativePath() {
		return nativePath;
	}

	public void setNativePath(String nativePath) {
		this.nativePath = nativePath;
	}

	@Override
	public String toString() {
		return "ImagePath [position=" + position + ", smallUrl=" + smallUrl
				+ ", largeUrl=" + largeUrl + ", nativePath=" + nativePath + "]";
	}
}
