/*
 * Loads full-size images for ShowLargeImageActivity off the UI thread and returns them in the
 * order of the given paths. doInBackground fetches each image through ImageManager and puts a
 * failure drawable in place of any image that cannot be loaded. onPostExecute then shows the list,
 * or a toast.
 */
package com.rentavel.teacher.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.rentavel.teacher.R;
import com.rentavel.teacher.activity.ShowLargeImageActivity;
import com.rentavel.teacher.utils.ImageManager;

import java.util.ArrayList;

/**
 * 加载大图的异步任务类
 *
 */

public class GetLargeImageTask extends AsyncTask<String[], Void, ArrayList<Bitmap>>{
	private ShowLargeImageActivity showLargeImageActivity;
	public GetLargeImageTask(ShowLargeImageActivity showLargeImageActivity){
		this.showLargeImageActivity = showLargeImageActivity;
	}
	@Override
	protected ArrayList<Bitmap> doInBackground(String[]... params) {
		ArrayList<Bitmap> listBmps = new ArrayList<Bitmap>();
		// Index i of both arrays describes the same image, so arrNativePath needs at least as many
		// entries as arrLargePath.
		String[] arrLargePath = params[0];
		String[] arrNativePath = params[1];
		
		for (int i = 0; i < arrLargePath.length; i++) {
			Bitmap bmp = ImageManager.getLargeImage(showLargeImageActivity, arrLargePath[i], arrNativePath[i]);	
			
			// Adding a placeholder instead of skipping keeps each bitmap at the index of its path.
			if(bmp == null){
				bmp= BitmapFactory.decodeResource(showLargeImageActivity.getResources(), R.drawable.ic_failed_image);
				listBmps.add(bmp);
			}else{
				listBmps.add(bmp);
			}
		}
		return listBmps;
	}

	@Override
	protected void onPostExecute(ArrayList<Bitmap> result) {
		super.onPostExecute(result);
		// Because failed images are replaced, the list is empty only when no paths were passed in.
		if(result != null && result.size() != 0){
			showLargeImageActivity.showLargeImage(result);
		}else{
			showLargeImageActivity.showToastImageFild("请检查网络，服务器返回大图失败");
		}
	}
}
