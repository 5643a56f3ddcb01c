/*
 * Downloads the small images of a parent-notice history entry on a background thread.
 * doInBackground walks the first ImagePath list, fetches each small URL with
 * ImageManager.downImage and collects the bitmaps that arrive.
 */
package com.rentavel.teacher.model;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.rentavel.teacher.activity.ParentsMessageHistoryDetail;
import com.rentavel.teacher.entity.ImagePath;
import com.rentavel.teacher.utils.ImageManager;

import java.util.ArrayList;

/**
 * 家长通知---历史记录查看详情图片，通知详情界面的异步加载小图类
 */
public class ParentsMessageHistoryDetailSmallImageLoadTask extends
        AsyncTask<ArrayList<ImagePath>, Void, ArrayList<Bitmap>> {

    private ParentsMessageHistoryDetail parentsMessageHistoryDetail;

    public ParentsMessageHistoryDetailSmallImageLoadTask(ParentsMessageHistoryDetail parentsMessageHistoryDetail) {
        super();
        this.parentsMessageHistoryDetail = parentsMessageHistoryDetail;
    }

    @Override
    protected ArrayList<Bitmap> doInBackground(ArrayList<ImagePath>... listImagePath) {
        ArrayList<Bitmap> listBmp = new ArrayList<Bitmap>();
        // Only the first list argument is read; an empty list gives an empty result.
        for (int i = 0; i < listImagePath[0].size(); i++) {
            Log.e("MyInfo:", "小图地址：----------" + listImagePath[0].get(i).getSmallUrl());
            Bitmap bmp = ImageManager.downImage(listImagePath[0].get(i).getSmallUrl());
            Log.e("MyInfo:", "小图下载返回Bitmap哈希码：----------" + bmp);

            // Failed downloads are skipped, so positions can shift: with three paths and the
            // second failing, the result holds bitmaps 1 and 3 at positions 0 and 1.
            if (bmp != null) {
                listBmp.add(bmp);
            }
        }
        return listBmp;
    }

    @Override
    protected void onPostExecute(ArrayList<Bitmap> result) {

    }
}
