/*
 * Lets the user pick teachers from TeacherDAO's send list in a pinyin-sorted checklist that can be
 * filtered, and returns the picks to the caller. initView binds the views first. initData then
 * loads and sorts the list, closes the database and reads the caller's preselection. addListener
 * creates the TeacherAdapter, whose callback keeps selectedTeacherPhone and currentSelectState in
 * step with the rows' selectFlag values. doClick drives select-all, invert, confirm and cancel
 * from that shared state; confirm returns the set under "selectedTeacherPhones", while the back
 * key and cancel return RESULT_CANCELED.
 */
package com.rentavel.teacher.widgets;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentavel.teacher.R;
import com.rentavel.teacher.contacts.CharacterParser;
import com.rentavel.teacher.contacts.ClearEditText;
import com.rentavel.teacher.contacts.PinyinComparator;
import com.rentavel.teacher.entity.TeacherPhone;
import com.rentavel.teacher.sqlte.DataOperationFailed_Teacher;
import com.rentavel.teacher.sqlte.TeacherDAO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class TeacherDialogActivity extends Activity{

	/**
	 * Values of currentSelectState: no teacher selected, every teacher selected, or some but not
	 * all.
	 */
	public static final int SELECTED_WITHOUT = 0;
	public static final int SELECTED_ALL = 1;
	public static final int SELECTED_NORMAL = -1;

	private int currentSelectState;

	/**
	 * Filled only by the adapter callback. Because the adapter reports each changed item, ticks
	 * made under one filter stay here while another filter is shown. Its size drives tv_count,
	 * currentSelectState and the result code.
	 */
	private HashSet<TeacherPhone> selectedTeacherPhone = new HashSet<TeacherPhone>();

	private Button btn_selectAll, btn_switch, btn_sure, btn_cancle;

	private ClearEditText cet_clear;

	private ListView lv_listName;

	private TextView tv_count, tv_title;

	private TeacherAdapter adapter;

	private CharacterParser characterParser;

	private ArrayList<TeacherPhone> dataList;

	private PinyinComparator pinyinComparator;

	private TeacherDAO teacherDAO;

	/**
	 * Replaced in initData by the intent extra "selectItem2sendMessage2dialog"; it is null when
	 * the extra is absent, and addSelect then does nothing.
	 */
	private ArrayList<TeacherPhone> selectedPhoneAddress = new ArrayList<TeacherPhone>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_activity);
		
		// Views are bound before initData because initData may call finish(); onCreate still
		// continues after that, hence the null guard before addListener.
		initView();
		initData();
		
		// After a failed query there is no list to show; the screen closes with its message.
		if (dataList != null) {
			addListener();
		}

	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	Intent intent = new Intent();
    		setResult(RESULT_CANCELED, intent);
    		finish();
        }
        return false;
    }
	private void initView() {
		btn_selectAll = (Button) findViewById(R.id.dialogActivity_selectAll);
		btn_switch = (Button) findViewById(R.id.dialogActivity_switch);
		btn_sure = (Button) findViewById(R.id.dialogActivity_sure);
		btn_cancle = (Button) findViewById(R.id.dialogActivity_cancle);
		tv_count = (TextView) findViewById(R.id.dialogActivity_count);
		lv_listName = (ListView) findViewById(R.id.dialogActivity_listName);
		cet_clear = (ClearEditText) findViewById(R.id.dialogActivity_clear);
		tv_title = (TextView) findViewById(R.id.dialogActivity_title);

		tv_title.setText("教师选择");
	}
	/**
	 * The database is closed right after the single query, whether or not it succeeded. A null
	 * list and an empty list end the screen with different messages. Sorting with PinyinComparator
	 * fixes the display order.
	 */
	private void initData() {
		currentSelectState = SELECTED_WITHOUT;
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		teacherDAO = new TeacherDAO(getApplicationContext());
		try {
			dataList = teacherDAO.getSendTeacherPhone();
			Log.e("=======", "========datalist==="+dataList.toString());
		} catch (DataOperationFailed_Teacher.QueryFailed e) {
			e.printStackTrace();
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		teacherDAO.closeSQLite();
		selectedPhoneAddress = getIntent().getParcelableArrayListExtra("selectItem2sendMessage2dialog");
		if (dataList != null) {
			Collections.sort(dataList, pinyinComparator);
			if (dataList.size() <= 0) {
				Toast.makeText(this, "没有可发送信息的教师", Toast.LENGTH_SHORT).show();
				finish();
			}
		} else {
			Toast.makeText(this, "获取数据失败,请重试", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	private void addListener() {
		// getSelectedItem adds items flagged 1 and removes the rest, so bulk actions that report
		// the whole shown list rewrite the set for those rows. getSelectedCount ignores the
		// adapter's count, which covers only the current list, and recomputes the state from the
		// set. Example: with 20 teachers, 20 in the set gives SELECTED_ALL; after a filter showing
		// 4 and disSelectAll, 16 remain, giving SELECTED_NORMAL.
		adapter = new TeacherAdapter(this, dataList,
				new TeacherAdapter.OnSelectedItemChanged() {
					@Override
					public void getSelectedCount(int count) {
						tv_count.setText(String.valueOf(selectedTeacherPhone.size()));
						if (selectedTeacherPhone.size() == 0) {
							currentSelectState = SELECTED_WITHOUT;
						} else if (selectedTeacherPhone.size() == dataList.size()) {
							currentSelectState = SELECTED_ALL;
						} else {
							currentSelectState = SELECTED_NORMAL;
						}
					}

					@Override
					public void getSelectedItem(List<TeacherPhone> teacherPhones) {
						for (TeacherPhone teacherPhone : teacherPhones) {
							if (teacherPhone.getSelectFlag() == 1) {
								selectedTeacherPhone.add(teacherPhone);
							} else {
								selectedTeacherPhone.remove(teacherPhone);
							}
						}
					}
				});
		// Applying the preselection before the adapter is attached fills selectedTeacherPhone and
		// the counter through the callback; the views already exist because initView ran first.
		adapter.addSelect(selectedPhoneAddress);
		lv_listName.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		cet_clear.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				updateList(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}


	/**
	 * An empty filter hands back dataList itself, so the adapter again holds the full list.
	 * Otherwise matching teachers are copied into a new list and re-sorted. A teacher matches when
	 * getRealName contains the filter ignoring case, or when its getSelling form starts with it.
	 */
	private void updateList(String filterStr) {
		ArrayList<TeacherPhone> filterTeacherPhone = new ArrayList<TeacherPhone>();

		if (TextUtils.isEmpty(filterStr)) {
			filterTeacherPhone = dataList;
		} else {
			// 过滤的list
			for (TeacherPhone teacherPhone : dataList) {
				String name = teacherPhone.getRealName();
				if (name.toUpperCase().indexOf(
						filterStr.toString().toUpperCase()) != -1
						|| characterParser.getSelling(name).toUpperCase()
								.startsWith(filterStr.toString().toUpperCase())) {
					filterTeacherPhone.add(teacherPhone);
				}
			}
			// 排序
			Collections.sort(filterTeacherPhone, pinyinComparator);
		}
		adapter.updateListView(filterTeacherPhone);
	}


	public HashSet<TeacherPhone> getSelectedTeacher() {
		return selectedTeacherPhone;
	}

	public void doClick(View view) {

		switch (view.getId()) {
		// Select-all toggles: from none or some it ticks every shown row, and from all it unticks
		// them. The state set here is recomputed by the callback that selectAll and disSelectAll
		// trigger.
		case R.id.dialogActivity_selectAll:
			switch (currentSelectState) {
			case SELECTED_WITHOUT:
				currentSelectState = SELECTED_ALL;
				adapter.selectAll();
				break;
			case SELECTED_NORMAL:
				currentSelectState = SELECTED_ALL;
				adapter.selectAll();
				break;
			case SELECTED_ALL:
				currentSelectState = SELECTED_WITHOUT;
				adapter.disSelectAll();
				break;
			default:
				break;
			}
			break;
		// Invert flips each shown row only when some are selected; from none or from all it acts
		// like select-all.
		case R.id.dialogActivity_switch:
			switch (currentSelectState) {
			case SELECTED_WITHOUT:
				currentSelectState = SELECTED_ALL;
				adapter.selectAll();
				break;
			case SELECTED_NORMAL:
				currentSelectState = SELECTED_NORMAL;
				adapter.switchSelect();
				break;
			case SELECTED_ALL:
				currentSelectState = SELECTED_WITHOUT;
				adapter.disSelectAll();
				break;
			default:
				break;
			}
			break;
		case R.id.dialogActivity_sure:
			// While getCurrentVisible reports true, confirm only clears the filter. The text
			// watcher then restores the full list, and a second press returns the result.
			if (cet_clear.getCurrentVisible()) {
				cet_clear.getText().clear();
			} else {
				// every teacher selected: RESULT_FIRST_USER, some: RESULT_OK, none: RESULT_CANCELED
				if (dataList.containsAll(selectedTeacherPhone)
						&& selectedTeacherPhone.size() == dataList.size()) {
					Intent intent = new Intent();
					intent.putParcelableArrayListExtra("selectedTeacherPhones",
							new ArrayList<TeacherPhone>(selectedTeacherPhone));
					setResult(RESULT_FIRST_USER, intent);
				} else if (getSelectedTeacher().size() == 0
						|| getSelectedTeacher() == null) {
					setResult(RESULT_CANCELED);
				} else {
					Intent intent = new Intent();
					intent.putParcelableArrayListExtra("selectedTeacherPhones",
							new ArrayList<TeacherPhone>(selectedTeacherPhone));
					setResult(RESULT_OK, intent);
				}
				finish();
			}
			break;
		case R.id.dialogActivity_cancle:
			// Cancel returns RESULT_CANCELED with an empty intent, whatever is ticked.
			Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent);
			finish();
			break;
		default:
			break;
		}
	}
}
