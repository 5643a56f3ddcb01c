/*
 * Adds a list of receivers of type T to the image editor for the notice screens. The constructor
 * fixes everything a subclass differs in: notice type, layout, title, receiver view id, intent
 * keys, and the picker activity with its request code. onCreate reads receivers passed in the
 * starting intent. A tap on the receiver view opens the picker with the current list, and the
 * picker's result replaces it. checkTarget requires at least one receiver, noticeParams turns the
 * list into comma-separated ids, and ToastHint reports the outcome.
 */
package com.rentavel.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rentavel.teacher.utils.Const;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 教师通知、家长通知两个发送页面共用的部分：接收人可由调用者通过intent传入，也可在选择对话框中选择；
 * 发送时带上通知类型和接收人id。
 */
public abstract class NoticeEditorActivity<T extends Parcelable> extends ImageEditorActivity {

	/** 通知类型：1教师通知，2家长通知 */
	private final String type;
	private final int layout;
	private final String title;
	private final int receiverView;
	/** 调用者传入接收人的键 */
	private final String receiversExtra;
	private final Class<?> dialog;
	/** 传给选择对话框当前选择的键，和对话框带回选择结果的键 */
	private final String dialogExtra, resultExtra;
	private final int requestCode;

	private TextView tv_receiver;
	/** 选中的接收人 */
	private ArrayList<T> receivers;

	protected NoticeEditorActivity(String type, int layout, String title, int receiverView,
			String receiversExtra, Class<?> dialog, String dialogExtra, String resultExtra, int requestCode) {
		this.type = type;
		this.layout = layout;
		this.title = title;
		this.receiverView = receiverView;
		this.receiversExtra = receiversExtra;
		this.dialog = dialog;
		this.dialogExtra = dialogExtra;
		this.resultExtra = resultExtra;
		this.requestCode = requestCode;
	}

	/** 接收人显示的名字 */
	protected abstract String name(T receiver);

	/** 接收人id，发送时作为targetIds */
	protected abstract int id(T receiver);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		initEditor(title);
		tv_receiver = (TextView) findViewById(receiverView);
		tv_receiver.setOnClickListener(this);
		// A missing extra leaves an empty list, so checkTarget blocks sending until at least one
		// receiver is picked.
		receivers = getIntent().getParcelableArrayListExtra(receiversExtra);
		if (receivers == null) {
			receivers = new ArrayList<T>();
		}
		showReceiver();
	}

	private void showReceiver() {
		StringBuilder names = new StringBuilder();
		for (T receiver : receivers) {
			// Names are joined with commas; receivers "A" and "B" show as "A,B". An empty list
			// clears the text.
			if (names.length() > 0) {
				names.append(",");
			}
			names.append(name(receiver));
		}
		tv_receiver.setText(names);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == receiverView) {
			Intent intent = new Intent(this, dialog);
			intent.putParcelableArrayListExtra(dialogExtra, receivers);
			startActivityForResult(intent, requestCode);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 全选(RESULT_FIRST_USER)和部分选中(RESULT_OK)都带回选中的接收人，取消时保留原来的选择
		if (requestCode == this.requestCode) {
			if (resultCode == RESULT_OK || resultCode == RESULT_FIRST_USER) {
				receivers = data.getParcelableArrayListExtra(resultExtra);
				showReceiver();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected boolean checkTarget() {
		if (receivers.size() == 0) {
			Toast.makeText(this, "请选择接收人", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/** 发送通知的请求(图片已上传)：公共参数加上类型和接收人id */
	protected HashMap<String, String> noticeParams(String imageNames) {
		// Swaps the upload dialog for the sending spinner before building the map, so callers must
		// send the map this returns.
		showSending();
		StringBuilder targetIds = new StringBuilder();
		for (T receiver : receivers) {
			if (targetIds.length() > 0) {
				targetIds.append(",");
			}
			// Ids come from the subclass's id(); receivers 12 and 7 give "12,7".
			targetIds.append(id(receiver));
		}
		HashMap<String, String> map = requestParams(imageNames);
		map.put("type", type);
		map.put("targetIds", targetIds.toString());
		return map;
	}

	/** 发送结果：1成功(推送并关闭页面)，0没有返回数据，-1发送失败或图片上传失败 */
	public void ToastHint(int flag, String targetIds, String title, String content) {
		switch (flag) {
		case 1:
			hint(Const.SEND_MESSAGE_SUCCEED);
			// The push carries the same type string that was sent with the notice.
			pushMessage(type, targetIds, title, content);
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
