/*
 * Fetches the classes of a grade off the UI thread and fills a class list on a HomeWorkEditor
 * screen. doInBackground issues a GET with the first parameter map and parses the "result" array
 * into ClassInfo objects in server order. It returns null when no body is read or the body is
 * malformed. onPostExecute builds the display names by list position plus a map from each position
 * to its class id, hands both to refreshItems, and shows a hint through ToastHint on null.
 */
package com.rentavel.teacher.model;

import android.os.AsyncTask;

import com.rentavel.teacher.activity.HomeWorkEditor;
import com.rentavel.teacher.entity.ClassInfo;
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
 * 获取班级异步任务类
 */

public class GetClassTask extends AsyncTask<HashMap<String, String>, Void, ClassInfo[]> {
	private HomeWorkEditor homeWorkEditor;

	public GetClassTask(HomeWorkEditor homeWorkEditor) {
		this.homeWorkEditor = homeWorkEditor;
	}

	@Override
	protected ClassInfo[] doInBackground(HashMap<String, String>... params) {
		// Stays null when no body was read or it is malformed, and onPostExecute then shows the
		// hint instead of refreshing the list.
		ClassInfo[] classInfos = null;
		InputStream is = null;
		// Only params[0] is sent. An IOException leaves is null, so classInfos stays null.
		try {
			is = HttpUtils.doGet("http://api.school.example:6201/pis_service/rest/clazz/getByGrade.json", params[0]);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("========", "联网获取---班级---输入流失败!" + e.getMessage());
		}

		String jsonStr = null;
		if (is != null) {
			jsonStr = CommonUtil.convertStreamToString(is);
			Log.e("MyInfo", "联网获取---班级---的jsonStr串：" + jsonStr);
		} else {
			Log.e("========", "获取---班级---的输入流为null，无法将其转化为String jsonStr");
		}

		if (jsonStr != null) {
			ArrayList<ClassInfo> classList = new ArrayList<ClassInfo>();
			try {
				JSONObject json = new JSONObject(jsonStr);
				// "result" is read as text and parsed again, so it must hold a JSON array. Each
				// element needs an integer "id" and a "name".
				JSONArray jsonArr = new JSONArray(json.getString("result"));
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject obj = (JSONObject) jsonArr.get(i);
					ClassInfo classInfo = new ClassInfo();
					classInfo.setId(obj.getInt("id"));
					// A suffix is appended to the name for display, so a server name "3" is shown
					// as "3班".
					classInfo.setName(obj.getString("name") + "班");
					Log.e("=========", "==========Class get=======" + classInfo.toString());
					classList.add(classInfo);
				}
			} catch (JSONException e) {
				// A malformed answer is a failure, not a short list.
				e.printStackTrace();
				return null;
			}
			// An empty "result" array gives an empty ClassInfo array, not null, so refreshItems is
			// called with no items rather than the hint being shown.
			ClassInfo[] classType = new ClassInfo[classList.size()];
			classInfos = classList.toArray(classType);
		}
		return classInfos;
	}

	@Override
	protected void onPostExecute(ClassInfo[] result) {
		if (result != null) {
			// items and hashMap share indexes. For example, result [{id 12, "1班"}, {id 15, "2班"}]
			// gives items ["1班","2班"] and the map {0→12, 1→15}, so a chosen position maps back to
			// a class id.
			String[] items = new String[result.length];
			HashMap<Integer, Integer> hashMap = new HashMap<Integer, Integer>();
			Log.i("MyInfo", "开始for循环");
			Log.i("result.length=", result.length + "");
			for (int i = 0; i < result.length; i++) {
				Log.i("MyInfo", result[i].toString());
				items[i] = result[i].getName();
				hashMap.put(i, result[i].getId());
			}
			homeWorkEditor.refreshItems(3, items, hashMap);
		} else {
			Log.i("MyInfo", "result为null");
			homeWorkEditor.ToastHint(2, "", "", "");
		}
	}
}
