/*
 * Loads one page of sent parent notices for the ParentsMessageHistory screen. doInBackground reads
 * the page number from "cp", requests that page and turns each entry of the JSON "result" array
 * into a ParentsMessage. It returns null on a network, read or JSON error, and an empty list when
 * the body is empty or the page is past totalPage. onPostExecute picks the toast from that result,
 * refreshes the list and always ends the pull-to-refresh.
 */
package com.rentavel.teacher.model;

import android.os.AsyncTask;
import android.util.Log;

import com.rentavel.teacher.activity.ParentsMessageHistory;
import com.rentavel.teacher.entity.ParentsMessage;
import com.rentavel.teacher.utils.CommUtils2;
import com.rentavel.teacher.utils.CommonUtil;
import com.rentavel.teacher.utils.HttpUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家长通知---->>已通知
 *
 */
public class GetParentsMessageHistoryTask extends AsyncTask<HashMap<String, String>, Void, ArrayList<ParentsMessage>>{
	/**
	 * Requested page, set in doInBackground and compared with totalPage.
	 */
	int cp;
	private ParentsMessageHistory parentsMessageHistory;

	public GetParentsMessageHistoryTask(ParentsMessageHistory parentsMessageHistory) {
		this.parentsMessageHistory = parentsMessageHistory;
	}

	@Override
	protected ArrayList<ParentsMessage> doInBackground(HashMap<String, String>... params) {
		// null when the request or its answer fails, which the view shows as a server failure; an
		// empty list means no more history.
		ArrayList<ParentsMessage> parentsMessageList = new ArrayList<ParentsMessage>();
		// Throws NumberFormatException when "cp" is absent or not numeric, so the map must always
		// carry the page.
		cp = Integer.parseInt(params[0].get("cp"));
		
		InputStream inputStream;
		try {
			String path = "http://pis.example:6201/pis/rest/notice/getList.json";
			inputStream = HttpUtils.doGet(path,params[0]);
		} catch (IOException e) {
			Log.e("MyInfo", "获取到---已发送的家长通知-----的输入流为空"+e.getMessage());
			e.printStackTrace();
			// On a network error, returns null immediately.
			return null;
		}
		String jisonStr;
		try {
			jisonStr = CommonUtil.convertStreamToString(inputStream);
			Log.e("MyInfo", "获取到---已发送的家长通知---Json---"+jisonStr);
		} catch (Exception e1) {
			Log.e("MyInfo", "获取到---已发送的家长通知---Json---Stream--->String转换出错");
			e1.printStackTrace();
			return null;
		}
		
		// A null or empty body skips parsing and returns the empty list, which the view reports as
		// no more history rather than as a failure.
		if(jisonStr!=null && jisonStr.length()>0){
			try {
				JSONObject json = new JSONObject(jisonStr);
				//获取总页数
				int totolPage = Integer.parseInt(json.getJSONObject("page").getString("totalPage"));
				//判断有没有下一页
				if(cp<=totolPage){
					// Example: with totalPage 4, cp 4 is parsed here, while cp 5 skips this block
					// and returns the empty list.
					JSONArray jsonArr = new JSONArray(json.getString("result"));
					for (int i = 0; i < jsonArr.length(); i++) {
						ParentsMessage  notify= new ParentsMessage();
						JSONObject obj = (JSONObject) jsonArr.get(i);
						
						if(obj.has("createTime")){
							notify.setCreateTime(CommUtils2.dateToYMDHMS(Long.parseLong(obj.getString("createTime"))));
						}
						
						// title, imageFlag and id are required, and a missing one throws and turns
						// the whole page into null; createTime, readTimes and receivedName are
						// optional.
						notify.setTitle(obj.getString("title"));					
						notify.setImageFlag(obj.getBoolean("imageFlag"));
						notify.setId(obj.getInt("id"));
						
						if(obj.has("readTimes")){
							notify.setReadTimes(obj.getInt("readTimes"));
						}
						if(obj.has("receivedName")){
							// Receiver names come as JSON array text; stripping brackets and
							// quotes turns ["Class 1","Class 2"] into Class 1,Class 2.
							notify.setReceiverName(obj.getString("receivedName")
									.replace("[", "").replace("]", "")
									.replace("\"", ""));
						}
						Log.e("=========", "==========notify get======="+notify.toString());
						parentsMessageList.add(notify);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}		
		return parentsMessageList;
	}
	

	@Override
	protected void onPostExecute(ArrayList<ParentsMessage> result) {
		if(result != null){
			if(result.size() == 0){
				parentsMessageHistory.toastHint("没有历史记录啦！");
				parentsMessageHistory.refreshView(result);
			}else{
				parentsMessageHistory.refreshView(result);
			}	
		}else{
			parentsMessageHistory.toastHint("获取服务器数据失败,请稍候重试!");
			// refreshView is also given null on failure.
			parentsMessageHistory.refreshView(result);
		}
		// Called on every outcome, so the refresh indicator always stops.
		parentsMessageHistory.onRefreshComplete();
	}

}
