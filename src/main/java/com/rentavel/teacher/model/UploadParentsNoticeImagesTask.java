/*
 * Uploads the images attached to a message for parents, compressing and sending them one at a time
 * and halting at the first failure, while cumulative progress goes to a Handler. On the UI thread,
 * onPostExecute adds each uploaded name to the static Send_ParentsMessage.imageNames. With no
 * failures it clears the thumbnails, calls tryPublishPMessage and rescans IOUtils.tmpPath;
 * otherwise it shows hint -1 and empties imageNames.
 */
package com.rentavel.teacher.model;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.rentavel.teacher.activity.Send_ParentsMessage;
import com.rentavel.teacher.entity.ImageVerification;
import com.rentavel.teacher.entity.ThumbnailContainer;
import com.rentavel.teacher.utils.BitmapUtils;
import com.rentavel.teacher.utils.DateMath;
import com.rentavel.teacher.utils.IOUtils;
import com.rentavel.teacher.utils.ImageManager;

import java.util.ArrayList;

public class UploadParentsNoticeImagesTask extends AsyncTask<ArrayList<String>, Void, ArrayList<ImageVerification>> {
	private Send_ParentsMessage sendParentsMessage;
	private ArrayList<String> pathList;
	private Handler mProgressHandler;

	public UploadParentsNoticeImagesTask(Send_ParentsMessage sendParentsMessage,Handler mProgressHandler) {
		this.sendParentsMessage = sendParentsMessage;
		this.mProgressHandler=mProgressHandler;
	}

	@Override

	protected ArrayList<ImageVerification> doInBackground(ArrayList<String>... params) {
		 pathList =params[0];

		ArrayList<ImageVerification> reqImageVerificationList =new ArrayList<ImageVerification>(pathList.size());
		// Total size of the whole batch, used as the base for each file's share of progress.
		long countSize = IOUtils.getFileSize(pathList.toArray(new String [pathList.size() ]));
		long customSize = 0;
		int percent=0;
		for (int i = 0;i<pathList.size();i++) {
			String uploadIamgePath = pathList.get(i);
			customSize = IOUtils.getFileSize(uploadIamgePath);
			percent += DateMath.percent(customSize, countSize);
			// Runs before the file is uploaded, so progress already counts the file in flight.
			updatePogress(percent);
			Log.e("MyInfo","压缩之前的单张图片路径：---"+pathList.get(i));
			String tmpPath = BitmapUtils.comprssBmpToFile(pathList.get(i));

			ImageVerification imageVerification = ImageManager.uploadImg("http://upload.example/monitor_child/upload/rest/image", tmpPath, null);
			// A null reply from uploadImg stores a placeholder tied to the original path and stops
			// the batch.
			if (imageVerification == null) {

				reqImageVerificationList.add(new ImageVerification(0,"shibai",pathList.get(i)));
				break;
			} else {

				reqImageVerificationList.add(imageVerification);
				if (imageVerification.getOperationResult() != 0) {
					break;
				}
			}
		}

		return reqImageVerificationList;
	}

	@Override
	protected void onPostExecute(ArrayList<ImageVerification> result) {
		Log.i("MyInfo", "=========================================================result="+result);
		ArrayList<String> uploadFiledList = new ArrayList<String>();
		if(result!=null)
		{
			for (int index = 0;index<result.size();index++)
			{
				// Collects only the first failed path; no entries can follow it, since
				// doInBackground stops there.
				if(result.get(index).getOperationResult()!=0)
				{
					uploadFiledList.add(result.get(index).getNativePath());
					break;
				}else if(result.get(index).getOperationResult()==0) {
					String temImageNames = "";
					temImageNames += ","+result.get(index).getUpImgName();
					// Appends ",name" for each success, so uploads named x.jpg then y.jpg add
					// ",x.jpg,y.jpg".
					Send_ParentsMessage.imageNames += temImageNames;

				}

			}

			if(uploadFiledList == null || uploadFiledList.size() == 0) {

				ThumbnailContainer.getInstatnce().clear();
				sendParentsMessage.tryPublishPMessage();


				MediaScannerConnection.scanFile(sendParentsMessage, new String[]{IOUtils.tmpPath}, new String[]{"image/*"},
						new MediaScannerConnection.OnScanCompletedListener() {

							@Override
							public void onScanCompleted(String path, Uri uri) {
								Log.i("MyInfo","删除临时文件后，媒体库更新完成");
							}
						});
			}else {

				sendParentsMessage.ToastHint(-1,"","","");
				// Resetting here also drops the names of files that were uploaded before the
				// failure.
				Send_ParentsMessage.imageNames = "";
			}
		}else {
			// A null result gets hint 0, distinct from the -1 used when an upload failed.
			sendParentsMessage.ToastHint(0,"","","");
		}
	}

	/**
	 * The progress message and the delayed empty one both have what 0.
	 */
	void updatePogress(int values){
		Message msg = Message.obtain();
		msg.arg1 = values;
		mProgressHandler.sendMessage(msg);
		mProgressHandler.sendEmptyMessageDelayed(0, 100);
	}
}
