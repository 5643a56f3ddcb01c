/*
 * Loads the text and image paths of one school notice for SchoolMessageDetail2. doInBackground
 * GETs the notice with the first parameter map, and for each element of the "result" array it
 * strips brackets and quotes from the big and small image lists, splits them with
 * CommonUtil.getImageName and builds one ImagePath per big image with remote URLs and a local
 * path. onPostExecute always passes the ImageDetails to refreshView, even when the request or the
 * parsing failed.
 */
package com.rentavel.teacher.model;

import android.os.AsyncTask;

import com.rentavel.teacher.activity.SchoolMessageDetail2;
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

/***
 * 学校通知点击查看详细内容异步加载类
 */
public class SchoolNoticeContentTask2 extends AsyncTask<HashMap<String, String>, Void, ImageDetails> {

	private SchoolMessageDetail2 schoolMessageDetail;

	public SchoolNoticeContentTask2(SchoolMessageDetail2 schoolMessageDetail) {
		super();
		this.schoolMessageDetail = schoolMessageDetail;
	}

	@Override
	protected ImageDetails doInBackground(HashMap<String, String>... params) {
		InputStream is = null;
		// Created up front so refreshView never receives null; on any failure it is returned as
		// constructed.
		ImageDetails imageDetails = new ImageDetails();
		String jsonStr = null;
		try {

			is = HttpUtils.doGet("http://pisapi.example:6201/app_pis/rest/notice/get.json",
					params[0]);
		} catch (IOException e) {
			Log.e("========", "=========获取----教师通知具体内容---输入流失败"+e.getMessage());
			e.printStackTrace();
		}
		if (is != null) {
			jsonStr = CommonUtil.convertStreamToString(is);
			Log.e("MyInfo","获取到的-----教师通知具体内容---："+jsonStr);
		}else {
			Log.e("========","获取到的-----教师通知具体内容---输入流为null，无法转化为jsonStr");
		}
		
		if (jsonStr!=null) {
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);
				JSONArray jsonArray = new JSONArray(jsonObject.getString("result"));
				if (jsonArray != null && jsonArray.length() > 0) {

					// Each element overwrites the paths and content set by the one before, so with
					// several elements only the last is kept.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj = (JSONObject) jsonArray.get(i);
						String content = obj.getString("content");
						String largeUrl = obj.getString("bigImageList");
						// Turns list text such as ["a.jpg","b.jpg"] into a.jpg,b.jpg before
						// getImageName splits it.
						largeUrl = largeUrl.replace("[","");
						largeUrl = largeUrl.replace("]","");
						largeUrl = largeUrl.replace("\"","");
						String smallUrl = obj.getString("smallImageList");
						smallUrl = smallUrl.replace("[","");
						smallUrl = smallUrl.replace("]","");
						smallUrl = smallUrl.replace("\"","");
						String[] largeUrls = CommonUtil.getImageName(largeUrl);
						String[] smallUrls = CommonUtil.getImageName(smallUrl);

						ArrayList<ImagePath> imagePathList = new ArrayList<ImagePath>();
						// Indexes follow the big-image list, and the small URL at the same index
						// is paired with each big one.
						for (int j = 0; j < largeUrls.length; j++) {
							ImagePath imagePath = new ImagePath();
							imagePath.setPosition(j);
							// A "shibai" entry or an empty name marks both URLs as "shibai"
							// instead of building links.
							if (largeUrls[j].equals("shibai") || largeUrls[j] == null || largeUrls[j].equals("")) {
								imagePath.setLargeUrl("shibai");
								imagePath.setSmallUrl("shibai");
							} else {
								//大image地址
								if (largeUrls[j].contains("http")) {
									String LargeUrl = largeUrls[j];
									// Removes backslashes left in the list text, so up\/a.jpg
									// becomes up/a.jpg.
									LargeUrl = LargeUrl.replace("\\","");
									imagePath.setLargeUrl(LargeUrl);
									String SmallUrl = smallUrls[j];
									SmallUrl = SmallUrl.replace("\\","");
									imagePath.setSmallUrl(SmallUrl);
								} else {
									String LargeUrl = largeUrls[j];
									LargeUrl = LargeUrl.replace("\\","");
									imagePath.setLargeUrl("http://pisapi.example:6201/app_industry_jxhd/"+LargeUrl);
									String SmallUrl = smallUrls[j];
									SmallUrl = SmallUrl.replace("\\","");
									imagePath.setSmallUrl("http://pisapi.example:6201/app_industry_jxhd/"+SmallUrl);
								}
							}
							// The local path is built for every entry, "shibai" ones included,
							// from IOUtils.largeImage plus the name BitmapUtils.getImageName
							// derives from the big URL.
							imagePath.setNativePath(IOUtils.largeImage + BitmapUtils.getImageName(largeUrls[j].replace("\\","")));
							imagePathList.add(imagePath);
						}
						imageDetails.setImagePaths(imagePathList);
						imageDetails.setContent(content);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return imageDetails;
	}

	@Override
	protected void onPostExecute(ImageDetails result) {
		schoolMessageDetail.refreshView(result);
	}

}
