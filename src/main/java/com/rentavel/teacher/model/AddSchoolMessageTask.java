/*
 * Publishes a teachers' notice in the background and reports the outcome to the
 * Send_TeachersMessage screen. It posts the caller's map to the same notice endpoint and handles
 * the reply the same way as the parents' notice task. The "targetIds", "title" and "content"
 * values are saved in doInBackground and echoed to the screen in onPostExecute only on success.
 * Only the screen it reports to and the log text differ.
 */
package com.rentavel.teacher.model;

import android.os.AsyncTask;

import com.rentavel.teacher.activity.Send_TeachersMessage;
import com.rentavel.teacher.entity.AddParaentsInfo;
import com.rentavel.teacher.utils.CommonUtil;
import com.rentavel.teacher.utils.HttpUtils;
import com.rentavel.teacher.utils.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddSchoolMessageTask  extends AsyncTask<HashMap<String, String>, Void, AddParaentsInfo>{

	private  String targetIds;
	private  String title;
	private  String content;
	private Send_TeachersMessage send_TeachersMessage;
	
	public AddSchoolMessageTask(Send_TeachersMessage send_TeachersMessage){
		this.send_TeachersMessage = send_TeachersMessage;
		
	}
	@Override
	protected AddParaentsInfo doInBackground(HashMap<String, String>... p) {
		
		AddParaentsInfo addParaentsInfo = new AddParaentsInfo();
		
		//获得Map参数集合
		HashMap<String, String> map = p[0];
		
		 // These fields are written here on the worker thread and read in onPostExecute, which
		 // always runs after this method returns.
		 targetIds = map.get("targetIds");
		 title = map.get("title");
		 content = map.get("content");
		 
		
		InputStream is = null;
		try {
			is = HttpUtils.doPost("http://api.school.example:6201/school_api/rest/notice/publish.json", map);
		} catch (IOException e1) {
			Log.e("====", "发布教师通知---获取输入流失败" + e1.getMessage());
			e1.printStackTrace();
		}
		String jsonStr = null;
		if(is != null){
			jsonStr = CommonUtil.convertStreamToString(is);
			Log.e("MyInfo", "发送教师通知---结果的jsonStr:"+jsonStr);
		}else{
			Log.e("=======", "发送教师通知---输入流为null，不能将其转化为jsonStr");
		}
		
		if(jsonStr != null){
			try {
				JSONObject obj = new JSONObject(jsonStr);
			
				//code为0表示发送成功，否则说明发送失败
				addParaentsInfo.setMsg(obj.getString("message"));
				
				// For {"code":0,"message":"ok"} the result is 1. For {"code":2,"message":"x"} it
				// is 0, and the message is stored in both cases.
				if(obj.getInt("code") == 0){
					addParaentsInfo.setOperationResult(1);
				}else{
					addParaentsInfo.setOperationResult(0);
				}
				
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}
	
	
		return addParaentsInfo;
	}
	@Override
	protected void onPostExecute(AddParaentsInfo result) {
		// The screen receives 1 with the sent values on success, -1 when the server reports a
		// non-zero code, and 0 for anything else.
		if(result != null && result.operationResult == 1){
			send_TeachersMessage.ToastHint(1,targetIds,title,content);
			
		}else if(result != null && result.operationResult == 0){
			send_TeachersMessage.ToastHint(-1,"","","");
		}else{
			send_TeachersMessage.ToastHint(0,"","","");
		}
	}
	

}
