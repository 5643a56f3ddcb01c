/*
 * Asks the server to remove a homework item and tells the AssignHomework screen whether it worked.
 * doInBackground sends a GET with the caller's map to the remove endpoint and lets Gson map the
 * reply onto HomeworkDelete. onPostExecute translates that object's operate result into the flag
 * passed to deleteHomework.
 */
package com.rentavel.teacher.model;

import android.os.AsyncTask;

import com.rentavel.teacher.activity.AssignHomework;
import com.rentavel.teacher.entity.HomeworkDelete;
import com.rentavel.teacher.utils.CommonUtil;
import com.rentavel.teacher.utils.HttpUtils;
import com.rentavel.teacher.utils.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class DeleteHomworkTask extends AsyncTask<HashMap<String, String>, Void, HomeworkDelete>{

	private AssignHomework assignHomework;
	public DeleteHomworkTask(AssignHomework assignHomework){
		
		this.assignHomework = assignHomework;
	}
	
	@Override
	protected HomeworkDelete doInBackground(HashMap<String, String>... p) {
		// Stays null when no stream or string is obtained, and onPostExecute treats that as a
		// failure.
		HomeworkDelete homeworkDelete = null;
		InputStream is = null;
		try {
			is = HttpUtils.doGet("http://api.school.example:6201/school_api/rest/homework/remove.json", p[0]);
		} catch (IOException e1) {
			Log.e("=======", "删除作业=====获取输入流失败");
			e1.printStackTrace();
		}
		String jsonStr = null;
		if(is != null){
			 jsonStr = CommonUtil.convertStreamToString(is);
			 Log.e("MyInfo", "删除作业-----的jsonStr串："+jsonStr);
		}else{
			Log.e("=======", "删除作业-----输入流为null，无法转化为jsonStr");
		}
		if(jsonStr != null){
			homeworkDelete = CommonUtil.gson.fromJson(jsonStr, HomeworkDelete.class);
		}
		
		return homeworkDelete;
	}

	@Override
	protected void onPostExecute(HomeworkDelete result) {
		
		// Here the server's 0 means success and becomes 1 for the screen. A null result or any
		// other value becomes 0.
		if(result != null && result.getOperateResult() ==0){
			assignHomework.deleteHomework(1);
		}else{
			assignHomework.deleteHomework(0);
		}
	}
	
	
}
