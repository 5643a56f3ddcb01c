/*
 * Downloads the full content of one notice, with its image lists, and turns it into an
 * ImageDetails that the SchoolMessageHistoryDetail screen renders. doInBackground does the
 * request, the JSON parsing and the building of one ImagePath per large image, while onPostExecute
 * only passes the result on. No failure path yields null: a failed request, an empty result array
 * or a parse error each return the ImageDetails built so far, possibly still empty.
 */
package com.rentavel.teacher.model;

import android.os.AsyncTask;

import com.rentavel.teacher.activity.SchoolMessageHistoryDetail;
import com.rentavel.teacher.entity.ImageDetails;
import com.rentavel.teacher.entity.ImagePath;
import com.rentavel.teacher.utils.BitmapUtils;
import com.rentavel.teacher.utils.CommonUtil;
import com.rentavel.teacher.utils.HttpUtils;
import com.rentavel.teacher.utils.IOUtils;
import com.rentavel.teacher.utils.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSchoolMessageHistoryContentTask extends
		AsyncTask<HashMap<String, String>, Void, ImageDetails> {

	private SchoolMessageHistoryDetail shcoolMessageHistoryDetail;

	public GetSchoolMessageHistoryContentTask(
			SchoolMessageHistoryDetail shcoolMessageHistoryDetail) {
		super();
		this.shcoolMessageHistoryDetail = shcoolMessageHistoryDetail;
	}

	// 向服务器申请数据
	@Override
	protected ImageDetails doInBackground(HashMap<String, String>... params) {
		// Created up front so that every exit path, including network and parse failures, returns
		// a non-null object.
		ImageDetails imageDetails = new ImageDetails();
		InputStream is = null;

		try {
			is = HttpUtils.doGet(
					"http://api.example:6201/pis/rest/notice/get.json",
					params[0]);
		} catch (IOException e) {

			Log.e("======", "获取到---已发送的教师通知具体内容----输入流失败" + e.getMessage());
			e.printStackTrace();
		}

		String jsonStr = null;
		if (is != null) {
			jsonStr = CommonUtil.convertStreamToString(is);
			Log.e("MyInfo", "获取到的-----已发送的教师通知具体内容：" + jsonStr);
		} else {
			Log.e("========", "已发送的教师通知具体内容---输入流为null，无法转化为jsonStr");
		}
		try {
			if (jsonStr != null) {
				JSONObject jsonObject = new JSONObject(jsonStr);
				JSONArray jsonArray = new JSONArray(
						jsonObject.getString("result"));
				if (jsonArray == null || jsonArray.length() <= 0) {
					return imageDetails;
				}
				// Each element calls the setters again on the same imageDetails object rather than
				// adding a new one.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = (JSONObject) jsonArray.get(i);
					// 获取学校通知的内容
					String content = obj.getString("content");

					// The JSON array text is flattened by dropping brackets and quotes before
					// getImageName splits it into an array. For example, ["a.jpg","b.jpg"] becomes
					// a.jpg,b.jpg.
					String largeURL = obj.getString("bigImageList")
							.replace("[", "").replace("]", "")
							.replace("\"", "");
					String smallURL = obj.getString("smallImageList")
							.replace("[", "").replace("]", "")
							.replace("\"", "");

					String[] largeURLstrings = CommonUtil.getImageName(largeURL);
					String[] smallURLstrings = CommonUtil.getImageName(smallURL);
					
					ArrayList<ImagePath> imagePathList = new ArrayList<ImagePath>();
					// The large list drives the loop and smallURLstrings is read at the same
					// index, so both lists are expected to line up one to one.
					for (int j = 0; j < largeURLstrings.length; j++) {
						
						ImagePath imagePath = new ImagePath();
						imagePath.setPosition(j);
						
						// Null, empty or "shibai" entries put the "shibai" marker into both URLs
						// instead of a link.
						if (largeURLstrings[j] == null
								|| largeURLstrings[j].equals("")||largeURLstrings[j].equals("shibai")) {

							imagePath.setLargeUrl("shibai");
							imagePath.setSmallUrl("shibai");

						} else {
							if(largeURLstrings[j].contains("http")){
								String imageNameLarge = largeURLstrings[j].replace("\\", "");
								String imageNameSmall = smallURLstrings[j].replace("\\", "");
								imagePath.setLargeUrl(imageNameLarge);
								imagePath.setSmallUrl(imageNameSmall);

							}else{
								// Names without "http" are treated as relative and prefixed with
								// this fixed base path, so a.jpg becomes the base followed by
								// a.jpg.
								String httpPath = "http://api.example:6201/industry_jxhd/";
								String imageNameLarge = httpPath
								+ largeURLstrings[j].replace("\\", "");
							    String imageNameSmall = httpPath
							    + smallURLstrings[j].replace("\\", "");
								imagePath.setLargeUrl(imageNameLarge);
								imagePath.setSmallUrl(imageNameSmall);
								
								
							}
						}
						// The local path is built for every entry, marker entries included, from
						// the large name with backslashes removed.
						imagePath.setNativePath(IOUtils.largeImage
								+ BitmapUtils.getImageName(largeURLstrings[j].replace("\\", "")));
						
						imagePathList.add(imagePath);
					}
					imageDetails.setImagePaths(imagePathList);
					imageDetails.setContent(content);
				}
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return imageDetails;
	}

	@Override
	protected void onPostExecute(ImageDetails result) {
		// Runs on the UI thread and always hands the screen a non-null ImageDetails.
		shcoolMessageHistoryDetail.refreshView(result);
	}
}
