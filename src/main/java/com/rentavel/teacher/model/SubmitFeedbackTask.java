/*
 * Posts the feedback fields from the first map passed to execute to the server off the UI thread,
 * then returns the "message" string from the JSON reply. onPostExecute puts that string in msg.obj
 * and dispatches the Message given at construction, so the caller learns the outcome only through
 * that Message's Handler.
 */
package com.rentavel.teacher.model;

import android.content.Context;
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

public class SubmitFeedbackTask extends AsyncTask<HashMap<String, String>, Void, String> {

    private Context mContext;
    /**
     * Supplied by the caller with its target Handler already set; it is sent once, when the task
     * finishes.
     */
    private Message msg;
    public SubmitFeedbackTask(Context mContext, Message msg) {
        this.mContext = mContext;
        this.msg=msg;
    }


    @Override
    protected String doInBackground(HashMap<String, String>... params) {
        // Shadows the Message field. It stays "" when the post fails, the body is missing or
        // "message" is absent, so the Handler gets an empty string, not null.
        String msg = "";
        InputStream is = null;

        String path = "http://pis.example:6201/pis/rest/pubws/feedback.json";

        try {
            is = HttpUtils.doPost(path, params[0]);

        } catch (IOException e1) {
            System.out.println("获取输入流失败");
            e1.printStackTrace();
        }

        String jsonStr = null;
        if (is != null) {
            jsonStr = CommonUtil.convertStreamToString(is);
            Log.e("MyInfo", "==========发送消息返回结果的jsonStr 发送通知:"+jsonStr);
        } else {
            System.out.println("输入流为null，不能将其转化为jsonStr");
        }
        if (jsonStr != null) {
            try {
                JSONObject obj = new JSONObject(jsonStr);
                msg = obj.getString("message");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return msg;
    }

    @Override
    protected void onPostExecute(String result) {
        msg.obj=result;
        msg.sendToTarget();
        super.onPostExecute(result);
    }
}
