/*
 * Loads a sent homework's text and images off the UI thread and hands them to
 * HomeworkDetail.refreshView. doInBackground issues a GET with the first parameter map and walks
 * the "result" array. For each entry it turns the bracketed "bigImageList" and "smallImageList"
 * strings into ImagePath objects, each with remote URLs and a local path. Every return path gives
 * back the same ImageDetails object, left empty when the request, read or parsing fails, so
 * onPostExecute always passes an object to refreshView.
 */
package com.rentavel.teacher.model;

import android.os.AsyncTask;

import com.rentavel.teacher.activity.HomeworkDetail;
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

/**
 * 联网获取已发送的作业详情任务类
 */
public class GetHomeWorkContentTask extends AsyncTask<HashMap<String, String>, Void, ImageDetails> {

	private HomeworkDetail homeworkDetail;

	public GetHomeWorkContentTask(HomeworkDetail homeworkDetail) {
		this.homeworkDetail = homeworkDetail;
	}

	@Override
	protected ImageDetails doInBackground(HashMap<String, String>... params) {
		// Created before the request and returned from every exit, so its fields are set only
		// after parsing succeeds.
		ImageDetails imageDetails = new ImageDetails();

		InputStream is = null;
		// Only params[0] is sent. An IOException leaves is null, which falls through to returning
		// the empty imageDetails.
		try {
			is = HttpUtils.doGet("http://api.school.example:6201/pis_service/rest/homework/getDetail.json", params[0]);
		} catch (IOException e) {
			Log.e("========", "获取---已发送的作业具体内容-----输入流失败" + e.getMessage());
			e.printStackTrace();
		}

		String jsonStr = null;
		if (is != null) {
			jsonStr = CommonUtil.convertStreamToString(is);
			Log.e("MyInfo", "获取到的---已发送的作业具体内容：" + jsonStr);
		} else {
			Log.e("========", "已发送的作业具体内容-----输入流为null，无法转化为jsonStr");
		}

		if (jsonStr != null) {
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);
				JSONArray jsonArray = new JSONArray(jsonObject.getString("result"));
				if (jsonArray != null && jsonArray.length() > 0) {
					// Each entry overwrites the imagePaths and content set by the one before, so
					// with several entries only the last one's are kept.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj = (JSONObject) jsonArray.get(i);
						String content = obj.getString("content");
						// Brackets and quotes are removed from the list text. For example,
						// ["a.jpg","b.jpg"] becomes a.jpg,b.jpg, which CommonUtil.getImageName
						// turns into the String[] used below.
						String largeUrl = obj.getString("bigImageList").replace("[", "").replace("]", "")
								.replace("\"", "");
						String smallUrl = obj.getString("smallImageList").replace("[", "").replace("]", "")
								.replace("\"", "");
						String[] largeUrls = CommonUtil.getImageName(largeUrl);
						String[] smallUrls = CommonUtil.getImageName(smallUrl);
						ArrayList<ImagePath> imagePathList = new ArrayList<ImagePath>();
						// smallUrls is indexed with the same j as largeUrls, so it needs at least
						// as many entries as largeUrls.
						for (int j = 0; j < largeUrls.length; j++) {
							ImagePath imagePath = new ImagePath();
							imagePath.setPosition(j);
							// An entry equal to "shibai" or empty is stored as "shibai" for both
							// URLs, instead of being turned into an address.
							if (largeUrls[j].equals("shibai") || largeUrls[j] == null || largeUrls[j].equals("")) {
								imagePath.setLargeUrl("shibai");
								imagePath.setSmallUrl("shibai");
							} else {
								// 相对路径需拼接服务器地址
								if (largeUrls[j].contains("http")) {
									imagePath.setLargeUrl(largeUrls[j].replace("\\", ""));
									imagePath.setSmallUrl(smallUrls[j].replace("\\", ""));
								} else {
									imagePath.setLargeUrl("http://api.school.example:6201/jxhd_service/"
											+ largeUrls[j].replace("\\", ""));
									imagePath.setSmallUrl("http://api.school.example:6201/jxhd_service/"
											+ smallUrls[j].replace("\\", ""));
								}
							}
							// The local path is built under IOUtils.largeImage from the
							// large-image name, even for "shibai" entries.
							imagePath.setNativePath(IOUtils.largeImage
									+ BitmapUtils.getImageName(largeUrls[j].replace("\\", "")));
							imagePathList.add(imagePath);
						}
						imageDetails.setImagePaths(imagePathList);
						imageDetails.setContent(content);
					}
				} else {
					// An empty "result" array returns the object with no content or paths set.
					return imageDetails;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return imageDetails;
			}
		} else {
			return imageDetails;
		}
		return imageDetails;
	}

	@Override
	protected void onPostExecute(ImageDetails result) {
		// result is never null here, because doInBackground never returns null.
		homeworkDetail.refreshView(result);
	}

}
