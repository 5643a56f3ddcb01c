/*
 * Lazy singleton that turns a folder into a Bucket through an ImageProvider. getInstance is
 * synchronized, so concurrent first calls still create one factory; the context passed to later
 * calls is ignored.
 */
package com.rentavel.teacher.image;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

/**
 * 根据图片所在的文件夹生成 Bucket
 */
public class BucketFactory {
	private static BucketFactory instance;
	private ImageProvider imageProvider;

	private BucketFactory(Context context) {
		// The application context keeps the singleton from holding on to an Activity.
		imageProvider = new ImageProvider(context.getApplicationContext());
	}

	public static synchronized BucketFactory getInstance(Context context) {
		if (instance == null) {
			instance = new BucketFactory(context);
		}
		return instance;
	}

	/**
	 * The bucket of one folder: its images (sub-folders included), newest first, give the cover
	 * and the count; the folder's name is the bucket's name. A folder without images gets a null
	 * cover and a count of 0.
	 */
	public Bucket getBucket(File dir) {
		ArrayList<Image> images = imageProvider.getImageCustomPath(
				dir.getAbsolutePath() + File.separator, ImageProvider.SORTORDER_TIME_DESC);
		String firstImagePath = images.isEmpty() ? null : images.get(0).getData();
		return new Bucket(firstImagePath, dir.getName(), dir.getAbsolutePath(), images.size());
	}
}
