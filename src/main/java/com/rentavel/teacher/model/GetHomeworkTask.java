/*
 * Loads one page of the teacher's homework history in the background and hands it to the
 * AssignHomework screen. doInBackground sends the request map, which must carry the page number
 * under "cp", as a GET query and turns the JSON answer into Homework2 objects. It returns null on
 * failure and an empty list past the last page. onPostExecute then picks the toast, refreshes the
 * list and always ends the pull-to-refresh.
 */
package com.rentavel.teacher.model;

import android.os.AsyncTask;

import com.rentavel.teacher.activity.AssignHomework;
import com.rentavel.teacher.entity.Homework2;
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

/**
 * 获取作业的任务
 *
 */
public class GetHomeworkTask extends AsyncTask<HashMap<String, String>, Void, ArrayList<Homework2>>{
	/**
	 * Screen that receives the result; it is only used from onPostExecute, which AsyncTask runs on
	 * the UI thread.
	 */
	private AssignHomework assignHomework;
	/**
	 * Requested page number, kept so it can be compared with the server's totalPage.
	 */
	private int cp;
	public GetHomeworkTask(AssignHomework assignHomework) {
		super();
		this.assignHomework = assignHomework;		
	}
	@Override
	protected ArrayList<Homework2> doInBackground(HashMap<String, String>... params) {
		ArrayList<Homework2> list = null;
		// Integer.parseInt throws NumberFormatException when "cp" is missing or not a number, so
		// callers must always put the page in the map.
		cp = Integer.parseInt(params[0].get("cp"));
		try {
				Log.i("MyInfo", "开始获取作业数据流");
				String path = "http://pis.example:6201/pis/rest/homework/getHistory.json";
				InputStream inputStream = HttpUtils.doGet(path,params[0]);
				// Having no stream returns null, which is shown as a server failure.
				if(inputStream == null){
					return list;
				}else{
					Log.i("MyInfo", "数据流执行完毕"+inputStream.toString());
				}
				String jisonStr = CommonUtil.convertStreamToString(inputStream);
				android.util.Log.e("MyInfo", "历史作业列表-----jisonStr:------"+jisonStr);
				// A null or empty body skips parsing and list stays null, which is also shown as a
				// failure.
				if(jisonStr!=null && jisonStr.length()>0){
					// A page past the end gives an empty list, which the view reports as "no more
					// history"; a JSON error gives null, which it reports as a failure.
					list = new ArrayList<Homework2>();
					try {
						JSONObject json = new JSONObject(jisonStr);
						//获取总页数
						int totolPage = Integer.parseInt(json.getJSONObject("page").getString("totalPage"));
						//判断有没有下一页
						if(cp>totolPage)
							return list;
						
						// Example: with totalPage 2, cp 3 has already returned the empty list,
						// while cp 2 reaches this point and parses the result array.
						JSONArray jsonArr = new JSONArray(json.getString("result"));
						for (int i = 0; i < jsonArr.length(); i++) {
							Homework2 homework2 = new Homework2();
							JSONObject obj = (JSONObject) jsonArr.get(i);
							// createTime is parsed as a long and formatted by
							// CommUtils2.dateToYMDHMS; the optional fields below are copied only
							// when has() finds their key.
							if(obj.getString("createTime") != null){
								homework2.setCreateDate(CommUtils2.dateToYMDHMS(Long.parseLong(obj.getString("createTime"))));
							}
							
							if(obj.has("clazzName")){ 
								homework2.setClassName(obj.getString("clazzName"));
							}
							
							if(obj.has("gradeName")){
								homework2.setGradeName(obj.getString("gradeName"));
							}

							// id, imageFlag and title are required. A missing one throws, and the
							// page is answered as a failure (null).
							homework2.setId(obj.getInt("id"));
							homework2.setImageFlag(obj.getBoolean("imageFlag"));
							if(obj.has("readTimes")){
								homework2.setReadTimes(obj.getInt("readTimes"));
							}
							if(obj.has("courseName")){
								homework2.setSubjectName(obj.getString("courseName"));
							}
							if(obj.has("publisher")){
								homework2.setPublisher(obj.getString("publisher"));
							}
							homework2.setTitle(obj.getString("title"));
							
							list.add(homework2);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						return null;
					}
				}
		} catch (IOException e) {
			// An IOException from the request leaves list null, so the caller sees a failure.
			e.printStackTrace();
		}
		
		return list;
	}

	
	@Override
	protected void onPostExecute(ArrayList<Homework2> result) {
		if(result != null){
			if(result.size() == 0){
				// refreshView steps the page count back, so the next pull asks for this page again
				assignHomework.refreshView(result);
				assignHomework.toastHint("没有历史记录啦！");
			}else{
				assignHomework.refreshView(result);
			}	
		}else{
			assignHomework.toastHint("获取服务器数据失败,请稍候重试!");
			// refreshView receives null here too, so it has to accept a null list.
			assignHomework.refreshView(result);
		}
		// Runs on every outcome, including failure, so the refresh indicator is always dismissed.
		assignHomework.onRefreshComplete();
	}

}
