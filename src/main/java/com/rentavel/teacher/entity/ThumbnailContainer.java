package com.rentavel.teacher.entity;

import android.util.Log;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.rentavel.teacher.utils.Const;

import java.util.ArrayList;

/** 用来存放图片集合的容器(单例) */
public class ThumbnailContainer {
	private ThumbnailContainer(){
		// Capacity is only a hint; the marker starts as the first entry, so an empty selection has
		// size 1.
		selectImage = new ArrayList<String>(Const.IMAGE_COUNT);
		selectImage.add("add");
	}
	// 存放图片的集合
	private static ArrayList<String> selectImage;
	// 单例实例
	private static ThumbnailContainer instance = new ThumbnailContainer();
	
	public static ThumbnailContainer getInstatnce() {
		return instance;
	}
	
	public static ArrayList<String> getSelectImage() {
		return selectImage;
	}

	public static void setSelectImage(ArrayList<String> listPath) {
		selectImage.clear();
		selectImage.add("add");
		// The old list is cleared and reseeded first, then the field points at listPath as given,
		// without a marker being added to it.
		selectImage = listPath;
	}

	public String[] getSelectImages(){
		for(String imagePath : selectImage){
			Log.i("MyInfo", "ThumbnailContainer.getSelectImages.imagePath=  "+imagePath);
		}
		String[] paths = new String[selectImage.size()];
		String add = null;
		int index = 0;
		// 转换前缀(file://)
		for (int i=0;i<selectImage.size();i++) {
			if (selectImage.get(i).equals("add")) {
				add = "add";
			}else {
				paths[index] = ImageDownloader.Scheme.FILE.wrap(selectImage.get(i));
				index++;
			}
		}
		if (add!=null) {
			paths[index] = "add";
		}
		return paths;
	}
	
	public ArrayList<String> getSelectImagesUpload(){
		return selectImage;
	}
	
	/** 添加图片的集合 */
	public synchronized void add(String path) {
		if (path==null) {
			Log.i("MyInfo", "抛出异常，获取到的图片路径为空");
		}else if (selectImage.size()==Const.IMAGE_COUNT) {
			if (selectImage.contains("add")) {
				selectImage.remove("add");
				selectImage.add(path);
			}
		}else {
			selectImage.add(path);
		}
	}
	
	/** 添加图片的集合 */
	public synchronized void addAll(ArrayList<String> pathList) {
		if (pathList==null || pathList.size()==0) {
		}else if (selectImage.size()==Const.IMAGE_COUNT) {
			if (selectImage.contains("add")) {
				selectImage.remove("add");
				// Only the first path takes the marker's slot; the rest of pathList is discarded.
				selectImage.add(pathList.get(0));
			}
		}else if (selectImage.size()+pathList.size() > Const.IMAGE_COUNT) {
			if (selectImage.contains("add")) {
				selectImage.remove("add");
			}
			selectImage.addAll(pathList);
		}else {
			selectImage.addAll(pathList);
		}
	}
	
	public int validSize(){
		if (selectImage.contains("add")) {
			return selectImage.size()-1;
		}else {
			return selectImage.size();
		}
	}
	
	public synchronized void remove(int position){
		// The marker's position cannot be removed this way; an index out of range throws.
		if (selectImage.get(position).equals("add")) {
		}else {
			selectImage.remove(position);
		}
	}
	
	/** 删除指定的图片位置 */
	public synchronized void remove(String path){
		if (path.equals("add")) {
			
		}else {//去掉file://头部
			if (selectImage.contains(path)) {
				Log.i("MyInfo", "删除指定路径,接收到的path路径= "+path);
			}
			String cropPath = ImageDownloader.Scheme.FILE.crop(path);
			selectImage.remove(cropPath);
		}
		if (!selectImage.contains("add")) {
			selectImage.add("add");
		}
	}
	
	/** 清空图片的集合 */
	public synchronized void clear() {
		selectImage.clear();
		selectImage.add("add");
	}
	
	/** 是否可以允许添加 */
	public static boolean allowAdd(){
		return selectImage.contains("add");
	}
	
	public Integer getAllowAddSize(){
		if (allowAdd()) {
			// The marker takes one entry, so add it back: with cap N and [add, a, b], N - 3 + 1 =
			// N - 2 slots remain.
			return (Const.IMAGE_COUNT-selectImage.size()) + 1;
		}else {
			return 0;
		}
	}

	public synchronized void removeF(String path) {
		// Puts the marker back at the front, unlike remove(String), and removes path as given
		// without stripping a prefix.
		if(!getSelectImage().contains("add")){
			selectImage.add(0, "add");
		}
		selectImage.remove(path);
	}
	
	
}
