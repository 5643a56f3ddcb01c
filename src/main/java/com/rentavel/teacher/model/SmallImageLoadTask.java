/*
 * Downloads the small images shown on SchoolMessageDetail2 on a background thread. doInBackground
 * fetches each small URL in the first ImagePath list with ImageManager.downImage and returns the
 * bitmaps that arrived.
 */
package com.rentavel.teacher.model;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.rentavel.teacher.activity.SchoolMessageDetail2;
import com.rentavel.teacher.entity.ImagePath;
import com.rentavel.teacher.utils.ImageManager;

import java.util.ArrayList;

/**
 * 学校通知详情图片，点击跳转到查看学校通知具体信息界面的异步加载小图类
 */
public class SmallImageLoadTask extends AsyncTask<ArrayList<ImagePath>, Void, ArrayList<Bitmap>> {
	private SchoolMessageDetail2 schoolMessageDetail2;

	public SmallImageLoadTask(SchoolMessageDetail2 schoolMessageDetail2) {
		super();
		this.schoolMessageDetail2 = schoolMessageDetail2;
	}

	@Override
	protected ArrayList<Bitmap> doInBackground(ArrayList<ImagePath>... listImagePath) {
		ArrayList<Bitmap> listBmp = new ArrayList<Bitmap>();
		// Only the first list argument is read; an empty list gives an empty result.
		for (int i = 0; i < listImagePath[0].size(); i++) {
			Log.e("MyInfo:", "小图地址：----------" + listImagePath[0].get(i).getSmallUrl());
			Bitmap bmp = ImageManager.downImage(listImagePath[0].get(i).getSmallUrl());
			Log.e("MyInfo:", "小图下载返回Bitmap哈希码：----------" + bmp);

			// Null bitmaps are dropped, so one failed download out of four gives a list of three,
			// whose indexes no longer line up with the paths.
			if (bmp != null) {
				listBmp.add(bmp);
			}
		}
		return listBmp;
	}

	@Override
	protected void onPostExecute(ArrayList<Bitmap> result) {
		super.onPostExecute(result);

	}

}
