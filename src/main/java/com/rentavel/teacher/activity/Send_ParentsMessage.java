package com.rentavel.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rentavel.teacher.R;
import com.rentavel.teacher.entity.Student;
import com.rentavel.teacher.model.AddParaentsMessageTask;
import com.rentavel.teacher.model.UploadParentsNoticeImagesTask;
import com.rentavel.teacher.utils.Const;
import com.rentavel.teacher.widgets.StudentDialogActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 给家长发通知。接收的学生可由调用者通过"listSelectedStudent"传入，也可在StudentDialogActivity中选择
 */
public class Send_ParentsMessage extends ImageEditorActivity {

	/** 上传成功的图片名，以逗号开头拼接(由UploadParentsNoticeImagesTask填写) */
	public static String imageNames = "";

	private TextView tv_receiver;
	/** 选中的学生 */
	private ArrayList<Student> listSelectedStudent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_parentsmessage);
		initEditor("家长通知");
		imageNames = "";
		tv_receiver = (TextView) findViewById(R.id.sendparents_receiver);
		tv_receiver.setOnClickListener(this);
		listSelectedStudent = getIntent().getParcelableArrayListExtra("listSelectedStudent");
		if (listSelectedStudent == null) {
			listSelectedStudent = new ArrayList<Student>();
		}
		showReceiver();
	}

	private void showReceiver() {
		StringBuilder names = new StringBuilder();
		for (Student student : listSelectedStudent) {
			if (names.length() > 0) {
				names.append(",");
			}
			names.append(student.getName());
		}
		tv_receiver.setText(names);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.sendparents_receiver) {
			Intent intent = new Intent(this, StudentDialogActivity.class);
			intent.putParcelableArrayListExtra("listSelectedStudentItem", listSelectedStudent);
			startActivityForResult(intent, Const.REQUESTCODE_sendParentsMessage2DialogAcitivity);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 全选(RESULT_FIRST_USER)和部分选中(RESULT_OK)都带回选中的学生，取消时保留原来的选择
		if (requestCode == Const.REQUESTCODE_sendParentsMessage2DialogAcitivity) {
			if (resultCode == RESULT_OK || resultCode == RESULT_FIRST_USER) {
				listSelectedStudent = data.getParcelableArrayListExtra("selectedStudents");
				showReceiver();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected boolean checkTarget() {
		if (listSelectedStudent.size() == 0) {
			Toast.makeText(this, "请选择接收人", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	@Override
	protected void uploadImages(ArrayList<String> paths) {
		imageNames = "";
		new UploadParentsNoticeImagesTask(this, progressHandler).execute(paths);
	}

	@Override
	protected void publish() {
		tryPublishPMessage();
	}

	/** 发送通知(图片已上传)，type 2为家长通知，targetIds为学生id */
	public void tryPublishPMessage() {
		showSending();
		StringBuilder targetIds = new StringBuilder();
		for (Student student : listSelectedStudent) {
			if (targetIds.length() > 0) {
				targetIds.append(",");
			}
			targetIds.append(student.getId());
		}
		HashMap<String, String> map = requestParams(imageNames);
		map.put("type", "2");
		map.put("targetIds", targetIds.toString());
		new AddParaentsMessageTask(this).execute(map);
	}

	/** 发送结果：1成功(推送并关闭页面)，0没有返回数据，-1发送失败或图片上传失败 */
	public void ToastHint(int flag, String targetIds, String title, String content) {
		switch (flag) {
		case 1:
			hint(Const.SEND_MESSAGE_SUCCEED);
			pushMessage("2", targetIds, title, content);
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
