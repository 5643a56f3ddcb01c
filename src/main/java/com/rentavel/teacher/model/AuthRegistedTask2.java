/*
 * Performs the same registration check as AuthRegistedTask, but its Message comes from
 * MainTabActivity. The background step sends a GET with the caller's map to the user-query
 * endpoint, scans the JSON object key by key with JsonReader, and keeps only the integer under
 * "operationResult". The UI-thread step writes that number into msg.arg1 and sends the Message to
 * its handler, so the handler reads the answer from arg1.
 */
package com.rentavel.teacher.model;

import android.os.AsyncTask;
import android.os.Message;

import com.rentavel.teacher.activity.MainTabActivity;
import com.rentavel.teacher.utils.CommonUtil;
import com.rentavel.teacher.utils.HttpUtils;
import com.rentavel.teacher.utils.Log;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;

public class AuthRegistedTask2 extends
		AsyncTask<HashMap<String, String>, Void, Integer> {

	private Message msg;
	private MainTabActivity mainTabActivity;

	public AuthRegistedTask2(MainTabActivity mainTabActivity,Message msg) {
		this.mainTabActivity = mainTabActivity;
		this.msg = msg;
	}

	@Override
	protected Integer doInBackground(HashMap<String, String>... p) {
		
		Log.i("MyInfo", "开始执行判断是否注册过XMPP线程");
		InputStream is = null;
		String jsonStr = null;
		// This default of 0 is what the handler receives for a network failure, an empty stream or
		// a reply that lacks the key.
		int flag = 0;

		try {
			Log.i("MyInfo", "params=" + p[0].get("username"));
			is = HttpUtils
					.doGet("http://api.school.example:6201/user/userAction_queryApnUserByUserName",
							p[0]);
			
		} catch (IOException e1) {
			System.out.println("联网获取输入流失败!");
			e1.printStackTrace();
		}

		if (is != null) {

			jsonStr = CommonUtil.convertStreamToString(is);
			 Log.i("MyInfo", "联网判断是否注册过的jsonStr串：" + jsonStr);
		} else {
			Log.i("MyInfo", "获取的输入流为null，无法将其转化为String jsonStr");

		}

		if (jsonStr != null) {
			
			Log.i("MyInfo", "jsonStr串为=" + jsonStr);
			// 将jsonStr转化为JsonReader对象
			JsonReader jsonReader = new JsonReader(new StringReader(jsonStr));
			try {
				jsonReader.beginObject();
				// 是否存在下一个name字段
				while (jsonReader.hasNext()) {
					// 读取name字段
					String key = jsonReader.nextName();
					// 当字段等于operationResult，就读取其后的值
					if (key.equals("operationResult")) {
						// Other keys are skipped whole, including nested objects, so the key's
						// position in the reply does not matter. With
						// {"a":{"b":1},"operationResult":2} the result is 2.
						flag = jsonReader.nextInt();
					} else {
						// 跳过其他字段的值
						jsonReader.skipValue();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return flag;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (result != null) {

			Log.i("MyInfo", "结果" + result);

			// The boxed Integer from doInBackground is unboxed into arg1 here on the UI thread.
			msg.arg1 = result;
			msg.sendToTarget();

		} else {
			Log.i("MyInfo", "XMPPRegisted实例为null");
			//不存在就是0
			msg.arg1 = 0;
			msg.sendToTarget();

		}

	}

}
