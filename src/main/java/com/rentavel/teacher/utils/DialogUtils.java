/*
 * Builds the subject, grade and class pickers shown from a HomeWorkEditor and reports each choice
 * back through its refreshButton, using 1 for subject, 2 for grade and 3 for class. Each picker
 * receives display labels plus a map from list position to id, so items and hashMap must share the
 * same indexing. The two single-choice dialogs share the singleSelectedId field, which is reset to
 * -1 every time one opens. The class picker instead writes the chosen ids into the static
 * HomeWorkEditor.classId list and passes only a label through refreshButton.
 */
package com.rentavel.teacher.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.rentavel.teacher.activity.HomeWorkEditor;

import java.util.ArrayList;
import java.util.HashMap;

public class DialogUtils {

	static int t = 0;
	private HomeWorkEditor context;
	/**
	 * -1 means no row has been tapped since the dialog opened.
	 */
	private int singleSelectedId;
	private ArrayList<Integer> list;

	public DialogUtils(HomeWorkEditor context) {
		this.context = context;
	}

	public void singleDialogBySubject(final String[] items,
			final HashMap<Integer, Integer> hashMap) {
		singleSelectedId = -1;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("科目选择");
		// Row 0 is pre-checked, but no click fires for it, so the field stays -1 until the user
		// taps; the OK handler maps -1 to 0 to match what is shown.
		builder.setSingleChoiceItems(items, 0,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						singleSelectedId = which;
					}
				});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (items.length > 0) {
					if (singleSelectedId < 0) {
						singleSelectedId = 0;
					}
					// Translates position to id: tapping the third row gives which=2, so the label
					// is items[2] and the id is hashMap.get(2).
					context.refreshButton(1, items[singleSelectedId],
							hashMap.get(singleSelectedId));
				} else {
					Toast.makeText(context, "没有获取到数据", Toast.LENGTH_SHORT).show();
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		AlertDialog dialog = builder.create();
		 // The dialog was created on the line above and is not yet showing, so this takes the show
		 // branch.
		 if (dialog.isShowing()) {
             dialog.dismiss();
         } else {
             dialog.show();
         }
	}

	public void singleDialogByGrade(final String items[],
			final HashMap<Integer, Integer> hashMap) {
		singleSelectedId = -1;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("年级选择");
		builder.setSingleChoiceItems(items, 0,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						singleSelectedId = which;
					}
				});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (items.length > 0) {
					if (singleSelectedId < 0) {
						singleSelectedId = 0;
					}
					context.refreshButton(2, items[singleSelectedId],
							hashMap.get(singleSelectedId));
				} else {
					Toast.makeText(context, "没有获取到数据", Toast.LENGTH_SHORT).show();
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling the grade picker restores the grade name and id saved in ShareData,
				// whereas cancelling the subject picker changes nothing.
				context.refreshButton(2,
						ShareData.getShareStringData(Const.GRADENAME),
						ShareData.getShareIntData(Const.GRADEID));
			}
		});
		builder.create().show();
	}

	public void multipleDialogByClass(final String[] items,
			final HashMap<Integer, Integer> hashMap) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("班级选择");
		final boolean defaultSelectedStatus[] = new boolean[items.length];
		for (int i = 0; i < defaultSelectedStatus.length; i++) {
			defaultSelectedStatus[i] = false;
		}
		builder.setMultiChoiceItems(items, defaultSelectedStatus,
				new DialogInterface.OnMultiChoiceClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which,
							boolean isChecked) {
						if (isChecked) {
							defaultSelectedStatus[which] = isChecked;
						}
					}
				});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// This local variable shadows the field; it ends as the index of the last checked
				// row, which supplies the label when exactly one class is chosen.
				int singleSelectedId = 0;
				for (int i = 0; i < defaultSelectedStatus.length; i++) {
					if (defaultSelectedStatus[i]) {
						singleSelectedId = i;
						int hid = hashMap.get(i);
						// Ids are appended to a static list that this method never clears, so the
						// size checks below also count any ids already present before the dialog
						// opened.
						HomeWorkEditor.classId.add(hid);
						Log.i("MyInfo", "被选中项的名称和ID:    " + items[i] + "的id为：" + hid);
					}
				}

				for (int i = 0; i < HomeWorkEditor.classId.size(); i++) {
					Log.i("MyInfo",
							"被选中项的id：" + String.valueOf(HomeWorkEditor.classId
									.get(i)));
				}

				// With nothing chosen, the stored class becomes the only entry. With more than
				// one, for example rows 0 and 2 checked on an empty list, the button reads 多班. In
				// every branch the id passed to refreshButton is the stored CLASSID, while the
				// chosen ids live only in classId.
				if (HomeWorkEditor.classId.size() == 0) {
					HomeWorkEditor.classId.add(ShareData
							.getShareIntData(Const.CLASSID));
					context.refreshButton(3,
							ShareData.getShareStringData(Const.CLASSNAME),
							ShareData.getShareIntData(Const.CLASSID));
				} else if (HomeWorkEditor.classId.size() > 1) {
					context.refreshButton(3, "多班",
							ShareData.getShareIntData(Const.CLASSID));
				} else {
					if (items.length > 0) {
						context.refreshButton(3, items[singleSelectedId],
								ShareData.getShareIntData(Const.CLASSID));
					} else {
						Toast.makeText(context, "获取数据失败，请稍后重试",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}
}
