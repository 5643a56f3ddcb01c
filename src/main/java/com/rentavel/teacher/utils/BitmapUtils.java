/*
 * Static bitmap helpers: shrink a picture for upload, read and save bitmaps, and take a file name
 * from a URL. The compressor first downsamples by powers of two until the long side fits MAX_SIDE.
 * It then lowers JPEG quality until the bytes fit the size limit.
 */
package com.rentavel.teacher.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
	/** 压缩时图片长边的上限 */
	private static final int MAX_SIDE = 1280;

	/**
	 * 把图片压缩到Const.REQUEST_IMAGE_SIZE以内，存入IOUtils.tmpPath
	 * 
	 * @return 压缩后的文件路径，图片无法读取或保存失败时为null
	 */
	public static String comprssBmpToFile(String srcPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		// Bounds-only decode; for a missing or undecodable file both sizes stay -1, the loop ends
		// at once, and the real decode returns null.
		int side = Math.max(options.outWidth, options.outHeight);
		options.inSampleSize = 1;
		// For a 4000 px long side: 4000 > 1280 gives 2, 2000 > 1280 gives 4, and 1000 stops the
		// loop, so the image is decoded at a quarter of its size.
		while (side / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null) {
			Log.e("MyInfo", "无法读取要压缩的图片：" + srcPath);
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Quality steps down 90, 80, … to 10 at the lowest; at 10 the result is kept even if it is
		// still over the limit.
		while (baos.size() > Const.REQUEST_IMAGE_SIZE && quality > 10) {
			quality -= 10;
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		bitmap.recycle();
		String name = new File(srcPath).getName();
		int dot = name.lastIndexOf('.');
		// Keeps the source base name with a .jpg ending, e.g. photo.png becomes photo.jpg; a name
		// without a dot gets .jpg appended.
		String tmpFile = IOUtils.tmpPath + (dot > 0 ? name.substring(0, dot) : name) + ".jpg";
		try {
			new File(IOUtils.tmpPath).mkdirs();
			FileOutputStream out = new FileOutputStream(tmpFile);
			baos.writeTo(out);
			out.close();
		} catch (IOException e) {
			Log.e("MyInfo", "压缩图片保存失败：" + e.getMessage());
			return null;
		}
		return tmpFile;
	}

	/**
	 * 图片地址中最后一个"/"之后的文件名
	 */
	public static String getImageName(String url) {
		// With no slash, lastIndexOf returns -1 and the whole string comes back.
		return url.substring(url.lastIndexOf('/') + 1);
	}

	public static Bitmap getBitmap(InputStream is) {
		return BitmapFactory.decodeStream(is);
	}

	public static Bitmap getBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 把图片以JPEG保存到指定路径（自动创建目录），bitmap为null时不保存
	 */
	public static void save(Bitmap bitmap, String path) throws IOException {
		if (bitmap == null) {
			return;
		}
		File file = new File(path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} finally {
			out.close();
		}
	}
}
