/*
 * Adds subject, grade and class pickers to the shared image editor and sends a homework request.
 * Each picker button shows a spinner and starts a fetch task. refreshItems then opens a choice
 * dialog, and the dialog reports back through refreshButton and by filling classId. The static
 * imageNames and classId are shared with the upload task and the dialog helper, so onCreate resets
 * both. Sending passes the base class's checks plus checkTarget here, then either uploads images
 * or calls publish, and ToastHint maps the request outcome to a message.
 */
package com.rentavel.teacher.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.rentavel.teacher.R;
import com.rentavel.teacher.model.AddHomeworkTask;
import com.rentavel.teacher.model.GetClassTask;
import com.rentavel.teacher.model.GetGradeTask;
import com.rentavel.teacher.model.GetSubjectTask;
import com.rentavel.teacher.model.UploadImagesTask;
import com.rentavel.teacher.utils.Const;
import com.rentavel.teacher.utils.DialogUtils;
import com.rentavel.teacher.utils.ProgressUtil;
import com.rentavel.teacher.utils.ShareData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 编辑作业：选择科目、年级、班级(可多选)，填写标题和内容，可附图片，发送
 * 
 * @category 作业
 */
public class HomeWorkEditor extends ImageEditorActivity {

	/** 上传成功的图片名，以逗号开头拼接(由UploadImagesTask填写) */
	public static String imageNames = "";
	/** 选中的班级id(由DialogUtils填写) */
	public static ArrayList<Integer> classId = new ArrayList<Integer>();

	private Button btn_subject, btn_grade, btn_class;
	/**
	 * -1 means not chosen. checkTarget and the class button treat any id of 0 or below as unset.
	 */
	private int subjectId = -1;
	private int gradeId = -1;
	private DialogUtils dialogUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework_editor);
		initEditor("发作业");
		// Static fields outlive the activity, so names and classes from a previous editor are
		// cleared before any picker or upload can add to them.
		imageNames = "";
		classId.clear();
		dialogUtils = new DialogUtils(this);
		btn_subject = (Button) findViewById(R.id.homeworkeditor_subject);
		btn_grade = (Button) findViewById(R.id.homeworkeditor_grade);
		btn_class = (Button) findViewById(R.id.homeworkeditor_class);
		btn_subject.setOnClickListener(this);
		btn_grade.setOnClickListener(this);
		btn_class.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Every fetch carries ukey. Subject and grade lists are scoped by the stored school id,
		// and classes by the chosen grade.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ukey", ShareData.getShareStringData("ukey"));
		switch (v.getId()) {
		case R.id.homeworkeditor_subject:
			ProgressUtil.show(this, Const.IS_GETING_SERVICES_DATA);
			map.put("sid", ShareData.getShareIntData("schoolId") + "");
			new GetSubjectTask(this).execute(map);
			break;
		case R.id.homeworkeditor_grade:
			ProgressUtil.show(this, Const.IS_GETING_SERVICES_DATA);
			map.put("sid", ShareData.getShareIntData("schoolId") + "");
			new GetGradeTask(this).execute(map);
			break;
		case R.id.homeworkeditor_class:
			// Classes depend on the grade, so this fetch is refused until refreshButton has stored
			// a positive gradeId.
			if (gradeId <= 0) {
				Toast.makeText(this, "请先选择年级", Toast.LENGTH_SHORT).show();
			} else {
				ProgressUtil.show(this, Const.IS_GETING_SERVICES_DATA);
				map.put("gid", gradeId + "");
				new GetClassTask(this).execute(map);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 科目(1)、年级(2)、班级(3)数据取到后弹出选择框
	 * 
	 * @param hashMap 列表位置到id
	 */
	public void refreshItems(int flag, String[] items, HashMap<Integer, Integer> hashMap) {
		// Hides the spinner shown in onClick for every flag, including unknown ones.
		ProgressUtil.hide();
		switch (flag) {
		case 1:
			dialogUtils.singleDialogBySubject(items, hashMap);
			break;
		case 2:
			dialogUtils.singleDialogByGrade(items, hashMap);
			break;
		case 3:
			// 班级重新选择，对话框会把选中的id加入classId
			classId.clear();
			btn_class.setText("班级");
			dialogUtils.multipleDialogByClass(items, hashMap);
			break;
		default:
			break;
		}
	}

	/** 对话框选定后显示科目(1)、年级(2)、班级(3) */
	public void refreshButton(int flag, String name, int id) {
		switch (flag) {
		case 1:
			btn_subject.setText(name);
			subjectId = id;
			break;
		case 2:
			btn_grade.setText(name == null ? "年级" : name);
			// 换了年级，原来选的班级不再有效
			if (id != gradeId) {
				classId.clear();
				btn_class.setText("班级");
			}
			gradeId = id;
			break;
		case 3:
			btn_class.setText(name == null ? "班级" : name);
			break;
		default:
			break;
		}
	}

	@Override
	protected boolean checkTarget() {
		if (subjectId <= 0) {
			Toast.makeText(this, "请选择科目", Toast.LENGTH_SHORT).show();
			return false;
		} else if (gradeId <= 0) {
			Toast.makeText(this, "请选择年级", Toast.LENGTH_SHORT).show();
			return false;
		} else if (classIds().equals("")) {
			Toast.makeText(this, "请选择班级", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/** 选中的班级id，逗号分隔 */
	private String classIds() {
		StringBuilder cids = new StringBuilder();
		for (Integer id : classId) {
			// Non-positive ids are skipped. For example, [0, 7, 9] gives "7,9", and a list holding
			// only 0 yields an empty string, which checkTarget treats as no class chosen.
			if (id > 0) {
				if (cids.length() > 0) {
					cids.append(",");
				}
				cids.append(id);
			}
		}
		return cids.toString();
	}

	@Override
	protected void uploadImages(ArrayList<String> paths) {
		// Cleared before each upload so that a retried send does not append names from the earlier
		// attempt.
		imageNames = "";
		new UploadImagesTask(this, progressHandler).execute(paths);
	}

	@Override
	protected void publish() {
		tryAssignHomework();
	}

	/** 发送作业(图片已上传) */
	public void tryAssignHomework() {
		showSending();
		// With no images, imageNames is still the empty string set in onCreate, so the images
		// parameter is sent empty.
		HashMap<String, String> map = requestParams(imageNames);
		map.put("courseId", subjectId + "");
		map.put("gid", gradeId + "");
		map.put("cids", classIds());
		new AddHomeworkTask(this).execute(map);
	}

	/**
	 * 发送结果：1成功(推送并关闭页面)，0没有返回数据，-1服务器返回失败或图片上传失败，2获取科目/年级/班级失败
	 */
	public void ToastHint(int flag, String targetIds, String title, String content) {
		switch (flag) {
		case 1:
			hint(Const.SEND_HOMEWORK_SUCCEED);
			// The editor closes only on success. Every other flag leaves the form filled so the
			// user can try again.
			pushMessage("3", targetIds, title, content);
			finish();
			break;
		case 0:
			hint(Const.SEND_MESSAGE_RESPONSE_NULL);
			break;
		case -1:
			hint(Const.SEND_MESSAGE_RESPONSE_ERROR);
			break;
		case 2:
			hint(Const.GET_SERVICES_DATA_FAILED);
			break;
		default:
			break;
		}
	}
}
