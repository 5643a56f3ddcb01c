/*
 * Fetches a page of received school notices for the Receive_SchoolMessage screen, parsing each
 * into a SchoolNotice with id, flags, sender, title, type and formatted time. cp is taken from the
 * request parameters in doInBackground and stored in a field so parseJson can stop at the server's
 * totalPage. Failures yield null and a page past the end yields an empty list. onPostExecute turns
 * these into different hints before ending the refresh.
 */
package com.rentavel.teacher.model;

import android.os.AsyncTask;

import com.rentavel.teacher.activity.Receive_SchoolMessage;
import com.rentavel.teacher.entity.SchoolNotice;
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

public class GetSchoolMessageTask extends AsyncTask<HashMap<String, String>, Void, ArrayList<SchoolNotice>> {
	private Receive_SchoolMessage schoolMessage;
	/**
	 * Page number, assigned in doInBackground before parseJson reads it.
	 */
	int cp;

	public GetSchoolMessageTask(Receive_SchoolMessage schoolMessage) {
		super();
		this.schoolMessage = schoolMessage;
	}

	// 获取学校通知联网请求携带参数
	@Override
	protected ArrayList<SchoolNotice> doInBackground(HashMap<String, String>... params) {
		ArrayList<SchoolNotice> SchoolNoticesList = null;
		// A missing or non-numeric "cp" makes parseInt throw NumberFormatException before any
		// request is sent.
		cp = Integer.parseInt(params[0].get("cp"));
		InputStream is = null;
		try {
			is = HttpUtils.doGet("http://api.example:6201/pis/rest/notice/getList.json", params[0]);
		} catch (IOException e) {
			System.out.println("联网获取输入流失败!");
			e.printStackTrace();
		}

		String jsonStr = null;
		if (is != null) {
			jsonStr = CommonUtil.convertStreamToString(is);
			String TAG = "MyInfo";
			Log.e(TAG, "=========联网获取学校通知-----------------的jsonStr串：" + jsonStr);

		} else {
			System.out.println("获取的输入流为null，无法将其转化为String jsonStr");
		}
		// 将json数据解析
		if (jsonStr == null || jsonStr.length() <= 5) {
			// Bodies of five characters or fewer count as failure, so an empty object "{}" returns
			// null.
			return null;
		} else {
			SchoolNoticesList = parseJson(jsonStr);
		}

		return SchoolNoticesList;
	}

	/**
	 * 对json数据进行解析
	 */
	private ArrayList<SchoolNotice> parseJson(String jsonStr) {
		String TAG = "MyInfo";
		Log.i(TAG, "获取学校通知并转换为jsonStr，对jsonStr进行解析");
		ArrayList<SchoolNotice> schoolNoticeList = null;
		try {
			schoolNoticeList = new ArrayList<SchoolNotice>();
			JSONObject json = new JSONObject(jsonStr);
			JSONObject jsonPage = json.getJSONObject("page");
			int totolPage = Integer.parseInt(jsonPage.getString("totalPage"));
			// Example: requesting cp 2 when totalPage is 1 returns the empty list, so the screen
			// shows the end-of-history hint.
			if (cp > totolPage) {
				return schoolNoticeList;
			}
			JSONArray jsonArr = new JSONArray(json.getString("result"));
			for (int i = 0; i < jsonArr.length(); i++) {
				SchoolNotice notice = new SchoolNotice();
				JSONObject obj = (JSONObject) jsonArr.get(i);
				notice.setId(obj.getInt("id"));
				notice.setImageFlag(obj.getBoolean("imageFlag"));
				notice.setReadFlag(obj.getBoolean("readFlag"));
				notice.setSenderId(obj.getInt("sender"));
				notice.setNoticeId(obj.getInt("noticeId"));
				// senderName may be absent. The other fields are required, and a missing one makes
				// the page a failure (null).
				if (obj.has("senderName") == true) {
					notice.setSenderName(obj.getString("senderName"));
				}
				notice.setTitle(obj.getString("title"));
				notice.setType(obj.getInt("senderType"));
				String time = obj.getString("createTime");
				// createTime must be numeric text. Otherwise Long.parseLong throws
				// NumberFormatException, and only JSONException is caught below.
				time = CommUtils2.dateToYMDHMS(Long.parseLong(time));
				notice.setCreateTime(time);
				schoolNoticeList.add(notice);
			}
		} catch (JSONException e) {
			System.out.println("对学校通知信息解析出错");
			e.printStackTrace();
			return null;
		}

		return schoolNoticeList;

	}


	@Override
	protected void onPostExecute(ArrayList<SchoolNotice> result) {
		// updateView receives the result in every case, null included, and onRefreshComplete is
		// always called last.
		if (result != null) {
			if (result.size() == 0) {
				schoolMessage.toastHint("没有历史记录啦！");
				schoolMessage.updateView(result);
			} else {
				schoolMessage.updateView(result);
			}
		} else {
			schoolMessage.toastHint("获取服务器数据失败,请稍候重试!");
			schoolMessage.updateView(result);
		}
		schoolMessage.onRefreshComplete();

	}
}
