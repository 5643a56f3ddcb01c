/*
 * Serves as the teacher's home screen: onCreate starts the push-account check through
 * AuthRegistedTask, fills in the greeting and wires five feature tiles to their screens.
 * Background tasks report back only through the shared handler, keyed by message what: 1 records
 * the registration flag and starts the push ServiceManager, 2 carries a Client whose versionCode
 * is compared with the installed one to offer downloadAPK, and 3 installs the downloaded package.
 * The serviceManager and client fields are filled by the handler and read later by logout and the
 * download dialog, so those paths depend on the matching message having arrived first.
 */
package com.rentavel.teacher.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentavel.teacher.MyApplication;
import com.rentavel.teacher.R;
import com.rentavel.teacher.entity.Client;
import com.rentavel.teacher.model.AuthRegistedTask;
import com.rentavel.teacher.model.ClientDownLoadTask;
import com.rentavel.teacher.utils.CommonUtil;
import com.rentavel.teacher.utils.Log;
import com.rentavel.teacher.utils.ProgressUtil;
import com.rentavel.teacher.utils.ShareData;

import java.util.HashMap;

import org.androidpn.client.ServiceManager;

public class MainActivity extends BaseActivity {

    private LinearLayout img_buzhizuoye;//发作业
    private LinearLayout img_jiazhangdianhua;//家长电话
    private LinearLayout img_jiazhangtongzhi;//家长通知
    private LinearLayout img_xiaowudianhua;//校务电话
    private LinearLayout img_xiaowutongzhi;//校务通知

    private AlertDialog alertDialog;
    private MyApplication myApplication;
    private ImageView img_head;
    private TextView tv_welcome;
    private ServiceManager serviceManager;
    private Client client;

    /**
     * Created on the thread that constructs the activity, so task results are processed on the UI
     * thread and may touch views and dialogs directly.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Runs for every message, which also closes the download spinner shown in downloadAPK
            // once the what 3 message arrives.
            ProgressUtil.hide();
            switch (msg.what){
                case 1:
                    // An arg1 other than 0 or 1 leaves PUSH_REGISTED unchanged, but the push
                    // service is still started below.
                    if(msg.arg1 == 0){
                        Log.i("MyInfo","没有注册过，保存到MyApplication");
                        MyApplication.PUSH_REGISTED = 0;
                    }else if(msg.arg1 == 1){
                        Log.i("MyInfo","已经注册过，保存到MyApplication");
                        MyApplication.PUSH_REGISTED = 1;
                    }
                    //启动service
                    serviceManager = new ServiceManager(MainActivity.this);
                    serviceManager.setNotificationIcon(R.drawable.ic_launcher);
                    serviceManager.startService();
                    break;
                case 2:
                    // Requires obj to be a non-null Client; a null obj throws here before the
                    // cast.
                    Log.i("MyInfo","msg.obj="+msg.obj.toString());
                    client = (Client)msg.obj;
                    Log.i("MyInfo","获取到的版本号："+ client.versionCode);
                    // Only a strictly higher server version prompts, e.g. server 12 against
                    // installed 11 opens the download dialog, while 11 against 11 only logs.
                    if(client.versionCode > CommonUtil.getVersionCode(MainActivity.this)){
                        Log.i("MyInfo","有更新版本");
                        downloadAPK();
                    }else{
                        Log.i("MyInfo","已经是最新版本");
                    }
                    break;
                case 3:
                    Log.i("MyInfo","版本安装......");
                    CommonUtil.installAPK(MainActivity.this);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since window features cannot be requested once content
        // has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main3);
        //注册推送账号，启动推送service
        startXMPPservice();
        saveActivity();
        initView2();
        initListener();
        // Runs last, after the tiles are wired, and only checks that teacher info is stored.
        updateClient();
    }

    /**
     * 注册推送账号，连接服务器
     */
    private void startXMPPservice(){
        HashMap<String,String> params = new HashMap<String,String>();
        // The stored int id is turned into a string username by concatenation, so whatever
        // getShareIntData returns for a missing id is sent as is.
        params.put("username",ShareData.getShareIntData("axtId")+"");
        // The task gets a message already targeted at handler with what 1; handleMessage reads its
        // arg1 as the registration flag.
        new AuthRegistedTask(MainActivity.this,handler.obtainMessage(1)).execute(params);
    }

    private void saveActivity(){
        myApplication = (MyApplication)getApplication();
        // Sets myApplication, which the exit dialog's confirm button calls exitApp on.
        myApplication.addActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            // Back sends the user to the home screen instead of finishing, so this activity stays
            // alive in its task; returning true consumes the key.
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
                return true;
        }
        return super.onKeyDown(keyCode,event);
    }

    private void exitTip(){
        Log.i("MyInfo","------------------------------------------------");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog is kept in a field so the cancel listener can dismiss the same instance.
        alertDialog = builder.create();
        alertDialog.setTitle("家校平台-教师端");
        alertDialog.setMessage("亲，真的要退出吗？");
        alertDialog.setCancelable(true);

        alertDialog.setButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                myApplication.exitApp();
            }
        });

        alertDialog.setButton3("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * 初始化组件
     */
    private void initView2(){

        img_buzhizuoye = (LinearLayout)findViewById(R.id.activity_main3_homework);
        img_xiaowudianhua = (LinearLayout)findViewById(R.id.activity_main3_phone_school);
        img_jiazhangdianhua = (LinearLayout)findViewById(R.id.activity_main3_phone_paraents);
        img_xiaowutongzhi = (LinearLayout)findViewById(R.id.activity_main3_message_school);
        img_jiazhangtongzhi = (LinearLayout)findViewById(R.id.activity_main3_message_paraents);

        img_head = (ImageView)findViewById(R.id.activity_main3_userHead);
        img_head.setImageResource(R.drawable.ic_user_head);
        tv_welcome = (TextView)findViewById(R.id.activity_main3_userName);
        tv_welcome.setText("欢迎"+ShareData.getShareStringData("realName")+"老师!");

        if(ShareData.getShareIntData("teacherType") != 1){
            img_jiazhangdianhua.setClickable(false);
        }

    }

    /**
     * Clicks are routed by view id; only the logout id is acted on and any other id is ignored.
     */
    public void doClick(View view){
        switch (view.getId()){
            case R.id.activity_main3_logout:
                logout();
                break;
        }
    }

    /**
     * 给图标加监听
     */
    private void initListener(){
        img_buzhizuoye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,AssignHomework.class);
                startActivity(intent);
            }
        });

        img_xiaowutongzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,Receive_SchoolMessage.class);
                startActivity(intent);
            }
        });
        img_jiazhangtongzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only teacherType 1 or 4 may open the parent-notice screen; any other value,
                // including one never stored, shows a toast instead.
                if(ShareData.getShareIntData("teacherType") != 1 && ShareData.getShareIntData("teacherType") != 4){
                    Toast.makeText(MainActivity.this,"仅班主任才可发布家长通知!",Toast.LENGTH_SHORT).show();
                }else{
                    Intent intent = new Intent(MainActivity.this,Send_ParentsMessage.class);
                    startActivity(intent);
                }
            }
        });
        img_xiaowudianhua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,SchoolPhone.class);
                startActivity(intent);

            }
        });
        img_jiazhangdianhua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same teacherType check as the parent-notice tile, applied to the parent phone
                // list.
                if(ShareData.getShareIntData("teacherType") != 1 && ShareData.getShareIntData("teacherType") != 4){
                    Toast.makeText(MainActivity.this,"仅班主任才可查看家长电话!",Toast.LENGTH_SHORT).show();
                }else{
                    Intent intent = new Intent(MainActivity.this,ParentsPhone.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 注销
     */
    private void logout(){
        AlertDialog alertDialog = ProgressUtil.getAlertDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // serviceManager stays null until the what 1 message has been handled, so logging
                // out before then skips stopping the service.
                if(serviceManager != null){
                    serviceManager.stopService();
                }
                if(ShareData.sp.edit() != null){
                    // Removing axtId clears the stored account id that startXMPPservice uses as
                    // the push username, before this screen closes and the login screen opens.
                    ShareData.sp.edit().remove("axtId").commit();
                }
                finish();
                startActivity(new Intent(MainActivity.this,LoginActivity2.class));
            }
        }, "亲，确定要注销登录么？", "注销", "取消");
        alertDialog.show();
    }

    /**
     * 检查教师信息，准备更新参数
     */
    private void updateClient(){
        Log.i("MyInfo","开始检查更新软件!");
        String realName = ShareData.getShareStringData("realName");
        // A null realName means no teacher info was saved at login, so the user is told to log in
        // again.
        if(realName == null){
            Toast.makeText(MainActivity.this,"未获取到教师信息，请重新登录!",Toast.LENGTH_SHORT).show();
        }else{
            HashMap<String,String> params = new HashMap<String,String>();
            params.put("type","4");
        }
    }

    /**
     * 应用下载
     */
    public void downloadAPK(){
        AlertDialog alertDialog = ProgressUtil.getAlertDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Downloading needs mounted external storage; otherwise only a log line is written
                // and the dialog closes with nothing downloaded.
                if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                    ProgressUtil.show(MainActivity.this,"正在下载更新，请稍等",true);
                    // client is set in handler case 2 before downloadAPK is called there, so its
                    // clientDownUrl is available; the task later sends what 3 to trigger
                    // installation.
                    new ClientDownLoadTask(handler.obtainMessage(3),client.clientDownUrl).execute();
                }else{
                    Log.i("MyInfo","无sd卡");
                }
            }
        }, "发现新版本，现在更新吗？", "立即下载", "下次再说");
        alertDialog.show();
    }


}
