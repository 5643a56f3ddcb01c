/*
 * Shows two rows that offer to dial the father's and the mother's phone numbers. onCreate
 * registers the screen with MyApplication, reads the names and numbers from the starting intent,
 * then puts each name into a call label. The numbers fall back to ShareData when the intent lacks
 * them. A click on either row opens the dialer with that parent's number.
 */
package com.rentavel.teacher.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentavel.teacher.MyApplication;
import com.rentavel.teacher.R;
import com.rentavel.teacher.utils.ShareData;

public class ParentsPhoneDetail extends BaseActivity implements OnClickListener{
	// 定义变量
	private String fatherName;
	private String motherName;
    private String fatherNumber;
    private String motherNumber;
	private LinearLayout layout_father;
	private LinearLayout layout_mother;
	private TextView tv_fatherName;
	private TextView tv_motherName;
	
	// 全局变量

	private MyApplication myApplication;

	/**
	 * 初始化该 Activity
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.parentsphone_details);
		saveActivity();
		// initData has to come first, because initView builds both labels from the names it reads.
		initData();
		initView();
	}

	private void saveActivity() {
		// The cast works only when the app's application object is a MyApplication; otherwise it
		// throws ClassCastException.
		myApplication = (MyApplication) getApplication();
		myApplication.addActivity(ParentsPhoneDetail.this);
	}
	
	private void initData(){
		Intent details= getIntent();
		fatherName = details.getStringExtra("fatherName");
		motherName = details.getStringExtra("motherName");
		// The numbers are strings, as the phone book keeps them (an 11-digit mobile fits no int).
		// If the intent has no "fatherNumber", the number stored under "phoneNum" in ShareData is
		// used instead. The mother's number falls back the same way.
		fatherNumber = details.hasExtra("fatherNumber") ? details.getStringExtra("fatherNumber")
				: ShareData.getShareStringData("phoneNum");
		motherNumber = details.hasExtra("motherNumber") ? details.getStringExtra("motherNumber")
				: ShareData.getShareStringData("phoneNum");
	}
	
	private void initView(){
		layout_father=(LinearLayout) findViewById(R.id.parentsphone_details_father);
		layout_mother=(LinearLayout) findViewById(R.id.parentsphone_details_mother);
		tv_fatherName=(TextView) findViewById(R.id.parentsphone_details_fatherName);
		tv_motherName=(TextView) findViewById(R.id.parentsphone_details_motherName);
		// A missing name extra comes back null and is printed as the word null inside the label.
		tv_fatherName.setText("给"+fatherName+"打电话");
		tv_motherName.setText("给"+motherName+"打电话");
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.parentsphone_details_father://给父亲打电话
			// ACTION_DIAL only opens the dialer with the number filled in; the user still has to
			// press call.
			Intent father = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + fatherNumber));
			startActivity(father);
			break;
		case R.id.parentsphone_details_mother://给母亲打电话
			Intent mother = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + motherNumber));
			startActivity(mother);
			break;

		// Clicks from any other view do nothing.
		default:
			break;
		}

	}
}
