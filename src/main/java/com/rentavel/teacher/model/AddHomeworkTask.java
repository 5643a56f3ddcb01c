/*
 * Posts a homework assignment to the server in the background and reports the outcome to the
 * HomeWorkEditor that started it. doInBackground keeps the request's class IDs, title and content
 * in fields, posts the whole map, and turns the reply's "code" into a Verification. onPostExecute
 * then runs on the UI thread and reads both that result and those fields, so the fields are always
 * filled before any hint is shown.
 */
package com.rentavel.teacher.model;

import android.os.AsyncTask;

import com.rentavel.teacher.activity.HomeWorkEditor;
import com.rentavel.teacher.entity.Verification;
import com.rentavel.teacher.utils.CommonUtil;
import com.rentavel.teacher.utils.HttpUtils;
import com.rentavel.teacher.utils.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddHomeworkTask extends AsyncTask<HashMap<String, String>, Void, Verification> {
	
	private HomeWorkEditor homeWorkEditor;
	private  String targetIds; //班级ID号
	private  String title; //标题
	private  String content;//内容
	
	public AddHomeworkTask(HomeWorkEditor homeWorkEditor){
		
		this.homeWorkEditor = homeWorkEditor;
		
	}
	
	@Override
	protected Verification doInBackground(HashMap<String, String>... p) {
		
		Verification verification = new Verification();
		// Only the first map is used, and that same map, with its "cids", "title" and "content"
		// entries, is sent as the POST body.
		HashMap<String, String> map = p[0];
		targetIds = map.get("cids"); //班级ID号
		title =map.get("title"); //标题
		content =map.get("content");//内容
		
		
		InputStream is;
		String jisonStr = null;
		try {
			is = HttpUtils.doPost("http://api.school.example:6201/school_api/rest/homework/assign.json", map);
			if(is  != null){

					jisonStr = CommonUtil.convertStreamToString(is);
					  Log.e("MyInfo", "作业发布------json串:" + jisonStr);
			}else{
					Log.e("MyInfo", "作业发布------返回数据流为null");
			}
			
			
			if(jisonStr!=null){
				JSONObject obj = new JSONObject(jisonStr);
			
				//当json串里的“code”字段等于0时，说明发送作业成功   json串例如 :  {"code":0}
				
				
				if(obj.getInt("code") == 0){
					
					// A reply such as {"code":0} becomes "1" and any other code becomes "0". A
					// reply without "code" throws JSONException, and the result is not set here.
					verification.setOperateResult("1");
				}else{
					verification.setOperateResult("0");
				}
				
				Log.i("MyInfo", "operateResult=" + verification.getOperateResult());
			}
		
		
		} catch (IOException e2) {
			e2.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		return verification;
	}

	@Override
	protected void onPostExecute(Verification result) {
		// "1" sends hint 1 with the values that were posted, "0" sends -1, and any other value,
		// such as when no reply was parsed, sends 0 with empty strings.
		if(result != null && "1".equals(result.getOperateResult())){
			//发送作业成功，显示发送作业成功的提示信息  1 表示成功
			
			homeWorkEditor.ToastHint(1,targetIds, title, content);
		}else if(result != null && "0".equals(result.getOperateResult())){
			// 服务器返回的code不为0，显示失败提示
			homeWorkEditor.ToastHint(-1,"", "", "");
		}else{
			//作业发布失败，显示提示信息
			homeWorkEditor.ToastHint(0,"", "", "");
		}
	}
	
	
	
	

}
