/*
 * Sends a school notice delete request off the UI thread and reports the outcome to a
 * SchoolMessageHistory screen. doInBackground issues a GET with the first parameter map, reads the
 * body and maps it with Gson onto DeleteSchoolNoticeInfo. onPostExecute checks the raw code, where
 * 0 means deleted, and calls deleteNotice with 1 or 0.
 */
package com.rentavel.teacher.model;

import android.os.AsyncTask;

import com.rentavel.teacher.activity.SchoolMessageHistory;
import com.rentavel.teacher.entity.DeleteSchoolNoticeInfo;
import com.rentavel.teacher.utils.CommonUtil;
import com.rentavel.teacher.utils.HttpUtils;
import com.rentavel.teacher.utils.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * 删除学校消息历史记录异步任务类
 */
public class DeleteSchoolMessageHistoryTask
		extends AsyncTask<HashMap<String, String>, Void,
		DeleteSchoolNoticeInfo> {
	
	private SchoolMessageHistory schoolMessageHistory;
	
	public DeleteSchoolMessageHistoryTask(
			SchoolMessageHistory schoolMessageActivity) {
		this.schoolMessageHistory = schoolMessageActivity;
	}
	
	@Override
	protected DeleteSchoolNoticeInfo
				doInBackground(HashMap<String, String>... params) {
		// Starts as null, unlike the other delete tasks, so a failed request or read returns null,
		// and onPostExecute treats that as failure.
		DeleteSchoolNoticeInfo deleteSchoolNoticeInfo = null;
		InputStream is = null;
		// Only params[0] is sent; an IOException leaves is null.
		try {
			is = HttpUtils.doGet("http://api.school.example:6201/pis_service/rest/notice/remove.json", params[0]);
		} catch (IOException e) {
			System.out.println("获取输入流失败");
			e.printStackTrace();
		}
		String jsonStr = null;
		if (is != null) {
			jsonStr = CommonUtil.convertStreamToString(is);
			Log.e("MyInfo", "删除学校通知的jsonStr串：" + jsonStr);
		} else {
			System.out.println("输入流为null，无法转化为jsonStr");
		}
		if (jsonStr != null) {
			deleteSchoolNoticeInfo = CommonUtil.gson.fromJson(jsonStr,
					DeleteSchoolNoticeInfo.class);
		} else {
			System.out.println("jsonStr 为null，无法解析");
		}
		return deleteSchoolNoticeInfo;
	}
	
	@Override
	protected void onPostExecute(DeleteSchoolNoticeInfo result) {
		// Here code is the raw server value, where 0 means deleted. deleteNotice gets 1 on
		// success and 0 otherwise.
		if (result != null && result.code == 0) {
			// The server message is logged only on the success path.
			Log.i("MyInfo", "删除成功与否标志onPostExecute：" + result.message);
			schoolMessageHistory.deleteNotice(1);
		} else {
			schoolMessageHistory.deleteNotice(0);
		}
	}
}
