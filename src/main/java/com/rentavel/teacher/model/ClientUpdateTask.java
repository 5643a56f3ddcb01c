/*
 * Fetches the download address of the newest client build, derives its version number, and passes
 * a Client to MainTabActivity's handler through the given Message. doInBackground sends a GET with
 * the caller's map to the app-URL endpoint. It reads the JSON "result" field as clientDownUrl and
 * parses the version from that address. onPostExecute puts the Client in msg.obj and sends it.
 */
package com.rentavel.teacher.model;

import android.os.AsyncTask;
import android.os.Message;

import com.rentavel.teacher.activity.MainTabActivity;
import com.rentavel.teacher.entity.Client;
import com.rentavel.teacher.utils.CommonUtil;
import com.rentavel.teacher.utils.HttpUtils;
import com.rentavel.teacher.utils.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientUpdateTask extends AsyncTask<HashMap<String, String>, Void, Client> {
	private Message msg;
	private MainTabActivity  mainTabActivity;
	public ClientUpdateTask (MainTabActivity mainTabActivity ,Message msg){
		this.mainTabActivity = mainTabActivity;
		this.msg = msg;
	}
	@Override
	protected Client doInBackground(HashMap<String, String>... p) {
	
		// A Client is always returned, so the handler gets a message even when the request or
		// parsing fails, carrying whatever fields were set.
		Client client = new Client();
		InputStream is = null;
		try {
			is = HttpUtils.doGet(
					"http://api.school.example:6201/school_api/rest/pubws/getAppUrl.json", p[0]);
		} catch (IOException e) {
			Log.e("MyInfo", "=====更新===获取输入流失败!");
			e.printStackTrace();
		}
		String jsonStr = null;
		if (is != null) {
			jsonStr = CommonUtil.convertStreamToString(is);
			 Log.e("MyInfo", "====更新Client的jsonStr串：" + jsonStr);
		} else {
			System.out.println("输入流为null，无法转化为jsonStr");
		}
		
		// An empty reply is treated the same as no reply, and no fields are filled.
		if (jsonStr != null && jsonStr.length() > 0) {

			Log.e("MyInfo", "=====更新====开始将jsonStr转换为client对象");
			Log.e("MyInfo", "=====更新====jsonStr串为：" + jsonStr);
		
			try {
				// 将json串转换为json对象
				JSONObject obj = new JSONObject(jsonStr);

				//如果有下载地址，就将下载地址和版本号放入client
				if (obj.has("result") && !obj.isNull("result")) {
					client.clientDownUrl = obj.getString("result");
					Log.e("========","=========result======"+client.clientDownUrl);
					try {
						// The version is the text between the last "_" and the last "." of the
						// address, so "app_12.apk" gives 12.
						client.versionCode=Integer.parseInt(client.clientDownUrl.substring(client.clientDownUrl.lastIndexOf("_")+1,
								client.clientDownUrl.lastIndexOf(".")));
					} catch (NumberFormatException e) {
						// A non-numeric segment, such as in "app_beta.apk", falls back to version
						// 0.
						client.versionCode=0;
					}
				} else {
					// A missing or JSON-null "result" also means version 0, and clientDownUrl is
					// left unset.
					client.versionCode=0;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			  Log.e("MyInfo", "client对象属性——下载地址：" + client.clientDownUrl
					+ "client对象属性——版本号:" + client.versionCode);
		}
		return client;
	}

	@Override
	protected void onPostExecute(Client result) {
		Log.i("MyInfo", "更新client：onPostExecute方法");
		super.onPostExecute(result);
		if (result == null) {
			Log.e("MyInfo", "client对象为null");
		} else {
			
			Log.e("MyInfo", "...................下载地址："
					+ result.clientDownUrl);
			msg.obj = result;
			msg.sendToTarget();
		}
	}
}
