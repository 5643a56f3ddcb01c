/*
 * Dialog-styled screen that shows two phone numbers passed in the Intent extras phone1 and phone2.
 * It registers itself with MyApplication's activity stack. A click on either call button opens the
 * phone dialer with the matching number filled in.
 */
package com.rentavel.teacher.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rentavel.teacher.MyApplication;
import com.rentavel.teacher.R;

/**
 * 此类用来显示编辑作业页面的拨打电话对话框
 * 
 * @category 作业
 */
public class EditorDialog extends BaseActivity {
	// 用来显示电话的TextView
	private TextView tv_phone1, tv_phone2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_dialog_editor_call);
		saveActivity();
		initView();
		getData();
	}

	private void saveActivity() {
		MyApplication myApplication = (MyApplication) getApplication();
		myApplication.addActivity(this);
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		tv_phone1 = (TextView) findViewById(R.id.custom_dialog_editor_call_phone1);
		tv_phone2 = (TextView) findViewById(R.id.custom_dialog_editor_call_phone2);
	}

	/**
	 * 从Intent中获得要显示的两个电话
	 */
	private void getData() {
		// An extra that is missing comes back as null and leaves its TextView empty.
		String phone1 = getIntent().getStringExtra("phone1");
		String phone2 = getIntent().getStringExtra("phone2");
		tv_phone1.setText(phone1);
		tv_phone2.setText(phone2);
	}

	/**
	 * 按钮的点击事件
	 */
	public void doClick(View view) {
		// Any view id other than the two buttons leaves this null, and concatenation then turns it
		// into the text null.
		CharSequence callPhone = null;
		switch (view.getId()) {
		case R.id.custom_dialog_editor_call_middle:
			callPhone = tv_phone1.getText();
			break;
		case R.id.custom_dialog_editor_call_buttom:
			callPhone = tv_phone2.getText();
			break;
		default:
			break;
		}
		// ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
		// the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, // the system built
														// action
				Uri.parse("tel:" + callPhone));
		// 拨打电话
		startActivity(intent);
	}
}
