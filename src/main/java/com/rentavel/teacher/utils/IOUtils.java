/*
 * Builds the app's external-storage paths and does small file jobs around them: opening streams,
 * naming camera and media files, listing directories and filtering them for images, emptying
 * folders and adding up file sizes. The static path fields are built once, when the class loads,
 * from the storage root and the AXTID value. getOutputMediaFile and getCurrentTimeImageName build
 * names from these paths. getAllFile is the listing step that getCustomFile, getAllImages,
 * getCustomFilePath and isExist build on, so its exceptions pass through them.
 */
package com.rentavel.teacher.utils;

import android.net.Uri;
import android.os.Environment;

import com.rentavel.teacher.exception.NoFileInCustomDir;
import com.rentavel.teacher.exception.NoUri;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class IOUtils {
	/**
	 * Type codes taken by getOutputMediaFile; any other value makes it return null.
	 */
	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;

	/**
	 * Read once when the class loads. It is declared above appPath and tmpPath, so its value is
	 * already set when those paths are built, and the paths do not change afterwards.
	 */
	public static final int AXTID = ShareData.getShareIntData(Const.AXTID);
	// ========================File Path=========================================//
	static String sdcardState = Environment.getExternalStorageState();
	/** 根目录 */
	public static String sdcardPath = Environment.getExternalStorageDirectory()
			.getPath() + "/";
	/** 存放照片及系统信息等数据的目录 */
	public static String appPath = sdcardPath
			+ "aiweixiao/teacher/" + AXTID + "/";
	/** 存放缓存数据 */
	public static String tmpPath = sdcardPath
			+ "aiweixiao/teacher/" + AXTID + "/"
			+ "tmp" + "/";
	/** 大图缓存 */
	public static String largeImage = appPath + "large"
			+ "/";
	/** 系统相机拍摄的照片存放的目录 */
	public static String cameraPath = sdcardPath
			+ "DCIM/Camera" + "/";

	/**
	 * 获取输入流
	 * 
	 * @param sourcePath
	 *            文件路径
	 * @return
	 * @throws NoUri
	 */
	public static FileInputStream getInputStream(String sourcePath)
			throws NoUri {
		FileInputStream fileInputStream = null;
		// A null path throws NoUri rather than being passed to FileInputStream.
		if (sourcePath == null) {
			throw new NoUri("\u56fe\u7247\u8def\u5f84\u4e0d\u5b58\u5728");
		}
		try {
			fileInputStream = new FileInputStream(sourcePath);
		} catch (FileNotFoundException e) {
			android.util.Log.i("MyInfo", "\u65e0\u6307\u5b9a\u8def\u5f84\u7684\u6587\u4ef6\uff1a\u6b64\u5904\u5e94\u8be5\u629b\u51fa\u5f02\u5e38\uff0c\u5728UI\u6355\u83b7\uff0c\u505a\u5904\u7406\u63d0\u793a");
			e.printStackTrace();
		}
		return fileInputStream;
	}

	/**
	 * Create a file Uri for saving an image or video
	 * 
	 * @return
	 */
	public static Uri getOutputMediaFileUri(int type) {
		return Uri.fromFile(getOutputMediaFile(type));
	}

	/**
	 * 获取问当前时间（yyyyMMddHHmmss）的图片名
	 * @return
	 */
	public static Uri getCurrentTimeImageName() {
		SimpleDateFormat simple_date_format = new SimpleDateFormat(
				"yyyyMMddHHmmss");
		String timestamp = simple_date_format.format(new Date());
		// The stamp is precise only to the second, so two calls in the same second give the same
		// URI; no file is created on disk.
		String fileName = "file://" + cameraPath + timestamp + ".jpg";
		return Uri.parse(fileName);
	}
	// 创建文件，成功返回true 失败返回false
	public static boolean createFile(String path){
		boolean b=false;		
		// Returns true only when a new file was actually made; a null path, an existing file or an
		// IOException all give false. Parent directories are made first because createNewFile
		// needs them to exist.
		if(path!=null){
			File file=new File(path);		
			if(!file.getParentFile().exists()){
				file.getParentFile().mkdirs();
			}
			if(!file.exists()){
				try {
					b=file.createNewFile();
				} catch (IOException e) {
					android.util.Log.i("MyInfo", "\u521b\u5efa\u6307\u5b9a\u6587\u4ef6\u5931\u8d25:"+e.getMessage());
				}			
			}
		}
		return   b;
	}
	// 文件复制（未实现）
	public static void copyFile(String source, String dist) {

	}
	/**
	 * 创建存放照片或者视频的文件
	 * 
	 * @param type
	 * @return
	 */
	public static File getOutputMediaFile(int type) {
		File mediaFile = null;
		File mediaStorageDir = new File(appPath,
				"photo");

		// Create the storage directory if it does not exist
		if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
			if (!mediaStorageDir.exists()) {
				mediaStorageDir.mkdirs();
			}
		}

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		// Only a File object is returned, not a file on disk; an image gets a name of the form
		// IMG_<AXTID>_<14-digit stamp>.jpg in appPath/photo.
		if (type == MEDIA_TYPE_IMAGE) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "IMG_" + AXTID + "_" + timeStamp + ".jpg");
		} else if (type == MEDIA_TYPE_VIDEO) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "VID_" + AXTID + "_" + timeStamp + ".MP4");
		} else {
			return null;
		}

		return mediaFile;

	}

	/**
	 * 获取指定目录的所有文件
	 * 
	 * @param filePath
	 *            目录路径
	 * @return file类型的ArrayList列表
	 * @throws NoFileInCustomDir
	 * @throws NoUri
	 */
	public static ArrayList<File> getAllFile(String filePath)
			throws NoFileInCustomDir, NoUri {

		ArrayList<File> fileList = null;
		// A null path skips every check and returns null.
		if (filePath != null) {
			File file = new File(filePath);
			if (!file.exists() || !file.isDirectory()) {
				throw new NoUri("\u6307\u5b9a\u8def\u5f84\u4e0d\u5b58\u5728\u6216\u8005\u4e3a\u6587\u4ef6\u8def\u5f84\u975e\u76ee\u5f55");
			} else {
				String[] filesName = file.list();
				// Both a null result from list() and an empty directory throw NoFileInCustomDir,
				// so a non-null return always holds at least one entry.
				if (filesName != null && filesName.length > 0) {
					fileList = new ArrayList<File>();
					for (String fileName : filesName) {
						// Entries are built as filePath + "/" + name; isExist relies on this form.
						fileList.add(new File(filePath + "/" + fileName));
					}
				} else {
					throw new NoFileInCustomDir("\u6307\u5b9a\u76ee\u5f55\u4e0b\uff0c\u6ca1\u6709\u4efb\u4f55\u6587\u4ef6,\u8bf7\u5148\u62cd\u7167");
				}
			}
		}
		return fileList;
	}

	/**
	 * 从指定路径获取图片文件（jpg、png、bmp、jpeg）
	 * 
	 * @param filePath
	 *            目录路径
	 * @param fileType
	 *            文件类型（未使用）
	 * @return file类型的ArrayList列表
	 * @throws NoFileInCustomDir
	 * @throws NoUri
	 */
	public static ArrayList<File> getCustomFile(String filePath, String fileType)
			throws NoFileInCustomDir, NoUri {
		ArrayList<File> fileList = getAllFile(filePath);
		ArrayList<File> customFile = new ArrayList<File>();
		for (int i = 0; i < fileList.size(); i++) {
			File file = fileList.get(i);
			String fileName = file.getName();
			// The suffix test is case-sensitive and has no dot, so "a.JPG" is left out while a
			// name ending in "xjpg" is kept.
			if (!file.isDirectory()
					&& (fileName.endsWith("jpg") || fileName.endsWith("png")
							|| fileName.endsWith("bmp") || fileName.endsWith("jpeg"))) {
				customFile.add(file);
			}
		}
		// Throws when directories or non-image files were the only entries.
		if (customFile.size() <= 0) {
			throw new NoFileInCustomDir("\u6307\u5b9a\u76ee\u5f55\u4e0b\uff0c\u6ca1\u6709\u4efb\u4f55\u6587\u4ef6,\u8bf7\u5148\u62cd\u7167");
		}
		return customFile;
	}

	/**
	 * 读取SD卡下指定目录的所有图片
	 * 
	 * @param dirPath
	 *            指定目录的绝对路径
	 * 
	 * @return
	 * @throws NoFileInCustomDir
	 * @throws NoUri
	 */
	public static String[] getAllImages(String dirPath)
			throws NoFileInCustomDir, NoUri {

		ArrayList<File> allFile = IOUtils.getAllFile(dirPath);
		String[] imagePathList = new String[allFile.size()];

		int i = 0;
		for (File file : allFile) {
			String filePath = file.getAbsolutePath();
			// Unlike getCustomFile, this does not skip directories. i counts only matches, so
			// images fill the array from the front.
			if (filePath.endsWith("jpg")
					|| filePath.endsWith("png")
					|| filePath.endsWith("bmp")
					|| filePath.endsWith("jpeg")) {
				// Wraps the path as a file-scheme URI for the image loader library.
				String imageUrl = ImageDownloader.Scheme.FILE.wrap(filePath);
				imagePathList[i] = imageUrl;
				ImageDownloader.Scheme.FILE.crop(imageUrl);
				i++;
			}
		}
		return imagePathList;

	}

	/**
	 * 读取SD卡下指定目录的所有图片
	 * 
	 * @param dirPath指定目录的绝对路径
	 * 
	 * @return
	 * @throws NoFileInCustomDir
	 * @throws NoUri
	 */
	public static ArrayList<String> getCustomFilePath(String dirPath, String type)
			throws NoFileInCustomDir, NoUri {
		ArrayList<String> path = new ArrayList<String>();
		// Passes type through to getCustomFile.
		ArrayList<File> file = getCustomFile(dirPath, type);
		for (File each : file) {
			path.add(each.getAbsolutePath());
		}
		return path;
	}

	// 清空指定目录的到所有数据， 不包括当前目录
	public static void clearDir(String path) {
		File dirFile = new File(path);
		if (dirFile.exists() && dirFile.isDirectory()) {
			for (File file : dirFile.listFiles()) {
				// Each subdirectory is emptied before it is deleted, because File.delete removes
				// only empty directories; the top directory itself is kept.
				if (file.isDirectory()) {
					// 如果是目录递归调用
					clearDir(file.getAbsolutePath());
				}
				file.delete();
			}
		}
	}

	// 判断请求的文件是否存在
	public static boolean isExist(String fileDir, String fileName)
			throws NoFileInCustomDir, NoUri {
		ArrayList<File> allFile = getAllFile(fileDir);
		// File.equals compares path strings, so fileName must be the full path in the form
		// getAllFile builds (dir + "/" + name), not a bare name. An empty directory throws instead
		// of returning false.
		if (allFile.contains(new File(fileName))) {
			return true;
		} else {
			return false;
		}
	}
	
	// =====================获取文件的大小===========================
	// 获取文件的大小 这里由于是多张第一张，所有用了数组传参
	public static long getFileSize(String... filePaths) {
		long countSize = 0L;			//针对多个图片相加的总字节数
		for (String filePath : filePaths) {
			File file=new File(filePath);
			// Missing paths and directories add 0, and passing no paths gives 0.
			if (file.exists()&&file.isFile()) {
				countSize += file.length();
			} 
		}
		return countSize;
	} 
	/**
	 * 
	 * @param customPath 要检查的文件的路径
	 * @return
	 */
	public static int percent(String customPath, String... filePaths){
		long customSize = getFileSize(customPath);
		long countSize = getFileSize(filePaths);
		// Integer percent of the total size, rounded down: 30 bytes against a 120-byte total gives
		// 3000 / 120 = 25. A zero total returns 0, which avoids dividing by zero.
		return countSize == 0 ? 0 : (int) (customSize * 100 / countSize);
	}
	
	
}
