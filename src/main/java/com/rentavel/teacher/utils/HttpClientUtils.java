/*
 * Wraps the body of an HttpUtils connection in an Apache HttpEntity for callers that work with
 * entities.
 */
package com.rentavel.teacher.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.entity.BasicHttpEntity;

/**
 * 以HttpEntity的形式取得响应体
 */
public class HttpClientUtils {

	/**
	 * @param method 1为GET，其他为POST
	 * @throws IOException 连接失败或服务器返回错误状态
	 */
	public static HttpEntity getEntity(String url, HashMap<String, String> params,
			int method) throws IOException {
		// Only 1 means GET; any other value, e.g. 0 or 2, sends a POST.
		HttpURLConnection con = HttpUtils.open(url, params, method != 1);
		BasicHttpEntity entity = new BasicHttpEntity();
		entity.setContent(con.getInputStream());
		// -1 when the server sends no Content-Length.
		entity.setContentLength(con.getContentLength());
		entity.setContentType(con.getContentType());
		return entity;
	}

	public static InputStream getStream(HttpEntity entity) throws IOException {
		return entity.getContent();
	}
}
