/*
 * Loads one page of the history of school notices already sent, parses each entry into a
 * SchoolNoticeHistory and delivers the list to the SchoolMessageHistory screen. The page number cp
 * is parsed in doInBackground and kept in a field for parseJson to compare with the server's
 * totalPage. A null result means the request or parsing failed, and an empty list means the page
 * lies past the last one. onPostExecute chooses the hint and always ends the refresh.
 */
package com.rentavel.teacher.model;

import android.os.AsyncTask;

import com.rentavel.teacher.activity.SchoolMessageHistory;
import com.rentavel.teacher.entity.SchoolNoticeHistory;
import com.rentavel.teacher.utils.CommUtils2;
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

public class GetSchoolMessageHistoryTask extends AsyncTask<HashMap<String, String>, Void, ArrayList<SchoolNoticeHistory>> {
	private SchoolMessageHistory schoolMessageHistory;
	/**
	 * Requested page, set before parseJson runs and read there.
	 */
	private int cp;

	public GetSchoolMessageHistoryTask(SchoolMessageHistory mschoolMessageHistory) {
		this.schoolMessageHistory = mschoolMessageHistory;
	}

	// 获取学校通知联网请求携带参数
	@Override
	protected ArrayList<SchoolNoticeHistory> doInBackground(HashMap<String, String>... params) {
		ArrayList<SchoolNoticeHistory> SchoolNoticesList = null;
		// Requires a numeric "cp" entry. parseInt throws NumberFormatException on a missing or
		// non-numeric value.
		cp = Integer.parseInt(params[0].get("cp"));
		InputStream is = null;
		try {
			is = HttpUtils.doGet("http://api.example:6201/pis/rest/notice/getList.json", params[0]);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("========", "联网获取-----已发送学校通知历史记录---输入流失败!" + e.getMessage());
		}

		String jsonStr = null;
		if (is != null) {
			jsonStr = CommonUtil.convertStreamToString(is);
			String TAG = "MyInfo";
			android.util.Log.e(TAG, "返回的---已发送的学校历史通知---列表jsonStr:-------" + jsonStr);

		} else {
			android.util.Log.e("==========", "获取---已发送的学校通知历史记录----的输入流为null，无法将其转化为String jsonStr");
		}
		// 将json数据解析
		if (jsonStr == null || jsonStr.length() <= 5) {
			// A body of at most five characters is handled as no response, so the task returns
			// null instead of parsing it.
			return null;
		} else {
			SchoolNoticesList = parseJson(jsonStr);
		}

		return SchoolNoticesList;
	}

	/**
	 * 对json数据进行解析
	 */
	private ArrayList<SchoolNoticeHistory> parseJson(String jsonStr) {
		ArrayList<SchoolNoticeHistory> list = new ArrayList<SchoolNoticeHistory>();
		// doInBackground only calls this with a body longer than five characters, so this branch
		// does not fire on that path.
		if (jsonStr == null || jsonStr.length() <= 0) {
			return list;
		}
		try {
			JSONObject json = new JSONObject(jsonStr);
			JSONObject jsonPage = json.getJSONObject("page");
			int totolPage = Integer.parseInt(jsonPage.getString("totalPage"));
			// Example: cp 5 against totalPage 4 gives an empty list, which is shown as the
			// end-of-history hint.
			if (cp > totolPage) {
				return list;
			}
			JSONArray jsonArr = new JSONArray(json.getString("result"));
			for (int i = 0; i < jsonArr.length(); i++) {

				SchoolNoticeHistory notify = new SchoolNoticeHistory();

				JSONObject obj = (JSONObject) jsonArr.get(i);
				// createTime, readTimes and receivedName are optional. title, imageFlag and id are
				// required, and a missing one makes the page a failure (null).
				if (obj.has("createTime") == true) {
					String str_createTime = obj.getString("createTime");
					// A present createTime must hold a number. Otherwise Long.parseLong throws
					// NumberFormatException, which falls outside the JSONException handler.
					str_createTime = CommUtils2.dateToYMDHMS(Long.parseLong(str_createTime));
					notify.setCreateTime(str_createTime);
				}

				notify.setTitle(obj.getString("title"));
				notify.setImageFlag(obj.getBoolean("imageFlag"));
				notify.setId(obj.getInt("id"));

				if (obj.has("readTimes") == true) {
					notify.setReadTimes(obj.getInt("readTimes"));
				}
				if (obj.has("receivedName") == true) {
					String stringReceiverName = obj.getString("receivedName");
					// Receiver names arrive as JSON array text. Stripping brackets and quotes
					// turns ["A","B"] into A,B.
					stringReceiverName = stringReceiverName.replace("[", "").replace("]", "").replace("\"", "");

					notify.setReceiverName(stringReceiverName);
				}
				Log.e("=========","==========notify get======="+notify.toString());
				list.add(notify);
			}
		} catch (JSONException e) {
			// A malformed answer is a failure, not an empty page.
			e.printStackTrace();
			return null;
		}

		return list;
	}

	@Override
	protected void onPostExecute(ArrayList<SchoolNoticeHistory> result) {
		// null gets the failure hint and an empty list gets the end-of-history hint. updateView is
		// called in both cases and when there is data.
		if (result != null) {
			if (result.size() == 0) {
				schoolMessageHistory.toastHint("没有历史记录啦！");
				schoolMessageHistory.updateView(result);
			} else {
				schoolMessageHistory.updateView(result);
			}
		} else {
			schoolMessageHistory.toastHint("获取服务器数据失败,请稍候重试!");
			schoolMessageHistory.updateView(result);
		}
		schoolMessageHistory.onRefreshComplete();

	}
}
