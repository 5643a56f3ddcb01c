/*
 * open is shared by doGet, doPost and HttpClientUtils. It encodes the parameters once, then sends
 * them either as the query or as the body. The caller owns the returned stream and must close it.
 */
package com.rentavel.teacher.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * HTTP请求工具：返回响应体的输入流；连接失败或服务器返回错误状态时抛出IOException
 */
public class HttpUtils {
	/**
	 * 10 s to connect and 30 s between reads, in milliseconds; ImageManager reuses both.
	 */
	static final int CONNECT_TIMEOUT = 10000;
	static final int READ_TIMEOUT = 30000;

	public static InputStream doGet(String url, HashMap<String, String> params)
			throws IOException {
		return open(url, params, false).getInputStream();
	}

	public static InputStream doPost(String url, HashMap<String, String> params)
			throws IOException {
		return open(url, params, true).getInputStream();
	}

	/**
	 * 打开连接：GET时参数拼在URL后，POST时以表单(UTF-8)写入请求体
	 */
	static HttpURLConnection open(String url, HashMap<String, String> params,
			boolean post) throws IOException {
		String query = encode(params);
		if (!post && query.length() > 0) {
			// For example "/list?page=1" with {size=10} becomes "/list?page=1&size=10".
			url += (url.contains("?") ? "&" : "?") + query;
		}
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(CONNECT_TIMEOUT);
		con.setReadTimeout(READ_TIMEOUT);
		if (post) {
			byte[] body = query.getBytes("UTF-8");
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			// A fixed length sends Content-Length up front instead of chunking, so it must equal
			// the byte count written below.
			con.setFixedLengthStreamingMode(body.length);
			OutputStream out = con.getOutputStream();
			out.write(body);
			// The body goes out here, before the caller asks for the response stream.
			out.close();
		}
		return con;
	}

	// 表单编码，值为null时按空串处理
	private static String encode(HashMap<String, String> params)
			throws IOException {
		// HashMap iteration order is unspecified, so the order of the parameters in the output
		// varies.
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				String value = entry.getValue() == null ? "" : entry.getValue();
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value, "UTF-8"));
			}
		}
		return sb.toString();
	}
}
