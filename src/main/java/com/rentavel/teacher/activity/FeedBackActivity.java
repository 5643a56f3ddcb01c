/*
 * Feedback screen: the user types a suggestion and taps submit. Non-empty text is sent by
 * SubmitFeedbackTask with the user's ukey and a type value, while a progress dialog is shown. The
 * task receives a message with what 0 that targets this screen's handler. When the handler sees a
 * non-empty string in that message's obj, it shows it and closes the screen. Otherwise it shows a
 * failure toast and keeps the screen open so the user can try again.
 */
package com.rentavel.teacher.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.rentavel.teacher.MyApplication;
import com.rentavel.teacher.R;
import com.rentavel.teacher.model.SubmitFeedbackTask;
import com.rentavel.teacher.utils.ProgressUtil;
import com.rentavel.teacher.utils.ShareData;

import java.util.HashMap;

/**
 * 意见反馈
 * 
 * @category 其他
 */
public class FeedBackActivity extends BaseActivity2 {

	private EditText etFeedback;
	private Button btnSubmit;
	private MyApplication myApplication;

	/**
	 * Created on the main thread, so replies to it run on the UI thread and can show toasts and
	 * finish the activity.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ProgressUtil.hide();
				String msgdata = (String) msg.obj;
				// A null or empty reply counts as failure; the screen stays open with the typed
				// text so it can be resent.
				if (msgdata != null && !msgdata.equals("")) {
					Toast.makeText(FeedBackActivity.this, msgdata, Toast.LENGTH_LONG).show();
					finish();
				} else {
					Toast.makeText(FeedBackActivity.this, "反馈失败", Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		saveActivity();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("意见反馈");
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.actionbar_bg));
		getSupportActionBar().setIcon(R.drawable.activity_feedback);
		etFeedback = (EditText) findViewById(R.id.et_feed);
		btnSubmit = (Button) findViewById(R.id.btn_feed_submit);
		btnSubmit.setOnClickListener(this);
	}

	private void saveActivity() {
		myApplication = (MyApplication) getApplication();
		myApplication.addActivity(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		// The base onClick does nothing; the call is kept so the base handling still runs if it
		// changes.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_feed_submit:
			// Trimming makes input of only spaces count as empty, so it is rejected before any
			// request is made.
			String content = etFeedback.getText().toString().trim();
			if (content != null && !content.equals("")) {
				ProgressUtil.show(FeedBackActivity.this, "提交中，请稍后");
				HashMap<String, String> hm = new HashMap<String, String>();
				hm.put("ukey", ShareData.getShareStringData("ukey"));
				hm.put("type", "3");
				hm.put("content", content);
				// obtainMessage(0) ties the message to handler with what 0, so the reply lands in
				// case 0 of handleMessage.
				new SubmitFeedbackTask(FeedBackActivity.this,
						handler.obtainMessage(0)).execute(hm);
			} else {
				Toast.makeText(FeedBackActivity.this, "建议反馈不能为空", Toast.LENGTH_LONG).show();
			}
			break;
		}

	}
}
