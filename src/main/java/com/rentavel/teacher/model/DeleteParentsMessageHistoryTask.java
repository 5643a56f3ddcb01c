/*
 * Sends a delete request for a parent notice off the UI thread and reports the outcome to a
 * ParentsMessageHistory screen. doInBackground issues a GET with the first parameter map, reads
 * the body into a string and lets Gson map it onto DeleteSchoolNoticeInfo. onPostExecute then
 * checks the raw server code and passes a 1 or 0 flag to deleteNotice.
 */
package com.rentavel.teacher.model;

import android.os.AsyncTask;

import com.rentavel.teacher.activity.ParentsMessageHistory;
import com.rentavel.teacher.entity.DeleteSchoolNoticeInfo;
import com.rentavel.teacher.utils.CommonUtil;
import com.rentavel.teacher.utils.HttpUtils;
import com.rentavel.teacher.utils.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * 删除家长消息历史记录任务类
 */
public class DeleteParentsMessageHistoryTask extends AsyncTask<HashMap<String, String>, Void,
		DeleteSchoolNoticeInfo> {

	private ParentsMessageHistory parentsMessageHistory;

	public DeleteParentsMessageHistoryTask(ParentsMessageHistory parentsMessageHistory) {
		this.parentsMessageHistory = parentsMessageHistory;
	}

	@Override
	protected DeleteSchoolNoticeInfo doInBackground(HashMap<String, String>... params) {
		// Starts as an empty object rather than null, so onPostExecute receives a non-null object
		// whenever the request or the read fails; only a parsed body replaces it.
		DeleteSchoolNoticeInfo deleteSchoolNoticeInfo = new DeleteSchoolNoticeInfo();
		InputStream is = null;
		// Only params[0] is sent. An IOException is logged and leaves is null, and the null then
		// passes through the steps below without parsing.
		try {
			is = HttpUtils.doGet("http://api.school.example:6201/pis_service/rest/notice/remove.json", params[0]);
		} catch (IOException e) {
			System.out.println("获取输入流失败");
			e.printStackTrace();
		}
		String jsonStr = null;
		if (is != null) {
			jsonStr = CommonUtil.convertStreamToString(is);
			Log.e("MyInfo", "删除家长通知的jsonStr串：" + jsonStr);
		} else {
			System.out.println("输入流为null，无法转化为jsonStr");
		}
		if (jsonStr != null) {
			// Gson fills code and message straight from the body, with no translation of the code
			// value.
			deleteSchoolNoticeInfo = CommonUtil.gson.fromJson(jsonStr, DeleteSchoolNoticeInfo.class);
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
			parentsMessageHistory.deleteNotice(1);
		} else {
			parentsMessageHistory.deleteNotice(0);
		}
	}
}
