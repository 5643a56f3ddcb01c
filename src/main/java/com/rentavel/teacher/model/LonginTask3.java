/*
 * Logs a teacher in on a background thread and stores the signed-in teacher's details for the rest
 * of the app. doInBackground keeps the password from the parameter maps, POSTs the first map to
 * the login endpoint and fills a Login with code, message, ukey, uid and a Teacher list parsed
 * from the "result" array. onPostExecute then reports an outcome to LoginActivity2 through
 * taskResult: 2 when no usable reply arrived, 0 for a nonzero code, 3 for an empty teacher list,
 * and 1 after saving the first teacher's fields to ShareData and registering the JPush alias.
 */
package com.rentavel.teacher.model;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.rentavel.teacher.activity.LoginActivity2;
import com.rentavel.teacher.entity.Login;
import com.rentavel.teacher.entity.Teacher;
import com.rentavel.teacher.entity.VTeacherInfo;
import com.rentavel.teacher.jpush.ExampleUtil;
import com.rentavel.teacher.utils.CommonUtil;
import com.rentavel.teacher.utils.HttpUtils;
import com.rentavel.teacher.utils.Log;
import com.rentavel.teacher.utils.ShareData;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LonginTask3 extends
        AsyncTask<HashMap<String, String>, Void, Login> {

    /**
     * Shared by both halves: doInBackground fills it, and onPostExecute reads this field, which is
     * the same object it receives as its argument.
     */
    private Login login = null;
    private LoginActivity2 context;
    private SharedPreferences sharedPrefs;

    /**
     * Taken from whichever parameter map has a password key, and saved later only if the
     * login_remember flag is set.
     */
    private  String password;



    /**
     * Receives the result of setAlias and only logs it; code 6002 also logs when there is no
     * network, and nothing is retried.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    com.rentavel.teacher.utils.Log.e("JJJJJJJJJJJJJ", logs);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    com.rentavel.teacher.utils.Log.e("JJJJJJJJJJJJ", logs);

                    if (!ExampleUtil.isConnected(context)) {
                        com.rentavel.teacher.utils.Log.e("JJJJJJJJJJJJ", "No network");
                    }
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    com.rentavel.teacher.utils.Log.e("JJJJJJJJJJJJ", logs);
            }
        }

    };

    public LonginTask3(LoginActivity2 context) {
        this.context = context;
    }

    // 在后台将数据变成对象
    @Override
    protected Login doInBackground(HashMap<String, String>... params) {

        	// Every map is scanned, so the last one holding a password wins, but the request
        	// itself sends only params[0].
        	for (HashMap<String, String> hashMap : params) {
        		if(hashMap.containsKey("password")){
        			password=hashMap.get("password");

        		}
        	}



        // Created before the request so the task never returns null; onPostExecute decides the
        // outcome from the ukey and code fields, which this method sets only when the reply
        // parses.
        login = new Login();
        InputStream is = null;
        try {

            is = HttpUtils
                    .doPost(
                            "http://pisapi.example:6201/app_pis/rest/auth/login.json",
                            params[0]);

        } catch (IOException e) {
            e.printStackTrace();
        }
        if (is != null) {
            String jisonStr = CommonUtil.convertStreamToString(is);
            // 返回串中含有ukey和密码，不写入日志
            Log.e("MyInfo", "==========login json串已获取");



            try {

                // Fields are read in order, so a JSONException partway through keeps the fields
                // already set and leaves listTeacher unassigned.
                JSONObject json=new JSONObject(jisonStr );
                login.code=json.getString("code");
                login.message=json.getString("message");
                login.ukey=json.getString("ukey");
                login.uid= json.getString("uid");

                String result = json.getString("result");
                JSONArray resultArray = new JSONArray(result);

                ArrayList<Teacher> listTeacher=new ArrayList<>();
                for (int i = 0; i < resultArray.length(); i++) {
                    Teacher teacher=new Teacher();
                    JSONObject   teacherObj= (JSONObject) resultArray.get(i);

                    teacher.setAddress(teacherObj.getString("address"));
                    // The brackets are stripped from clazzId, so "[12,15]" is stored as "12,15";
                    // onPostExecute later keeps only the part before the first comma.
                    teacher.setClassIds(teacherObj.getString("clazzId").replace("[","").replace("]",""));
                    teacher.setEmail(teacherObj.getString("email"));
                    teacher.setFlag(teacherObj.getBoolean("status"));
                    teacher.setId(teacherObj.getInt("teacherId"));
                    teacher.setPassword(teacherObj.getString("password"));
                    teacher.setPhoneNum(teacherObj.getString("mobile"));
                    teacher.setRealName(teacherObj.getString("realname"));
                    teacher.setSchoolId(teacherObj.getInt("schoolId"));
                    teacher.setSex(teacherObj.getString("sex"));
                    teacher.setSubjectIds(teacherObj.getString("courseId"));
                    teacher.setTeacherNO(teacherObj.getString("teacherNo"));
                    teacher.setType(teacherObj.getInt("type"));
                    teacher.setUsername(teacherObj.getString("username"));
                    listTeacher.add(teacher);

                }
                login.listTeacher=listTeacher;


            } catch (JSONException e) {
                e.printStackTrace();
            }


            Log.e("=========", "=========login========" + login.toString());

        } else {
            Log.i("MyInfo", "获取的输入流为null");
        }
        return login;
    }

    // code为"0"表示登录成功，后台执行完之后保存用户登录后的信息
    @Override
    protected void onPostExecute(Login result) {
        // A code equal to the text "null" counts the same as a missing code.
        if (login != null && login.ukey != null && login.code != null
                && !login.code.equals("null")) {
            Log.e("===========", "=========" + result.toString());
            if (!login.code.equals("0")) {
                context.taskResult(0);
            } else {
                // An empty list prints as "[]", which has 2 characters, fails the length test and
                // leads to outcome 3; only element 0 is used below.
                if (login.listTeacher != null && login.listTeacher.toString().length() > 4) {

                    // The first teacher's type sets loginType: 1, 2 and 3 are stored as they are,
                    // and any other value is stored as 2.
                    String loginType = login.listTeacher.get(0).getType() + "";

                    if (loginType.equals("1")) {
                        ShareData.setShareIntData("loginType", 1);
                    } else if (loginType.equals("2")) {
                        ShareData.setShareIntData("loginType", 2);
                    } else if (loginType.equals("3")) {
                        ShareData.setShareIntData("loginType", 3);
                    } else {
                        ShareData.setShareIntData("loginType", 2);
                    }

                    new TypeToken<VTeacherInfo>() {
                    }.getType();
                    ShareData.setShareStringData("ukey", login.ukey);
                    ShareData.setShareStringData("uid", login.uid);
                    ShareData.setShareStringData("username", login.listTeacher.get(0).getUsername());
                    ShareData.setShareStringData("realName", login.listTeacher.get(0).getRealName());
                    ShareData.setShareStringData("subjectId", login.listTeacher.get(0).getSubjectIds());
                    // classId keeps only the first id, so "12,15" stores 12, and an empty string
                    // stores 0.
                    if(!login.listTeacher.get(0).getClassIds().equals("")) {
                        ShareData.setShareIntData("classId", Integer.parseInt(login.listTeacher.get(0).getClassIds().split(",")[0]));
                    }else if(login.listTeacher.get(0).getClassIds().equals("")){
                        ShareData.setShareIntData("classId",0);
                    }
                    ShareData.setShareIntData("schoolId", login.listTeacher.get(0).getSchoolId());
                    ShareData.setShareIntData("teacherId", login.listTeacher.get(0).getId());
                    // axtId gets the same teacher id as teacherId.
                    ShareData.setShareIntData("axtId", login.listTeacher.get(0).getId());
                    ShareData.setShareStringData("teacherNo", login.listTeacher.get(0).getTeacherNO());
                    ShareData.setShareStringData("phoneNum",login.listTeacher.get(0).getPhoneNum());
                    ShareData.setShareIntData("teacherType", login.listTeacher.get(0).getType());
                    // The password entered is kept only when login_remember is set; otherwise null
                    // is passed.
                    ShareData.setShareStringData("password", ShareData.getShareBooleanData("login_remember") ? password : null);

                    System.out.println(ShareData.getShareStringData("realName"));
                    // The activity is told of success before push registration starts.
                    context.taskResult(1);

                    //注册极光推送
                    JPushInterface.resumePush(context);
                    // The alias is the first teacher's id as text, and the outcome arrives in
                    // mAliasCallback.
                    JPushInterface.setAlias(context, login.listTeacher.get(0).getId()+"", mAliasCallback);
                    android.util.Log.e("JJJJJJJJJJJJJJJJJJJJ", "注册别名"+login.listTeacher.get(0).getId());
                } else {
                    context.taskResult(3);
                }
            }
        } else {
            // Outcome 2 covers a failed request, a reply without ukey or code, and a code of
            // "null".
            context.taskResult(2);
        }

    }

}
