/*
 * Binds the shared notice editor to TeacherPhone receivers, with type "1", the teacher-notice
 * layout, and the teacher picker with its intent keys. Receivers are shown by real name. It owns a
 * static imageNames for its upload task and sends through AddSchoolMessageTask, from publish when
 * nothing is attached or from tryAssignNotice.
 */
package com.rentavel.teacher.activity;

import android.os.Bundle;

import com.rentavel.teacher.R;
import com.rentavel.teacher.entity.TeacherPhone;
import com.rentavel.teacher.model.AddSchoolMessageTask;
import com.rentavel.teacher.model.UploadNoticeImagesTask;
import com.rentavel.teacher.utils.Const;
import com.rentavel.teacher.widgets.TeacherDialogActivity;

import java.util.ArrayList;

/**
 * 给教师发通知。接收人可由调用者通过"selectItem2sendMessage"传入，也可在TeacherDialogActivity中选择
 */
public class Send_TeachersMessage extends NoticeEditorActivity<TeacherPhone> {

	/** 上传成功的图片名，以逗号开头拼接(由UploadNoticeImagesTask填写) */
	public static String imageNames = "";

	public Send_TeachersMessage() {
		super("1", R.layout.send_teachersmessage, "教师通知", R.id.sendteachers_receiver,
				"selectItem2sendMessage", TeacherDialogActivity.class, "selectItem2sendMessage2dialog",
				"selectedTeacherPhones", Const.REQUESTCODE_sendTeachersMessage2DialogAcitivity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The static list would otherwise still hold names from an earlier screen.
		imageNames = "";
	}

	@Override
	protected String name(TeacherPhone teacherPhone) {
		return teacherPhone.getRealName();
	}

	@Override
	protected int id(TeacherPhone teacherPhone) {
		return teacherPhone.getId();
	}

	@Override
	protected void uploadImages(ArrayList<String> paths) {
		// Emptied before each upload so that a retried send starts a fresh list.
		imageNames = "";
		new UploadNoticeImagesTask(this, progressHandler).execute(paths);
	}

	@Override
	protected void publish() {
		tryAssignNotice();
	}

	/** 发送通知(图片已上传)，type 1为教师通知 */
	public void tryAssignNotice() {
		new AddSchoolMessageTask(this).execute(noticeParams(imageNames));
	}
}
