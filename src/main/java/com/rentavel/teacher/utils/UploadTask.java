/*
 * Runs ImageManager.uploadImg off the UI thread with a server endpoint and two null arguments, and
 * returns nothing.
 */
package com.rentavel.teacher.utils;

import android.os.AsyncTask;

public class UploadTask extends AsyncTask<Void, Void, Void> {

	@Override
	protected Void doInBackground(Void... params) {
		String serverUrl = "http://192.168.1.112:8080"
				+ "/school/imgMessage/imgMessageAction_uploadImgFileByAndriod";
		ImageManager.uploadImg(serverUrl, null, null);
		return null;
	}

}
