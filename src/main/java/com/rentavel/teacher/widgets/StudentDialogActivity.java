/*
 * Shows every student from StudentDAO in a pinyin-sorted checklist that can be filtered, and
 * returns the chosen students to the caller. initData loads and sorts the list and reads the
 * caller's preselected students from the launching intent. initView binds the views. addListener
 * builds the StudentAdapter, whose callback keeps selectedStudent and currentSelectState in step
 * with the ticked rows. doClick drives select-all, invert, confirm and cancel from that shared
 * state, and confirm packs selectedStudent into the result intent under "selectedStudents".
 */
package com.rentavel.teacher.widgets;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentavel.teacher.R;
import com.rentavel.teacher.contacts.CharacterParser;
import com.rentavel.teacher.contacts.ClearEditText;
import com.rentavel.teacher.contacts.PinyinComparator;
import com.rentavel.teacher.entity.Student;
import com.rentavel.teacher.sqlte.DataOperationFailed_Student;
import com.rentavel.teacher.sqlte.StudentDAO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class StudentDialogActivity extends Activity {

	/**
	 * Values of currentSelectState: no student selected, every student selected, or some but not
	 * all.
	 */
	public static final int SELECTED_WITHOUT = 0;
	public static final int SELECTED_ALL = 1;
	public static final int SELECTED_NORMAL = -1;

	private int currentSelectState;

	/**
	 * Filled and emptied only by the adapter callback in addListener; its size drives tv_count,
	 * currentSelectState and the result code chosen on confirm.
	 */
	private HashSet<Student> selectedStudent = new HashSet<Student>();

	private Button btn_selectAll, btn_switch, btn_sure, btn_cancle;

	private ClearEditText cet_clear;

	private ListView lv_listName;

	private TextView tv_count, tv_title;

	private StudentAdapter adapter;

	private CharacterParser characterParser;

	private ArrayList<Student> dataList;

	private PinyinComparator pinyinComparator;

	private StudentDAO studentDAO;

	/**
	 * The initial empty list is replaced in initData by the intent extra
	 * "listSelectedStudentItem", which is null when the caller did not supply it.
	 */
	private ArrayList<Student> listSelectedStudentItem = new ArrayList<Student>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_activity);
		// initData may call finish(), but onCreate still runs to its end, so initView and the
		// guarded addListener run anyway.
		initData();
		initView();
		// After a failed query there is no list to show; the screen closes with its message.
		if (dataList != null) {
			addListener();
		}
	}

	/**
	 * Sorting once here with PinyinComparator fixes the display order for the adapter. A missing
	 * or empty list shows a retry message and finishes the screen.
	 */
	private void initData() {
		currentSelectState = SELECTED_WITHOUT;
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		studentDAO = new StudentDAO(getApplicationContext());
		try {
			dataList =  studentDAO.getAllStudentPhone();
		} catch (DataOperationFailed_Student.QueryFailed e) {
			e.printStackTrace();
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		listSelectedStudentItem = getIntent().getParcelableArrayListExtra("listSelectedStudentItem");
		if (dataList != null) {
			Collections.sort(dataList, pinyinComparator);
		}
		if (dataList == null || dataList.size() <= 0) {
			Toast.makeText(this, "获取数据失败,请重试", Toast.LENGTH_SHORT).show();
			finish();
		}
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

		tv_title.setText("学生选择");
	}

	private void addListener() {
		// The callback is the only path that changes selectedStudent. getSelectedItem adds
		// students reported with selectFlag 1 and removes the rest. getSelectedCount ignores its
		// argument and recomputes the state from the set size. Example: with 30 students, 30 in
		// the set gives SELECTED_ALL, 12 gives SELECTED_NORMAL and 0 gives SELECTED_WITHOUT.
		adapter = new StudentAdapter(this, dataList,
				new StudentAdapter.OnSelectedItemChanged() {

					@Override
					public void getSelectedCount(int count) {
						tv_count.setText(String.valueOf(selectedStudent.size()));
						if (selectedStudent.size() == 0) {
							currentSelectState = SELECTED_WITHOUT;
						} else if (selectedStudent.size() == dataList.size()) {
							currentSelectState = SELECTED_ALL;
						} else {
							currentSelectState = SELECTED_NORMAL;
						}
					}

					@Override
					public void getSelectedItem(List<Student> students) {
						for (Student student : students) {
							if (student.getSelectFlag() == 1) {
								selectedStudent.add(student);
							} else {
								selectedStudent.remove(student);
							}
						}
					}
				});
		// Hands the caller's preselection to the adapter before the adapter is attached to the
		// list view.
		adapter.addSelect(listSelectedStudentItem);
		lv_listName.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// Every change to the filter text refilters the list through updateList.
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
	 * An empty filter hands back dataList itself. Otherwise a student matches when the upper-cased
	 * name contains the filter anywhere, or when the getSelling form of the name starts with it.
	 * Example: the filter "li" keeps a name whose upper-cased text holds "LI", or whose getSelling
	 * result begins with "LI". Matches are re-sorted before the adapter shows them.
	 */
	private void updateList(String filterStr) {
		ArrayList<Student> filterStudents = new ArrayList<Student>();

		if (TextUtils.isEmpty(filterStr)) {
			filterStudents = dataList;
		} else {
			// 过滤的list
			for (Student student : dataList) {
				String name = student.getName();
				if (name.toUpperCase().indexOf(
						filterStr.toString().toUpperCase()) != -1
						|| characterParser.getSelling(name).toUpperCase()
								.startsWith(filterStr.toString().toUpperCase())) {
					filterStudents.add(student);
				}
			}
			// 排序
			Collections.sort(filterStudents, pinyinComparator);
		}
		adapter.updateListView(filterStudents);
	}

	/**
	 * Returns the live set rather than a copy, so the confirm branch and any other caller see the
	 * same object.
	 */
	public HashSet<Student> getSelectedStudent() {
		return selectedStudent;
	}

	/**
	 * Dispatches by view id. Select-all toggles between all and none. Invert flips the ticks only
	 * when some but not all are selected; from none or from all it acts like select-all.
	 */
	public void doClick(View view) {

		switch (view.getId()) {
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
			// While getCurrentVisible reports true, confirm only clears the filter. Clearing fires
			// the text watcher, which restores the full list, and a second press then returns the
			// result.
			if (cet_clear.getCurrentVisible()) {
				cet_clear.getText().clear();
			} else {
				// every student selected: RESULT_FIRST_USER, some: RESULT_OK, none: RESULT_CANCELED
				if (dataList.containsAll(selectedStudent)
						&& selectedStudent.size() == dataList.size()) {
					Intent intent = new Intent();
					intent.putParcelableArrayListExtra("selectedStudents",
							new ArrayList<Student>(selectedStudent));
					setResult(RESULT_FIRST_USER, intent);
				} else if (getSelectedStudent().size() == 0) {
					setResult(RESULT_CANCELED);
				} else {
					Intent intent = new Intent();
					intent.putParcelableArrayListExtra("selectedStudents",
							new ArrayList<Student>(selectedStudent));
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
