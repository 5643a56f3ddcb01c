/*
 * The network side of images. uploadImg hand-writes a multipart POST and parses its JSON answer.
 * downImage decodes a GET body directly. getLargeImage caches the download in a local file, then
 * decodes a copy downsampled to the screen. All three use HttpUtils' timeouts and return null on
 * failure instead of throwing.
 */
package com.rentavel.teacher.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.rentavel.teacher.entity.ImageVerification;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片上传与下载
 */
public class ImageManager {

	/**
	 * 以multipart/form-data上传一张图片（文件字段名"file"，params为其他表单字段，可为null）。
	 * 服务器应答JSON {"code":0,"result":"图片名"}，code为0表示成功。
	 * 
	 * @return 上传结果（operationResult为code，upImgName为result，nativePath为filePath），
	 *         没有文件、连接失败或应答无法解析时为null
	 */
	public static ImageVerification uploadImg(String url, String filePath,
			HashMap<String, String> params) {
		if (filePath == null || !new File(filePath).isFile()) {
			return null;
		}
		// A timestamped boundary; it must not occur inside a field value or the file bytes, or the
		// server would split the body there.
		String boundary = "----TeacherUpload" + System.currentTimeMillis();
		String end = "\r\n";
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(HttpUtils.CONNECT_TIMEOUT);
			con.setReadTimeout(HttpUtils.READ_TIMEOUT);
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			// Chunked mode streams the file without buffering it whole; 0 asks for the default
			// chunk size.
			con.setChunkedStreamingMode(0);
			con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(con.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// Each text field is its own part: a boundary line, a Content-Disposition line
					// naming the key, a blank line, then the value.
					out.write(("--" + boundary + end
							+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + end + end
							+ (entry.getValue() == null ? "" : entry.getValue()) + end).getBytes("UTF-8"));
				}
			}
			// The file part is always labelled image/jpeg, whatever its real format.
			out.write(("--" + boundary + end
					+ "Content-Disposition: form-data; name=\"file\"; filename=\""
					+ new File(filePath).getName() + "\"" + end
					+ "Content-Type: image/jpeg" + end + end).getBytes("UTF-8"));
			FileInputStream in = new FileInputStream(filePath);
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			// The closing boundary ends with "--", which tells the server that no parts follow.
			out.write((end + "--" + boundary + "--" + end).getBytes("UTF-8"));
			out.close();
			String jsonStr = CommonUtil.convertStreamToString(con.getInputStream());
			Log.i("MyInfo", "上传图片返回：" + jsonStr);
			JSONObject obj = new JSONObject(jsonStr);
			// getInt turns a missing code into a JSONException and so a null result; optString
			// gives null when result is absent.
			return new ImageVerification(obj.getInt("code"), obj.optString("result", null), filePath);
		} catch (IOException e) {
			Log.e("MyInfo", "上传图片失败：" + e.getMessage());
		} catch (JSONException e) {
			Log.e("MyInfo", "上传图片的返回无法解析：" + e.getMessage());
		}
		return null;
	}

	/**
	 * 下载图片，失败时为null
	 */
	public static Bitmap downImage(String url) {
		try {
			InputStream is = HttpUtils.doGet(url, null);
			try {
				// decodeStream returns null for bytes that are not an image, so a null here can
				// come from a bad body as well as a failed download.
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			Log.e("MyInfo", "下载图片失败：" + url + " " + e.getMessage());
			return null;
		}
	}

	/**
	 * 取大图：本地nativePath已有时直接读取，否则下载保存到nativePath后读取；按屏幕大小缩小。失败时为null
	 */
	public static Bitmap getLargeImage(Context context, String url, String nativePath) {
		File file = new File(nativePath);
		// An existing file is used as is. A failed download deletes its partial file, so the next
		// call downloads again.
		if (!file.exists()) {
			try {
				InputStream is = HttpUtils.doGet(url, null);
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				try {
					byte[] buf = new byte[4096];
					int n;
					while ((n = is.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} finally {
					out.close();
					is.close();
				}
			} catch (IOException e) {
				Log.e("MyInfo", "下载大图失败：" + url + " " + e.getMessage());
				file.delete();
				return null;
			}
		}
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int maxSide = Math.max(dm.widthPixels, dm.heightPixels);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(nativePath, options);
		options.inSampleSize = 1;
		// For a 1080×1920 screen, maxSide is 1920; for a 5000 px image, 5000 > 3840 gives 2, and
		// 2500 stops the loop, so the decode is at half size.
		while (maxSide > 0 && Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSide * 2) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(nativePath, options);
	}
}
