/*
 * Binds the shared notice editor to Student receivers, with type "2", the parent-notice layout,
 * and the student picker with its intent keys. It keeps its own static imageNames for its upload
 * task and sends through AddParaentsMessageTask, either from publish when no images are attached
 * or from tryPublishPMessage.
 */
package com.rentavel.teacher.activity;

import android.os.Bundle;

import com.rentavel.teacher.R;
import com.rentavel.teacher.entity.Student;
import com.rentavel.teacher.model.AddParaentsMessageTask;
import com.rentavel.teacher.model.UploadParentsNoticeImagesTask;
import com.rentavel.teacher.utils.Const;
import com.rentavel.teacher.widgets.StudentDialogActivity;

import java.util.ArrayList;

/**
 * 给家长发通知。接收的学生可由调用者通过"listSelectedStudent"传入，也可在StudentDialogActivity中选择
 */
public class Send_ParentsMessage extends NoticeEditorActivity<Student> {

	/** 上传成功的图片名，以逗号开头拼接(由UploadParentsNoticeImagesTask填写) */
	public static String imageNames = "";

	public Send_ParentsMessage() {
		super("2", R.layout.send_parentsmessage, "家长通知", R.id.sendparents_receiver,
				"listSelectedStudent", StudentDialogActivity.class, "listSelectedStudentItem",
				"selectedStudents", Const.REQUESTCODE_sendParentsMessage2DialogAcitivity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The field is static, so names from a previous screen are cleared at creation.
		imageNames = "";
	}

	@Override
	protected String name(Student student) {
		return student.getName();
	}

	@Override
	protected int id(Student student) {
		return student.getId();
	}

	@Override
	protected void uploadImages(ArrayList<String> paths) {
		// Reset before each upload so that names from a failed attempt are not carried into the
		// next one.
		imageNames = "";
		new UploadParentsNoticeImagesTask(this, progressHandler).execute(paths);
	}

	@Override
	protected void publish() {
		tryPublishPMessage();
	}

	/** 发送通知(图片已上传)，type 2为家长通知，targetIds为学生id */
	public void tryPublishPMessage() {
		new AddParaentsMessageTask(this).execute(noticeParams(imageNames));
	}
}
