/*
 * Fetches a school's teacher phone list in the background and hands it to the SchoolPhone screen.
 * doInBackground sends an HTTP GET with the first parameter map, reads the reply into a string and
 * turns each element of its "result" array into a TeacherPhone. onPostExecute then passes the list
 * and the stored type to updateView, or shows a failure toast when the list is null.
 */
package com.rentavel.teacher.model;

import android.os.AsyncTask;

import com.rentavel.teacher.activity.SchoolPhone;
import com.rentavel.teacher.entity.TeacherPhone;
import com.rentavel.teacher.utils.CommonUtil;
import com.rentavel.teacher.utils.HttpUtils;
import com.rentavel.teacher.utils.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 获取学校教师电话的异步类
 */
public class GetTeacherPhoneTask extends
		AsyncTask<HashMap<String, String>, Void, ArrayList<TeacherPhone>> {

	private SchoolPhone schoolPhone;
	/**
	 * Passed back unchanged to updateView together with the list.
	 */
	private int type;

	public GetTeacherPhoneTask(int type, SchoolPhone schoolPhone) {
		super();
		this.schoolPhone = schoolPhone;
		this.type = type;
	}

	@Override
	protected ArrayList<TeacherPhone> doInBackground(
			HashMap<String, String>... params) {
		// Stays null when the request or the stream fails, and onPostExecute treats that as a
		// failure; an empty "result" array instead yields an empty list and no toast.
		ArrayList<TeacherPhone> teacherList = null;
		InputStream is = null;
		try {
			is = HttpUtils.doGet(
					"http://pisapi.example:6201/app_pis/rest/teacher/getBySchool.json",
					params[0]);
		} catch (IOException e) {
			e.printStackTrace();
		}
		String jsonStr = null;
		if (is != null) {
			jsonStr = CommonUtil.convertStreamToString(is);
			Log.e("MyInfo", "学校教师电话：" + jsonStr);
		} else {
			Log.e("MyInfo", "联网获取的Teacher对象串为空");
		}

		if (jsonStr != null) {

			try {
				JSONObject jsonObject = new JSONObject(jsonStr);
				String teachers = jsonObject.getString("result");
				JSONArray teachersArr = new JSONArray(teachers);
				teacherList = new ArrayList<TeacherPhone>();
				for (int i = 0; i < teachersArr.length(); i++) {
					TeacherPhone teacherPhone = new TeacherPhone();
					JSONObject obj = (JSONObject) teachersArr.get(i);
					teacherPhone.setId(obj.getInt("id"));
					teacherPhone.setFirstLetter(obj.getString("firstLetter"));
					teacherPhone.setPhoneNum(obj.getString("mobile"));
					teacherPhone.setRealName(obj.getString("realname"));
					teacherPhone.setUpdateStatus(obj.getString("updateStatus"));
					// sendFlag arrives as a JSON boolean and is stored as 1 for true and 0 for
					// false.
					if (obj.getBoolean("sendFlag")) {
						teacherPhone.setSendFlag(1);
					} else if (!obj.getBoolean("sendFlag")) {
						teacherPhone.setSendFlag(0);
					}
					teacherList.add(teacherPhone);
				}
				return teacherList;

			} catch (JSONException e) {
				e.printStackTrace();
				// A missing key or wrong type in any one entry discards the whole list, so the
				// screen shows the failure toast.
				return null;
			}
		}
		return teacherList;
	}

	@Override
	protected void onPostExecute(ArrayList<TeacherPhone> result) {
		if (result != null) {
			schoolPhone.updateView(type, result);
		} else {
			schoolPhone.toastHint("获取服务器端数据失败");
		}
	}

}
