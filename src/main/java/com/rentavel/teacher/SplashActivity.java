/*
 * Shows the welcome layout and reads the remembered user name and password from the private
 * DefSharedPreferences file. After a fixed delay it opens LoginActivity2 and finishes itself.
 * Meanwhile it asks the media scanner to index IOUtils.cameraPath as images and logs when that
 * scan is done.
 */
package com.rentavel.teacher;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.rentavel.teacher.activity.LoginActivity2;
import com.rentavel.teacher.utils.IOUtils;
import com.rentavel.teacher.utils.Log;

public class SplashActivity extends Activity {
	/**
	 * Created with the activity on the main thread, so the delayed runnable also runs on the main
	 * thread.
	 */
	Handler mHandler = new Handler();
	String defUser;
	String defUserPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome_layout);

		SharedPreferences defSharedPreferences = getSharedPreferences(
				"DefSharedPreferences", MODE_PRIVATE);
		// Missing keys read as empty strings, so defUser is never null and run compares it against
		// the empty string.
		defUser = defSharedPreferences.getString("DefUser", "");
		defUserPassword = defSharedPreferences
				.getString("DefUserPassword", "");
		// After 3000 ms opens login and closes the splash; with a saved user too, as the login
		// screen fills in the remembered user itself.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!"".equals(defUser)) {
					startActivity(new Intent(SplashActivity.this,
							LoginActivity2.class));
					SplashActivity.this.finish();
				} else {
					startActivity(new Intent(SplashActivity.this,
							LoginActivity2.class));
					SplashActivity.this.finish();
				}
			}
		}, 3000);

		// 更新多媒体库
		MediaScannerConnection.scanFile(
				getApplicationContext(),
				new String[] { IOUtils.cameraPath },
				new String[] { "image/*" },
				new MediaScannerConnection.OnScanCompletedListener() {
					@Override
					public void onScanCompleted(String path, Uri uri) {
						// Runs once the scan of the camera path finishes; it only logs.
						Log.i("MyInfo", "拍照后，媒体库更新完成");
					}
				});
	}
}
