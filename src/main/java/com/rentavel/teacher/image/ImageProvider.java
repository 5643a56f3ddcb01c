/*
 * Reads image metadata from the device's external MediaStore through a ContentResolver obtained
 * once in the constructor. Queries filter rows with a GLOB on the file path or cap them with a
 * LIMIT appended to the sort order, and each result row is mapped by column name into an Image.
 * Folder buckets come from grouping image paths by parent directory and asking BucketFactory for a
 * Bucket per directory. allBuckets then prepends a synthetic "latest photos" bucket built from the
 * newest images. Each method opens, drains and closes its own cursor, so calls can be made in any
 * order.
 */
package com.rentavel.teacher.image;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;

import com.rentavel.teacher.R;
import com.rentavel.teacher.exception.NoFileInCustomDir;
import com.rentavel.teacher.utils.Const;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;

/**
 * 该类用于获取 手机中的图片相关信息
 *
 */
public class ImageProvider {
	/**
	 * Columns are read by name through getColumnIndexOrThrow, so their order here is free;
	 * dropping one makes the matching read throw IllegalArgumentException.
	 */
	String[] allProjection = new String[]{
			Media.DATA,
			Media.SIZE,
			Media.TITLE,
			Media.DATE_MODIFIED,
			Media.LATITUDE,
			Media.LONGITUDE,
			Media.DATE_TAKEN,
			Media.BUCKET_DISPLAY_NAME

	};
	
	/**
	 * datetaken is the DATE_TAKEN column, so these order by capture time; the latest-image queries
	 * append a LIMIT clause to the DESC form.
	 */
	public static final String SORTORDER_TIME_ASC="datetaken ASC";
	public static final String SORTORDER_TIME_DESC="datetaken DESC";

	private ContentResolver imageResolver;
	private Context context;

	public ImageProvider(Context context) {
		this.context = context;
		imageResolver = this.context.getContentResolver();
	}
	
	/**
	 * Counts MediaStore images whose path starts with dir and a separator. GLOB is case-sensitive,
	 * so /sdcard/DCIM matches /sdcard/DCIM/a.jpg and /sdcard/DCIM/Camera/b.jpg, not
	 * /sdcard/DCIMX/c.jpg. The characters *, ? and [ in the path act as wildcards.
	 */
	public int imageCountCustomPath(File dir ){
		String[] projection = new String[]{Media.DATA};
		String selection = Media.DATA+" GLOB ?"; 
		// Only the path column is projected because just the row count is used.
		Cursor cursor = imageResolver.query(Media.EXTERNAL_CONTENT_URI, 
				projection, selection, new String[]{dir.getAbsolutePath()+File.separator+"*"}, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	
	/**
	 * Same prefix match as the File overload, applied to the path string as given (no separator
	 * added).
	 */
	public int imageCountCustomPath(String dirPath ){
		String[] projection = new String[]{Media.DATA};
		String selection = Media.DATA+" GLOB ?"; 
		Cursor cursor = imageResolver.query(Media.EXTERNAL_CONTENT_URI, 
				projection, selection, new String[]{dirPath +"*"}, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	
	/**
	 * 得到某个目录下的所有图片文件集合
	 * @param dir
	 */
	public LinkedList<Image>  getImageCustomPath(File dir,String sortOrder){
		 LinkedList<Image>  images = new LinkedList<Image>();
		 String selection = Media.DATA+" GLOB ?"; 
		 Cursor cursor = imageResolver.query(Media.EXTERNAL_CONTENT_URI, 
				 allProjection, selection, new String[]{dir.getAbsolutePath()+File.separator+"*"}, sortOrder);
		 // Rows are mapped in cursor order, which preserves the requested sort in the returned
		 // list.
		 while (cursor.moveToNext()){
			String data = cursor.getString(cursor.getColumnIndexOrThrow(Media.DATA));
			Long size = cursor.getLong(cursor.getColumnIndexOrThrow(Media.SIZE));
			String title = cursor.getString(cursor.getColumnIndexOrThrow(Media.TITLE));
			long date_modified = cursor.getLong(cursor.getColumnIndexOrThrow(Media.DATE_MODIFIED));
			double latitude = cursor.getDouble(cursor.getColumnIndexOrThrow(Media.LATITUDE));
			double longitude = cursor.getDouble(cursor.getColumnIndexOrThrow(Media.LONGITUDE));
			long datetaken = cursor.getLong(cursor.getColumnIndexOrThrow(Media.DATE_TAKEN));
			String bucket_display_name = cursor.getString(cursor.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME));
			Image image = new Image(data,size,title,date_modified,
					latitude,longitude,datetaken,bucket_display_name);
			images.add(image);
		 }
		 cursor.close();
		return images;
	}

	/**
	 * Same query as the File overload on the path string as given (no separator added), and the
	 * same row mapping, returned as an ArrayList.
	 */
	public ArrayList<Image>  getImageCustomPath(String path ,String sortOrder){
		ArrayList<Image> images = new ArrayList<Image>();
		String selection = Media.DATA+" GLOB ?";
		Cursor cursor = imageResolver.query(Media.EXTERNAL_CONTENT_URI,
				allProjection, selection, new String[]{path + "*"}, sortOrder);
		while (cursor.moveToNext()){
			String data = cursor.getString(cursor.getColumnIndexOrThrow(Media.DATA));
			Long size = cursor.getLong(cursor.getColumnIndexOrThrow(Media.SIZE));
			String title = cursor.getString(cursor.getColumnIndexOrThrow(Media.TITLE));
			long date_modified = cursor.getLong(cursor.getColumnIndexOrThrow(Media.DATE_MODIFIED));
			double latitude = cursor.getDouble(cursor.getColumnIndexOrThrow(Media.LATITUDE));
			double longitude = cursor.getDouble(cursor.getColumnIndexOrThrow(Media.LONGITUDE));
			long datetaken = cursor.getLong(cursor.getColumnIndexOrThrow(Media.DATE_TAKEN));
			String bucket_display_name = cursor.getString(cursor.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME));
			Image image = new Image(data,size,title,date_modified,
					latitude,longitude,datetaken,bucket_display_name);
			images.add(image);
		}
		cursor.close();
		return images;
	}
	
	
	/**
	 * 得到有图片的路径集合
	 */
	public HashSet<File> imageDirs(){
		String[] projection = new String[]{Media.DATA};
		Cursor cursor = imageResolver.query(Media.EXTERNAL_CONTENT_URI, 
				projection, null, null, null);
		HashSet<File> hashSet = new HashSet<File>();
    	// Every external image row is scanned, with no filter.
    	while (cursor.moveToNext()){
    		String absolutePath = cursor.getString(cursor.getColumnIndexOrThrow(Media.DATA));
    		File file = new File(absolutePath);
    		File parentDir = file.getParentFile();
    		hashSet.add(parentDir);
    	}
    	cursor.close();
    	return hashSet;
	 }
	
	
	/**
	 * Folder buckets follow HashSet iteration order, which has no defined sequence; only the first
	 * position, the latest bucket, is fixed by addFirst.
	 */
	public LinkedList<Bucket> allBuckets(){
		LinkedList<Bucket> buckets = new LinkedList<Bucket>();
		HashSet<File> imageDirs = imageDirs();
		for (File file : imageDirs) {
			buckets.add(BucketFactory.getInstance(context).getBucket(file));
		}
		
		// No images on the device: the "latest" bucket gets a null cover, as an empty folder does.
		ArrayList<Image> latestImages = latestBucketImage(Const.LATEST_BUCKET_COUNT);
		String firstImagePath = latestImages.isEmpty() ? null : latestImages.get(0).getData();
		// The count comes from a second LIMIT query, so it never exceeds LATEST_BUCKET_COUNT: if
		// that constant were 100, a device with 40 images gives 40 and one with 250 gives 100.
		buckets.addFirst(new Bucket(firstImagePath ,
				context.getResources().getString(R.string.latest_photo), Const.LATEST_BUCKET_PATH,latestBucketCount(Const.LATEST_BUCKET_COUNT)));
		return buckets;
	}
	
	public  Bucket   latestBucket () throws NoFileInCustomDir{
		ArrayList<Image> latestImages = latestBucketImage(Const.LATEST_BUCKET_COUNT);
		// Unlike allBuckets, an empty result becomes an exception carrying a user-facing message
		// rather than a bucket with a null cover.
		if (latestImages == null || latestImages.size() ==0)throw new NoFileInCustomDir("您手机上没有图片，请先拍照");
		String firstImagePath = latestImages.get(0).getData();
		return    
				new Bucket(firstImagePath ,
				context.getResources().getString(R.string.latest_photo), Const.LATEST_BUCKET_PATH,latestBucketCount(Const.LATEST_BUCKET_COUNT));
	    
	}
	
	/**
	 * 返回最新图片的image，通过分页实现传入num的功能
	 * @param num   最新图片的最大数量
	 */
	public ArrayList<Image> latestBucketImage(int num){
		ArrayList<Image> images= new ArrayList<Image>();
		// The LIMIT rides on the sort-order argument, which the provider places into the SQL ORDER
		// BY clause; SQLite treats LIMIT 0 as no rows and a negative limit as no upper bound.
		Cursor cursor = imageResolver.query(Media.EXTERNAL_CONTENT_URI, 
				allProjection, null, null, SORTORDER_TIME_DESC+" LIMIT "+num);
		while (cursor.moveToNext()){
			String data = cursor.getString(cursor.getColumnIndexOrThrow(Media.DATA));
			Long size = cursor.getLong(cursor.getColumnIndexOrThrow(Media.SIZE));
			String title = cursor.getString(cursor.getColumnIndexOrThrow(Media.TITLE));
			long date_modified = cursor.getLong(cursor.getColumnIndexOrThrow(Media.DATE_MODIFIED));
			double latitude = cursor.getDouble(cursor.getColumnIndexOrThrow(Media.LATITUDE));
			double longitude = cursor.getDouble(cursor.getColumnIndexOrThrow(Media.LONGITUDE));
			long datetaken = cursor.getLong(cursor.getColumnIndexOrThrow(Media.DATE_TAKEN));
			String bucket_display_name = cursor.getString(cursor.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME));

			Image image = new Image(data,size,title,date_modified,
					latitude,longitude,datetaken,bucket_display_name);

			images.add(image);
		}
		cursor.close();
	    return images;
	}
	
   /**
    * Runs the same newest-first limited query as latestBucketImage and returns only how many rows
    * came back.
    */
   public int latestBucketCount(int num){
		Cursor cursor = imageResolver.query(Media.EXTERNAL_CONTENT_URI, 
				allProjection, null, null, SORTORDER_TIME_DESC+" LIMIT "+num);
		int count = cursor.getCount();
		cursor.close();
		return  count;
	}
}
