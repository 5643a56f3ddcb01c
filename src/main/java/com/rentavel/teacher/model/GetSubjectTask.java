/*
 * Requests the subject list for a school and gives it to HomeWorkEditor as parallel display data:
 * an array of names and a map from list position to subject id. doInBackground parses each result
 * entry into a Subject. onPostExecute either reports failure through ToastHint or builds the name
 * array and position map for refreshItems.
 */
package com.rentavel.teacher.model;

import android.os.AsyncTask;

import com.rentavel.teacher.activity.HomeWorkEditor;
import com.rentavel.teacher.entity.Subject;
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
 * Loads the subject list for the homework editor. null means no response body was read or it
 * could not be parsed.
 */
public class GetSubjectTask extends AsyncTask<HashMap<String, String>, Void, Subject[]> {
	private HomeWorkEditor homeWorkEditor;

	public GetSubjectTask(HomeWorkEditor homeWorkEditor) {
		this.homeWorkEditor = homeWorkEditor;
	}

	// 联网获取科目信息
	@SuppressWarnings("null")
	@Override
	protected Subject[] doInBackground(HashMap<String, String>... params) {
		InputStream is = null;
		try {
			is = HttpUtils.doGet("http://api.example:6201/pis/rest/course/getBySchool.json", params[0]);
		} catch (IOException e) {
			Log.e("========", "联网获取---科目---输入流失败!" + e.getMessage());
			e.printStackTrace();
		}

		String jsonStr = null;
		if (is != null) {
			jsonStr = CommonUtil.convertStreamToString(is);
			Log.e("MyInfo", "联网获取---科目---的jsonStr串：" + jsonStr);
		} else {
			Log.e("========", "获取---科目---的输入流为null，无法将其转化为String jsonStr");
		}

		// Stays null when there is no body or it is malformed. Otherwise an array, possibly empty.
		Subject[] subjetType = null;
		ArrayList<Subject> subjectList = null;
		if (jsonStr != null) {
			subjectList = new ArrayList<Subject>();
			try {
				JSONObject json = new JSONObject(jsonStr);
				// Each entry needs id, name and schoolId. One missing or mistyped field makes the
				// whole result null rather than partial.
				JSONArray jsonArr = new JSONArray(json.getString("result"));
				for (int i = 0; i < jsonArr.length(); i++) {

					JSONObject obj = (JSONObject) jsonArr.get(i);
					int id = obj.getInt("id");
					String name = obj.getString("name");
					int schoolid = obj.getInt("schoolId");
					Subject subject = new Subject(id, name, schoolid);
					Log.e("=========","==========Subject get======="+subject.toString());
					 subjectList.add(subject);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
			// Sizing the array to the list lets toArray fill it in place. An empty result gives a
			// zero-length array, not null.
			subjetType = new Subject[subjectList.size()];
			subjetType = subjectList.toArray(subjetType);

			return subjetType;
		} else {
			return subjetType;
		}

	}

	@Override
	protected void onPostExecute(Subject[] result) {
		if (result == null) {
			Log.i("MyInfo", "result为null");
			// A null result, meaning failure, is reported through ToastHint with its fixed
			// arguments instead of refreshing items.
			homeWorkEditor.ToastHint(2, "", "", "");
		} else {
			// Example: subjects {id 7, Math} and {id 9, Art} give items [Math, Art] and the map {0
			// to 7, 1 to 9}, so a chosen position leads back to its id.
			String[] items = new String[result.length];
			HashMap<Integer, Integer> hashMap = new HashMap<Integer, Integer>();
			if (result != null) {
				for (int i = 0; i < result.length; i++) {
					Log.i("MyInfo", result[i].toString());
					items[i] = result[i].getName();
					hashMap.put(i, result[i].getId());

				}
			}
			homeWorkEditor.refreshItems(1, items, hashMap);
		}
	}

}
