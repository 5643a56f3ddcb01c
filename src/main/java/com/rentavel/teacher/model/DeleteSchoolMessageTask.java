/*
 * Deletes one school notice on the server off the UI thread and tells a Receive_SchoolMessage
 * screen the outcome. The body is parsed with org.json, and the server code is flipped so that 1
 * means deleted: 0 becomes 1, 1 becomes 0, and other values pass through. onPostExecute calls
 * deleteNotice(1) only when that translated code is 1.
 */
package com.rentavel.teacher.model;

import android.os.AsyncTask;

import com.rentavel.teacher.activity.Receive_SchoolMessage;
import com.rentavel.teacher.entity.DeleteSchoolNoticeInfo;
import com.rentavel.teacher.utils.CommonUtil;
import com.rentavel.teacher.utils.HttpUtils;
import com.rentavel.teacher.utils.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除某条学校消息任务类
 */
public class DeleteSchoolMessageTask extends AsyncTask<HashMap<String, String>, Void, DeleteSchoolNoticeInfo> {

	private Receive_SchoolMessage schoolMessage;

	public DeleteSchoolMessageTask(Receive_SchoolMessage schoolMessage) {
		this.schoolMessage = schoolMessage;
	}

	@Override
	protected DeleteSchoolNoticeInfo doInBackground(HashMap<String, String>... params) {
		// Non-null from the start, so onPostExecute always gets an object. With no body, its code
		// keeps the default set by DeleteSchoolNoticeInfo.
		DeleteSchoolNoticeInfo deleteSchoolNoticeInfo = new DeleteSchoolNoticeInfo();
		InputStream is = null;
		// Only the first parameter map is sent. An IOException is logged and leaves is null.
		try {
			is = HttpUtils.doGet("http://api.school.example:6201/pis_service/rest/notice/remove.json", params[0]);
		} catch (IOException e) {
			Log.e("=======", "删除教师通知---获取输入流失败" + e.getMessage());
			e.printStackTrace();
		}
		String jsonStr = null;
		if (is != null) {
			jsonStr = CommonUtil.convertStreamToString(is);
			Log.e("MyInfo", "删除学校通知---的jsonStr串：" + jsonStr);
		} else {
			Log.e("=========", "删除学校通知---输入流为null，无法转化为jsonStr");
		}
		if (jsonStr != null) {
			try {
				JSONObject obj = new JSONObject(jsonStr);
				// Reading "message" first means a body without it throws and lands in the catch,
				// which records failure.
				deleteSchoolNoticeInfo.setMessage(obj.getString("message"));
				// Example: a server code of 0 is stored as 1, leading to deleteNotice(1); a code
				// of 2 is stored as 2, leading to deleteNotice(0).
				if (obj.getInt("code") == 0) {
					deleteSchoolNoticeInfo.setCode(1);
				} else if (obj.getInt("code") == 1) {
					deleteSchoolNoticeInfo.setCode(0);
				} else {
					deleteSchoolNoticeInfo.setCode(obj.getInt("code"));
				}
			} catch (JSONException e) {
				// A malformed body or a non-integer code counts as failure, with code 0.
				e.printStackTrace();
				deleteSchoolNoticeInfo.setCode(0);
			}
		} else {
			System.out.println("jsonStr 为null，无法解析");
		}
		return deleteSchoolNoticeInfo;
	}

	@Override
	protected void onPostExecute(DeleteSchoolNoticeInfo result) {
		// Compares against the translated code, so 1 means the server reported 0.
		if (result != null && result.getCode() == 1) {
			schoolMessage.deleteNotice(1);
		} else {
			schoolMessage.deleteNotice(0);
		}

	}

}
