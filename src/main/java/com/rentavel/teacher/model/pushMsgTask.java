/*
 * Posts a push-message request built from the first map given to execute, then reports the
 * server's reply through the caller's Message. The JSON "code" goes in arg1 and "message" goes in
 * obj, and onPostExecute sends the Message to its target Handler.
 */
package com.rentavel.teacher.model;

import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import com.rentavel.teacher.utils.CommonUtil;
import com.rentavel.teacher.utils.HttpUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class pushMsgTask extends AsyncTask<HashMap<String, String>, Void, String> {

    private Message msg;
    /**
     * Stays -1 when the request, the read or the parse fails, which tells the Handler that no code
     * arrived.
     */
    private int code = -1;

    public pushMsgTask(Message msg) {
        this.msg = msg;
    }

    @Override
    protected String doInBackground(HashMap<String, String>... params) {
        String result = "";
        InputStream is = null;
        String path = "http://pis.example:6201/pis/rest/pubws/pushMsg.json";

        try {
            is = HttpUtils.doPost(path, params[0]);
        } catch (IOException e1) {
            Log.e("========","=======推送消息=======获取输入流失败");
            e1.printStackTrace();
        }

        String jsonStr = null;
        if (is != null) {
            jsonStr = CommonUtil.convertStreamToString(is);
            Log.e("MyInfo", "==========推送===消息返回结果的jsonStr 发送通知:"+jsonStr);
        } else {
            Log.e("=======","========推送消息=======输入流为null，不能将其转化为jsonStr");
        }
        // An empty body is skipped. A reply such as {"code":0,"message":"ok"} gives arg1 0 and obj
        // "ok".
        if (jsonStr != null && jsonStr.length() > 0) {
            try {
                JSONObject obj = new JSONObject(jsonStr);
                // If "message" is missing after "code" has been parsed, arg1 keeps the code but
                // obj stays "".
                code = obj.getInt("code");
                result = obj.getString("message");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        msg.arg1 = code;
        msg.obj = result;
        msg.sendToTarget();
        super.onPostExecute(result);
    }
}
