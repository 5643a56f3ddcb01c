package com.rentavel.teacher.model;

import android.os.AsyncTask;

import com.rentavel.teacher.activity.HomeWorkEditor;
import com.rentavel.teacher.entity.Grade;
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

/**
 * 获取年级异步任务类
 */

public class GetGradeTask extends AsyncTask<HashMap<String, String>, Void, Grade[]> {
	private HomeWorkEditor homeWorkEditor;

	public GetGradeTask(HomeWorkEditor homeWorkEditor) {
		this.homeWorkEditor = homeWorkEditor;
	}

	@Override
	protected Grade[] doInBackground(HashMap<String, String>... params) {
		// Stays null when no body was read or it is malformed, and onPostExecute then shows the
		// hint instead of refreshing the list.
		Grade[] grades = null;
		InputStream is = null;
		try {
			is = HttpUtils.doGet("http://api.school.example:6201/pis_service/rest/grade/getBySchool.json", params[0]);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("=====", "获取---年级---输入流失败" + e.getMessage());
		}

		String jsonStr = null;
		if (is != null) {
			jsonStr = CommonUtil.convertStreamToString(is);
			Log.e("MyInfo", "联网获取---学校年级---的jsonStr串：" + jsonStr);
		} else {
			Log.e("===", "获取---年级---的输入流为null");
		}
		if (jsonStr != null) {
			ArrayList<Grade> gradeList = new ArrayList<Grade>();
			try {
				JSONObject json = new JSONObject(jsonStr);
				// "result" must hold a JSON array. Each element needs an integer "id", a "name"
				// and an integer "schoolId", or the answer is taken as a failure.
				JSONArray jsonArr = new JSONArray(json.getString("result"));
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject obj = (JSONObject) jsonArr.get(i);
					int id = obj.getInt("id");
					String name = obj.getString("name");
					// realName is read from the same "name" field as name.
					String realName = obj.getString("name");
					int schoolId = obj.getInt("schoolId");
					Grade grade = new Grade(id, name, realName, schoolId);
					Log.e("=========", "==========Grade get=======" + grade.toString());
					gradeList.add(grade);
				}
			} catch (JSONException e) {
				// A malformed answer is a failure, not a short list.
				e.printStackTrace();
				return null;
			}
			Grade[] gradeType = new Grade[gradeList.size()];
			grades = gradeList.toArray(gradeType);
		}
		return grades;
	}

	// 方法中可以对UI进行操作，接收上个方法传递的值
	@Override
	protected void onPostExecute(Grade[] result) {
		if (result != null) {
			String[] items = new String[result.length];
			// Maps each list position to its grade id, e.g. position 0 maps to the first grade's
			// id from the server.
			HashMap<Integer, Integer> hashMap = new HashMap<Integer, Integer>();
			Log.i("MyInfo", "开始for循环");
			Log.i("result.length=", result.length + "");
			for (int i = 0; i < result.length; i++) {
				Log.i("MyInfo", result[i].toString());
				items[i] = result[i].getName();
				hashMap.put(i, result[i].getId());
			}
			// 2 selects the grade list in refreshItems; GetClassTask passes 3 for classes.
			homeWorkEditor.refreshItems(2, items, hashMap);
		} else {
			Log.i("MyInfo", "result为null");
			homeWorkEditor.ToastHint(2, "", "", "");
		}
	}
}
