/*
 * Asks the server to mark a school notice as read and reports failures on Receive_SchoolMessage.
 * doInBackground POSTs the first parameter map, reads the reply and maps it with Gson into
 * SchoolNoticeReadInfo. onPostExecute only logs when operationResult is 1 and otherwise shows a
 * retry toast.
 */
package com.rentavel.teacher.model;

import android.os.AsyncTask;

import com.rentavel.teacher.activity.Receive_SchoolMessage;
import com.rentavel.teacher.entity.SchoolNoticeReadInfo;
import com.rentavel.teacher.utils.CommonUtil;
import com.rentavel.teacher.utils.HttpUtils;
import com.rentavel.teacher.utils.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/***
 * 学校通知查看将一条未读学校通知标记为已读通知的异步请求类
 */
public class SchoolNoticeReadInfoTask extends
		AsyncTask<HashMap<String, String>, Void, SchoolNoticeReadInfo> {

	private Receive_SchoolMessage schoolMessage;

	public SchoolNoticeReadInfoTask(Receive_SchoolMessage schoolMessage) {
		super();
		this.schoolMessage = schoolMessage;
	}

	@Override
	protected SchoolNoticeReadInfo doInBackground(
			HashMap<String, String>... params) {
		InputStream is = null;
		// Stays null when the request or the stream fails, and onPostExecute then shows the toast.
		SchoolNoticeReadInfo schoolNoticeReadInfo = null;
		String jsonStr = null;
		try {
			is = HttpUtils
					.doPost(
							"http://pisapi.example:6201/notice/noticeAction_showTAMNoticeContentByAndroid",
							params[0]);

		} catch (IOException e) {
			System.out.println("获取输入流失败");
			e.printStackTrace();
		}
		if (is != null) {
			jsonStr = CommonUtil.convertStreamToString(is);
			Log.i("MyInfo", "获取到的学校通知阅读信息内容：" + jsonStr);

		} else {
			System.out.println("输入流为null，无法转化为jsonStr");
		}

		if (jsonStr != null) {
			schoolNoticeReadInfo = CommonUtil.gson.fromJson(jsonStr,
					SchoolNoticeReadInfo.class);
		}

		return schoolNoticeReadInfo;
	}

	@Override
	protected void onPostExecute(SchoolNoticeReadInfo result) {
		// A null result and any operationResult other than 1 both lead to the toast.
		if (result!=null&&result.operationResult==1) {
			Log.i("MyInfo", "已标记为已读");
		}else{
			Log.i("MyInfo", "获取到的学校通知阅读信息为null");
			schoolMessage.toastHint("获取服务器数据失败,请稍候重试!");
		}
	}

}
