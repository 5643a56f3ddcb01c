/*
 * Loads the text and image links of one sent parent notice for ParentsMessageHistoryDetail.
 * doInBackground requests the notice with the given query map and reads its content and image
 * lists from the JSON "result" array. For each image it builds an ImagePath holding the remote
 * large and small URLs and a local cache path. onPostExecute always passes the ImageDetails to
 * refreshView; the task never returns null, so after a failure the view gets whatever had been set
 * so far, which is nothing if no entry was read.
 */
package com.rentavel.teacher.model;

import android.os.AsyncTask;

import com.rentavel.teacher.activity.ParentsMessageHistoryDetail;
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

public class GetParentsMessageHistoryContentTask extends AsyncTask<HashMap<String, String>, Void, ImageDetails>{
	private ParentsMessageHistoryDetail parentsMessageHistoryDetail;
	public GetParentsMessageHistoryContentTask(ParentsMessageHistoryDetail parentsMessageHistoryDetail) {
		this.parentsMessageHistoryDetail = parentsMessageHistoryDetail;
	}

	@Override
	protected ImageDetails doInBackground(HashMap<String, String>... params) {
		ImageDetails imageDetails = new ImageDetails();
		
		InputStream is = null;
		try {
			String path = "http://pis.example:6201/pis/rest/notice/get.json";
			is = HttpUtils.doGet(path, params[0]);
		} catch (IOException e) {
			System.out.println("获取输入流失败");
			e.printStackTrace();
		}		
		String jsonStr=null;
		if(is!=null){
			jsonStr = CommonUtil.convertStreamToString(is);
			Log.e("MyInfo", "获取到的-----家长历史通知具体内容："+jsonStr);
		}else{
			System.out.println("输入流为null，无法转化为jsonStr");
		}		
		if(jsonStr != null){
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);
				JSONArray jsonArray = new JSONArray(jsonObject.getString("result"));
				
				if(jsonArray != null && jsonArray.length() > 0){
					// Each entry overwrites the content and image paths of imageDetails, so when
					// there are several entries only the last one is kept.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj = (JSONObject) jsonArray.get(i);
						
						String content = obj.getString("content");
						// The list arrives as JSON array text; stripping brackets and quotes turns
						// ["a.jpg","b.jpg"] into a.jpg,b.jpg before CommonUtil.getImageName turns
						// it into an array.
						String largeUrl = obj.getString("bigImageList")
								.replace("[", "").replace("]", "")
								.replace("\"", "");
						String smallUrl = obj.getString("smallImageList").replace("[", "")
								.replace("]", "").replace("\"", "");
						
						String[] largeUrls = CommonUtil.getImageName(largeUrl);
						String[] smallUrls = CommonUtil.getImageName(smallUrl);
						
						ArrayList<ImagePath> imagePathList = new ArrayList<ImagePath>();
						// The small URL at index j is paired with the large one at j, so both
						// lists must be in the same order.
						for (int j = 0; j < largeUrls.length; j++) {
							ImagePath imagePath = new ImagePath();
							imagePath.setPosition(j);
							
							// The marker "shibai" is copied into both URLs to flag an image that
							// has no address.
							if(largeUrls[j].equals("shibai") || largeUrls[j] == null || largeUrls[j].equals("")){
								imagePath.setLargeUrl("shibai");
								imagePath.setSmallUrl("shibai");

							}else if(largeUrls[j].contains("http")){
								imagePath.setLargeUrl(largeUrls[j].replace("\\", ""));
								imagePath.setSmallUrl(smallUrls[j].replace("\\", ""));
							}else{
								// A relative name is joined to the server's industry_jxhd base;
								// for example, up\/a.jpg becomes that base followed by up/a.jpg.
								imagePath.setLargeUrl("http://pis.example:6201/industry_jxhd/"+largeUrls[j].replace("\\", ""));
								imagePath.setSmallUrl("http://pis.example:6201/industry_jxhd/"+smallUrls[j].replace("\\", ""));
							}
							
							// The local path joins IOUtils.largeImage with
							// BitmapUtils.getImageName of the cleaned name, and it is set for
							// marker entries too.
							String nativePath = IOUtils.largeImage + BitmapUtils.getImageName(largeUrls[j].replace("\\", ""));
							imagePath.setNativePath(nativePath);
							imagePathList.add(imagePath);
						}
						
						imageDetails.setImagePaths(imagePathList);
						imageDetails.setContent(content);
					}
					return imageDetails;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}
		
		// Reached on an empty result array, a missing body or a JSONException, so the view still
		// gets a non-null ImageDetails.
		return imageDetails;
	}

	@Override
	protected void onPostExecute(ImageDetails result) {
		parentsMessageHistoryDetail.refreshView(result);
	}

}
