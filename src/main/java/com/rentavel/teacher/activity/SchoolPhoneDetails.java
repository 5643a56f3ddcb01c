/*
 * Shows call and notify actions for a teacher whom the caller passes in as a parcelable list under
 * "selectItem". onCreate reads that list, registers the screen with the application, binds both
 * action rows to onClick and labels them with the first entry's real name. onClick either opens
 * the dialer with the first entry's number or forwards the whole list to Send_TeachersMessage,
 * then closes this screen.
 */
package com.rentavel.teacher.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentavel.teacher.MyApplication;
import com.rentavel.teacher.R;
import com.rentavel.teacher.entity.TeacherPhone;

import java.util.ArrayList;

/**老师详细信息
 *
 */
public class SchoolPhoneDetails extends BaseActivity implements View.OnClickListener {
	/**老师名字*/
	private String teacherName;
	/**老师电话号码*/
	private String phoneNumber;
	/**老师ID*/
	private int teacherId;
	/**程序外壳*/
	private MyApplication myApplication;
	/**打电话和发短信的按钮*/
	private RelativeLayout layout_call,layout_msg;
	/**提示用户打电话和发短信*/
	private TextView tv_call,tv_msg;
	/**要打电话的老师的信息*/
	private ArrayList<TeacherPhone> listTeacherPhone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schoolphone_details);
		saveActivity();
		
		// The list must be non-null and hold at least one entry, because the log line and the
		// labels read element 0 straight away.
		listTeacherPhone = this.getIntent().getParcelableArrayListExtra("selectItem");
		Log.e("MyInfo","SchoolPhoneDetail中传来来之后的TeacherPhone对象-------"+listTeacherPhone.get(0).toString());
		layout_call = (RelativeLayout) findViewById(R.id.schoolphone_details_call);
		layout_msg = (RelativeLayout) findViewById(R.id.schoolphone_details_msg);
		tv_call = (TextView) findViewById(R.id.schoolphone_details_call_tv);
		tv_msg = (TextView) findViewById(R.id.schoolphone_details_msg_tv);
		layout_call.setOnClickListener(this);
		layout_msg.setOnClickListener(this);
		// Without a real name, the texts from the layout stay as they are.
		if(listTeacherPhone.get(0).getRealName()!=null){
			tv_call.setText("给"+listTeacherPhone.get(0).getRealName()+"打电话");
			tv_msg.setText("给"+listTeacherPhone.get(0).getRealName()+"发通知");
		}
		
	}
	
	/**保存Activity*/
	private void saveActivity() {
		myApplication = (MyApplication) this.getApplication();
		myApplication.addActivity(this);
	}
	/**按钮监听*/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.schoolphone_details_call:
			// ACTION_DIAL only fills the dialer with the number, so the user still has to place
			// the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ listTeacherPhone.get(0).getPhoneNum()));
			startActivity(intent);
			break;
		case R.id.schoolphone_details_msg:
			Intent intent2 = new Intent(this, Send_TeachersMessage.class);
			// The whole list is passed on, not just element 0, under a different key from the one
			// this screen read.
			intent2.putParcelableArrayListExtra("selectItem2sendMessage", listTeacherPhone);
			startActivity(intent2);
			break;
		default:
			break;
		}
		// Runs after every click, including the default branch, so this screen closes once either
		// action has started.
		finish();
	}

}
