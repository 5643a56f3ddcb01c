/*
 * Login screen. It restores the saved username, and the password if "remember" is on, from
 * ShareData. On submit it checks that both fields are non-blank, shows a progress dialog and runs
 * LonginTask3 with the credentials and type "101". taskResult takes the outcome code, hides the
 * dialog and then opens MainTabActivity or shows an error toast. The activity registers itself
 * with MyApplication so that the cancel button's exitApp can close it.
 */
package com.rentavel.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.rentavel.teacher.MyApplication;
import com.rentavel.teacher.R;
import com.rentavel.teacher.customView.Switch;
import com.rentavel.teacher.entity.Login;
import com.rentavel.teacher.model.LonginTask3;
import com.rentavel.teacher.utils.CommonUtil;
import com.rentavel.teacher.utils.ProgressUtil;
import com.rentavel.teacher.utils.ShareData;

import java.util.HashMap;

/**
 *
 * 登录界面
 * 
 */
public class LoginActivity2 extends BaseActivity2 {

	private EditText et_userName;
	private EditText et_password;
	private Button btn_submit;
	private Button btn_cancle;
	private Switch switch_pwd;
	private Login user;
	private String username; // 用户名
	private String password; // 密码
	private ActionBar mActionBar;
	private MyApplication myApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login); // 设置布局
		// Registration must precede any exitApp call so this screen is included when the app
		// exits.
		saveActivity(); // 收集Activity
		initView(); // 获取控件
		mActionBar = getSupportActionBar();
		mActionBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.actionbar_bg));
		mActionBar.setTitle(R.string.common_appname);
		// 放在onCreate方法，每次新打开，都去获取ShareData，读取记住密码等选项
		initSharedPreferences();

	}

	/**
	 * 保存Activity以便之后退出
	 */
	private void saveActivity() {
		myApplication = (MyApplication) this.getApplication();
		myApplication.addActivity(this);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		et_userName = (EditText) findViewById(R.id.username); // 用户名
		et_password = (EditText) findViewById(R.id.userpwd); // 密码
		btn_submit = (Button) findViewById(R.id.submit); // 登录
		btn_cancle = (Button) findViewById(R.id.cancel); // 取消

		switch_pwd = (Switch) findViewById(R.id.switch_pwd); // 记住密码
	}

	/**
	 * 判断是否显式记住密码
	 */
	private void initSharedPreferences() {
		// ShareData has to be initialized before the reads below and before other screens read
		// values such as ukey.
		ShareData.init(this); // 初始化ShareData

		// 获取用户名
		et_userName.setText(ShareData.getShareStringData("username"));

		// 获取记住密码设置
		if (ShareData.getShareBooleanData("login_remember")) {
			switch_pwd.setChecked(true);
			// The password is restored only when the remember flag is set; the username is always
			// restored.
			if (ShareData.getShareStringData("password") != null) {
				et_password
						.setText(ShareData.getShareStringData("password") + "");
			}
		} else {
			switch_pwd.setChecked(false);
		}
	}

	/**
	 * A switch toggle writes the flag to ShareData immediately; this method does not store the
	 * password itself.
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.switch_pwd: // 是否记住密码
			if (switch_pwd.isChecked()) {
				ShareData.setShareBooleanData("login_remember", true);
			} else {
				ShareData.setShareBooleanData("login_remember", false);
			}
			break;
		case R.id.submit: // 登录
			tryLogin();
			break;
		case R.id.cancel: // 退出程序
			myApplication.exitApp();
			break;
		}
	}

	/*
	 * 登录结果处理函数 flag == 0 用户名或密码错误 flag == 1 登录成功，进入主界面 flag == 2 连接服务器错误
	 */
	public void taskResult(int flag) {
		// 隐藏进度条
		ProgressUtil.hide();
		// Code 1 finishes this activity after starting the main screen, so Back does not return to
		// login. Code 3 only closes the dialog, and any unlisted code shows an unknown-error
		// toast.
		switch (flag) {
		case 0:
			Toast.makeText(this, "请检查用户名或密码", Toast.LENGTH_SHORT).show();
			break;
		case 1:
			// 主界面
			startActivity(new Intent(this, MainTabActivity.class));
			// 当前界面销毁
			finish();
			break;
		case 2:
			Toast.makeText(this, "服务器连接失败", Toast.LENGTH_SHORT).show();
			break;
		case 3:
			break;
		default:
			Toast.makeText(this, "未知异常", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/**
	 * 输入验证
	 */
	private void tryLogin() {
		// 获取用户名和密码
		username = et_userName.getText().toString();

		// 判断用户名和密码是否为空
		if (CommonUtil.isBlank(username)) { // 用户名是否为空
			// Validation returns before the progress dialog is shown, so no dialog is left open on
			// a blank field.
			CommonUtil.showToast(this, R.string.login_username_null);
			return;
		} else {
			// The password is read only after the username passes the blank check.
			password = et_password.getText().toString();
			if (CommonUtil.isBlank(password)) { // 密码是否为空
				CommonUtil.showToast(this, R.string.login_userpwd_null);
				return;
			} else {
			
				// 显式对话框
				ProgressUtil.show(this, R.string.login_wait, true);

				// 登陆服务器
				HashMap<String, String> hm = new HashMap<String, String>();
				hm.put("username", username);
				hm.put("password", password);
				// A fixed request type is sent with every login.
				hm.put("type", "101");

				LonginTask3 loginTask = new LonginTask3(this);
				loginTask.execute(hm);
			}
		}

	}
}
