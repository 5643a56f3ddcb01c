/*
 * Fetches one page of notices from the notice list endpoint on a background thread, parses it into
 * SchoolNotice objects and hands them to the Receive_ParentsMessage screen. doInBackground reads
 * the page number cp from the request parameters and stores it in a field that parseJson later
 * compares with the server's totalPage, so that assignment must come first. The result has three
 * meanings: null for a failed request or parse, an empty list for a page past the end, and a
 * filled list otherwise. onPostExecute picks the hint from that.
 */
package com.rentavel.teacher.model;

import android.os.AsyncTask;

import com.rentavel.teacher.activity.Receive_ParentsMessage;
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
import org.json.JSONTokener;

public class GetParentsMessageTask extends AsyncTask<HashMap<String, String>, Void, ArrayList<SchoolNotice>> {
	private Receive_ParentsMessage receiveParentsMessage;

	/**
	 * Requested page number, written in doInBackground and read in parseJson on the same
	 * background thread.
	 */
	private int cp;

	public GetParentsMessageTask(Receive_ParentsMessage receiveParentsMessage) {
		super();
		this.receiveParentsMessage = receiveParentsMessage;
	}

	// 获取家长通知联网请求携带参数
	@Override
	protected ArrayList<SchoolNotice> doInBackground(HashMap<String, String>... params) {
		ArrayList<SchoolNotice> SchoolNoticesList = null;
		// The first parameter map must hold a numeric "cp". A missing or non-numeric value makes
		// parseInt throw NumberFormatException, which is not caught here.
		cp = Integer.parseInt(params[0].get("cp"));

		InputStream is = null;
		try {
			is = HttpUtils.doGet(
					"http://api.example:6201/pis/rest/notice/getList.json",
					params[0]);
		} catch (IOException e) {
			Log.e("=========",
					"=======联网获取输入流失败!" +e.getMessage());
			e.printStackTrace();
		}

		String jsonStr = null ;
		if (is != null) {
			jsonStr = CommonUtil.convertStreamToString(is);
			Log.e("MyInfo", "=====联网获取家长通知的jsonStr串：" + jsonStr);
		} else {
			Log.e("==========","=========获取的输入流为null，无法将其转化为String jsonStr");
		}
		// 将json数据解析
		if(jsonStr == null || jsonStr.length()<=5){
			// Bodies of five characters or fewer, such as "{}", are treated like no response and
			// reported as failure rather than parsed.
			return null;
		}else{
				SchoolNoticesList = parseJson(jsonStr);
			}
		
		return SchoolNoticesList;
	}
	
	/**
	 * 对json数据进行解析
	 */
	private ArrayList<SchoolNotice> parseJson(String jsonStr) {
		Log.i("MyInfo","获取家长通知并转换为jsonStr，对jsonStr进行解析");
		ArrayList<SchoolNotice> schoolNoticeList = null;
		JSONTokener jsonParser = new JSONTokener(jsonStr);
		try {
			schoolNoticeList = new ArrayList<SchoolNotice>();
			JSONObject json = new JSONObject(jsonStr);
			JSONObject jsonPage = json.getJSONObject("page");
			int totolPage = Integer.parseInt(jsonPage.getString("totalPage"));
			// Example: cp 4 with totalPage 3 returns the empty list, which onPostExecute shows as
			// the end-of-history hint rather than an error.
			if(cp > totolPage){
				return schoolNoticeList;
			}
			JSONArray jsonArr =new JSONArray(json.getString("result"));
				for (int i = 0; i < jsonArr.length(); i++) {	
					SchoolNotice notice = new SchoolNotice();
					JSONObject obj = (JSONObject) jsonArr.get(i);
					notice.setId(obj.getInt("id"));
					notice.setImageFlag(obj.getBoolean("imageFlag"));
					notice.setReadFlag(obj.getBoolean("readFlag"));
					notice.setSenderId(obj.getInt("sender"));
					notice.setNoticeId(obj.getInt("noticeId"));
					// Only senderName is optional. A missing required field throws JSONException,
					// and the page is answered as a failure (null).
					if(obj.has("senderName")==true){
						notice.setSenderName(obj.getString("senderName")) ;
					}
					
					notice.setTitle(obj.getString("title"));
					notice.setType(obj.getInt("senderType"));
					String time= obj.getString("createTime");
					// createTime must be a numeric string. Otherwise Long.parseLong throws
					// NumberFormatException, which the JSONException handler does not catch.
					time = CommUtils2.dateToYMDHMS(Long.parseLong(time));
					notice.setCreateTime(time);
					schoolNoticeList.add(notice);
				}
		} catch (JSONException e) {
			System.out.println("对家长通知信息解析出错");
			e.printStackTrace();
			return null;
		}

		return schoolNoticeList;

	}

	
	
	@Override
	protected void onPostExecute(ArrayList<SchoolNotice> result) {
		// Runs on the UI thread. updateView is called in every branch, even with null, and
		// onRefreshComplete always follows.
		if(result != null){
			if(result.size()==0){
				receiveParentsMessage.toastHint("没有历史记录啦！");
				receiveParentsMessage.updateView(result);
			}else{
				receiveParentsMessage.updateView(result);				
			}
		}else{
			receiveParentsMessage.toastHint("获取服务器数据失败,请稍候重试!");
			receiveParentsMessage.updateView(result);
		}
			receiveParentsMessage.onRefreshComplete();				
	}
}
