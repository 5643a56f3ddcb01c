package com.rentavel.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rentavel.teacher.R;
import com.rentavel.teacher.entity.TeacherPhone;
import com.rentavel.teacher.model.AddSchoolMessageTask;
import com.rentavel.teacher.model.UploadNoticeImagesTask;
import com.rentavel.teacher.utils.Const;
import com.rentavel.teacher.widgets.TeacherDialogActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 给教师发通知。接收人可由调用者通过"selectItem2sendMessage"传入，也可在TeacherDialogActivity中选择
 */
public class Send_TeachersMessage extends ImageEditorActivity {

	/** 上传成功的图片名，以逗号开头拼接(由UploadNoticeImagesTask填写) */
	public static String imageNames = "";

	private TextView tv_receiver;
	/** 选中的教师 */
	private ArrayList<TeacherPhone> listTeacherPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_teachersmessage);
		initEditor("教师通知");
		imageNames = "";
		tv_receiver = (TextView) findViewById(R.id.sendteachers_receiver);
		tv_receiver.setOnClickListener(this);
		listTeacherPhone = getIntent().getParcelableArrayListExtra("selectItem2sendMessage");
		if (listTeacherPhone == null) {
			listTeacherPhone = new ArrayList<TeacherPhone>();
		}
		showReceiver();
	}

	private void showReceiver() {
		StringBuilder names = new StringBuilder();
		for (TeacherPhone teacherPhone : listTeacherPhone) {
			if (names.length() > 0) {
				names.append(",");
			}
			names.append(teacherPhone.getRealName());
		}
		tv_receiver.setText(names);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.sendteachers_receiver) {
			Intent intent = new Intent(this, TeacherDialogActivity.class);
			intent.putParcelableArrayListExtra("selectItem2sendMessage2dialog", listTeacherPhone);
			startActivityForResult(intent, Const.REQUESTCODE_sendTeachersMessage2DialogAcitivity);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 全选(RESULT_FIRST_USER)和部分选中(RESULT_OK)都带回选中的教师，取消时保留原来的选择
		if (requestCode == Const.REQUESTCODE_sendTeachersMessage2DialogAcitivity) {
			if (resultCode == RESULT_OK || resultCode == RESULT_FIRST_USER) {
				listTeacherPhone = data.getParcelableArrayListExtra("selectedTeacherPhones");
				showReceiver();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected boolean checkTarget() {
		if (listTeacherPhone.size() == 0) {
			Toast.makeText(this, "请选择接收人", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	@Override
	protected void uploadImages(ArrayList<String> paths) {
		imageNames = "";
		new UploadNoticeImagesTask(this, progressHandler).execute(paths);
	}

	@Override
	protected void publish() {
		tryAssignNotice();
	}

	/** 发送通知(图片已上传)，type 1为教师通知 */
	public void tryAssignNotice() {
		showSending();
		StringBuilder targetIds = new StringBuilder();
		for (TeacherPhone teacherPhone : listTeacherPhone) {
			if (targetIds.length() > 0) {
				targetIds.append(",");
			}
			targetIds.append(teacherPhone.getId());
		}
		HashMap<String, String> map = requestParams(imageNames);
		map.put("type", "1");
		map.put("targetIds", targetIds.toString());
		new AddSchoolMessageTask(this).execute(map);
	}

	/** 发送结果：1成功(推送并关闭页面)，0没有返回数据，-1发送失败或图片上传失败 */
	public void ToastHint(int flag, String targetIds, String title, String content) {
		switch (flag) {
		case 1:
			hint(Const.SEND_MESSAGE_SUCCEED);
			pushMessage("1", targetIds, title, content);
			finish();
			break;
		case 0:
			hint(Const.SEND_MESSAGE_RESPONSE_NULL);
			break;
		case -1:
			hint(Const.SEND_MESSAGE_FAILED);
			break;
		default:
			break;
		}
	}
}
