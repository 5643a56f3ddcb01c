/*
 * Downloads the file at the given URL into the local path Const.UPDATEFILE on a background thread
 * and reports the outcome through a caller's Message. downLoad sets msg.arg1 to 0 on success or to
 * 999 on any exception. onPostExecute then adds the Boolean result as msg.obj before sending, so
 * the handler sees both values.
 */
package com.rentavel.teacher.model;

import android.os.AsyncTask;
import android.os.Message;

import com.rentavel.teacher.utils.Const;
import com.rentavel.teacher.utils.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ClientDownLoadTask extends AsyncTask<Void, Void, Boolean> {
	private Message msg;
	private String apkUrl;
	private boolean flag = false;

	public ClientDownLoadTask(Message msg, String url) {
		this.msg = msg;
		this.apkUrl = url;
	}

	@Override
	protected Boolean doInBackground(Void... p) {
		return downLoad();
	}

	@Override
	protected void onPostExecute(Boolean result) {

		msg.obj = result;
		msg.sendToTarget();
	}

	// 下载成功就返回true
	private Boolean downLoad() {
		HttpURLConnection con = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			Log.i("MyInfo", "下载地址为：" + apkUrl);
			URL url = new URL(apkUrl);
			// 打开连接
			con = (HttpURLConnection) url.openConnection();
			// 取得输入流
			in = con.getInputStream();
			// 创建文件
			File fileOut = new File(Const.UPDATEFILE);

			// Opening the file creates it, or truncates an existing one, before any bytes arrive.
			out = new FileOutputStream(fileOut);

			byte[] bytes = new byte[1024];// 每次读取1024个字节
			int c;
			while (true) {
				c = in.read(bytes);
				if (c == -1) {
					break;
				}
				// Only c bytes are written because the last read may fill just part of the buffer.
				// A 2500-byte file is copied as 1024, 1024 and 452.
				out.write(bytes, 0, c);
			}

			in.close();
			out.close();
			msg.arg1 = 0;
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();

			// 表示下载失败
			msg.arg1 = 999;
		} finally {
			// The streams may already be closed by the try block, and closing them again has no
			// effect. This path also releases them after a failure.
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (con != null) {
				con.disconnect();
			}
		}

		return flag;

	}
}
