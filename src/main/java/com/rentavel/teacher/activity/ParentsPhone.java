/*
 * Shows the class's students and parent phone numbers as a sorted list with a letter side bar and
 * a search box. On first entry the list is fetched in full from the server, written to the local
 * student table and shown from that table. Once Const.Extra.isLoginSuccess is set, later entries
 * read only the table. A broadcast with ACTION_PARENTS_PHONE_ONRESULM asks for changes since the
 * stored last query time. updateView applies those changes per row by status and rebuilds the
 * adapter. Rows let the user dial a parent or start a message to the student.
 */
package com.rentavel.teacher.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentavel.teacher.MyApplication;
import com.rentavel.teacher.R;
import com.rentavel.teacher.contacts.CharacterParser;
import com.rentavel.teacher.contacts.ClearEditText;
import com.rentavel.teacher.contacts.PinyinComparator;
import com.rentavel.teacher.contacts.SideBar;
import com.rentavel.teacher.contacts.SortParentsPhoneAdapter;
import com.rentavel.teacher.entity.PhoneNumber;
import com.rentavel.teacher.entity.Student;
import com.rentavel.teacher.model.GetParaentsPhoneTask;
import com.rentavel.teacher.sqlte.DBOpenHelper;
import com.rentavel.teacher.sqlte.DataOperationFailed_Student;
import com.rentavel.teacher.sqlte.StudentDAO;
import com.rentavel.teacher.utils.CommUtils2;
import com.rentavel.teacher.utils.Const;
import com.rentavel.teacher.utils.ProgressUtil;
import com.rentavel.teacher.utils.ShareData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ParentsPhone extends BaseActivity {
	/**
	 * Broadcasts with this action start an incremental (loadType 1) reload while the screen is
	 * registered.
	 */
	public static final String ACTION_PARENTS_PHONE_ONRESULM = "com.rentavel.teacher.parentsphone_onResum";
	private ListView lv_phoneNumber;

	private ArrayList<PhoneNumber> listPhoneNumber;

	private CharacterParser characterParser;
	private SortParentsPhoneAdapter adapter;
	private ClearEditText mClearEditText;
	/**
	 * Master list that filterData searches. It is replaced by a new list after every load from the
	 * table.
	 */
	private ArrayList<Student> dblistStudent;// 获取数据库列表数据
	private StudentDAO studentDAO;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;
	private SideBar sideBar;
	private TextView dialog;
	/**
	 * When the pending load was sent; saved as the last query time once its answer arrives.
	 */
	private String queryTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sort_listview);
		saveActivity();
		initView();
		initData();
		addListener();
		registerBoradcastReceiver();
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					ParentsPhone.ACTION_PARENTS_PHONE_ONRESULM)) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("ukey", ShareData.getShareStringData("ukey"));
				// A stored classId of 0 leaves "cid" out of the request.
				if (ShareData.getShareIntData("classId") != 0) {
					map.put("cid", ShareData.getShareIntData("classId") + "");
				}
				map.put("complex", "true");
				// The time stored by the last answered load is sent. This request's time is saved
				// when its answer arrives (updateView), so a failed request is asked for again.
				map.put("lastQueryTime", ShareData
						.getShareStringData("lastQueryTime_parents") + "");
				queryTime = CommUtils2.getCurrentTime();
				new GetParaentsPhoneTask(1, ParentsPhone.this).execute(map);
			}
		}
	};

	/**
	 * Registered in onCreate and unregistered in onDestroy, so updates arrive only while this
	 * screen exists.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter
				.addAction(ParentsPhone.ACTION_PARENTS_PHONE_ONRESULM);
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	private void saveActivity() {
		MyApplication application = (MyApplication) getApplication();
		application.addActivity(this);
	}

	private void addListener() {
		// Lets focusable views inside rows, such as the phone areas handled by doClick, take
		// focus.
		lv_phoneNumber.setItemsCanFocus(true);
	}

	private void initView() {
		lv_phoneNumber = (ListView) findViewById(R.id.country_lvcountry);
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		dialog = (TextView) findViewById(R.id.dialog);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter == null ? -1 : adapter.getPositionForSection(s.charAt(0));
				// -1 means no entry starts with that letter (or nothing is loaded yet), and the
				// list keeps its position.
				if (position != -1) {
					lv_phoneNumber.setSelection(position);
				}

			}
		});
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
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
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// The search box calls this on every change. An empty filter restores the master list, and
		// anything else keeps only the matching students. The result is sorted by pinyinComparator
		// and handed to the adapter.
		List<Student> filterDateList = new ArrayList<Student>();

		if (TextUtils.isEmpty(filterStr)) {
			// The master list itself is used here, so the sort below reorders dblistStudent in
			// place.
			filterDateList = dblistStudent;
		} else {
			filterDateList.clear();
			for (Student sortModel : dblistStudent) {
				String name = sortModel.getName();
				// A student matches when the name contains the filter, ignoring case, or when the
				// text getSelling returns for the name starts with it. For example, the filter
				// "li" keeps a name containing "LI" and a name whose getSelling text starts with
				// "LI".
				if (name.toUpperCase().indexOf(
						filterStr.toString().toUpperCase()) != -1
						|| characterParser.getSelling(name).toUpperCase()
								.startsWith(filterStr.toString().toUpperCase())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// Before any data is loaded there is no adapter, and typing has no visible effect.
		if (adapter != null) {
			adapter.updateListView(filterDateList);
		}
	}

	

	private void initData() {
		// Starts as an empty list, so filtering before a load and a failed table read both leave
		// an empty list rather than null.
		dblistStudent = new ArrayList<Student>();
		ProgressUtil.show(this, "正在获取数据，请稍后");
		// With the flag set, cached rows are shown at once and no request is sent. Without it, the
		// time is taken and a full load (loadType 0) is requested.
		if (Const.Extra.isLoginSuccess == true) {
			studentDAO = new StudentDAO(ParentsPhone.this.getApplicationContext());
			try {
				dblistStudent = studentDAO.getAllStudentPhone();
			} catch (DataOperationFailed_Student.QueryFailed e) {
				e.printStackTrace();
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
			}
			// The database is closed right after the read and before sorting and display.
			studentDAO.closeSQLite();

			Collections.sort(dblistStudent, pinyinComparator);
			ProgressUtil.hide();
			adapter = new SortParentsPhoneAdapter(this, dblistStudent);
			lv_phoneNumber.setAdapter(adapter);
		}

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ukey", ShareData.getShareStringData("ukey"));
		if (ShareData.getShareIntData("classId") != 0) {
			map.put("cid", ShareData.getShareIntData("classId") + "");
		}
		map.put("complex", "true");
		if (Const.Extra.isLoginSuccess == false) {
			queryTime = CommUtils2.getCurrentTime();
			new GetParaentsPhoneTask(0, this).execute(map);
		}
	}

	// 获取了新的数据后更新示图
	public void updateView(int loadType, ArrayList<Student> listStudent) {
		// The student table is created if it is missing before any delete, insert or update below.
		studentDAO = new StudentDAO(ParentsPhone.this.getApplicationContext());
		if (!studentDAO.tabIsExist(Const.studentTableName())) {
			DBOpenHelper db = DBOpenHelper
					.getInstance(ParentsPhone.this.getApplicationContext());
			SQLiteDatabase sQLiteDatabase = db.getWritableDatabase();
			sQLiteDatabase.execSQL(Const.CREATE_TABLE_student());
		}
		// The time taken when the request was sent is stored now, once the answer is handled, for
		// both load types.
		ShareData.setShareStringData("lastQueryTime_parents", queryTime);
		if (loadType == 0) {// 0:第一次加载
			// A full load wipes the table before inserting. If listStudent is null, the table
			// stays empty, the list is not rebuilt and the progress dialog is left for other code
			// to hide.
			studentDAO.deleteAll();
			if (listStudent != null) {
				studentDAO.insertMulti(listStudent);
				try {
					dblistStudent = studentDAO.getAllStudentPhone();
				} catch (DataOperationFailed_Student.QueryFailed e) {
					e.printStackTrace();
					Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
				}
				studentDAO.closeSQLite();

				Collections.sort(dblistStudent, pinyinComparator);
				ProgressUtil.hide();
				adapter = new SortParentsPhoneAdapter(this, dblistStudent);
				lv_phoneNumber.setAdapter(adapter);
			}
			// Set even when the full load returned null. Later onCreate calls then read only the
			// table and send no request.
			Const.Extra.isLoginSuccess = true;
		} else if (loadType == 1) {
			// An empty or null change list leaves the table and the displayed list as they are.
			if (listStudent != null && listStudent.size() > 0) {
				for (Student student : listStudent) {
					// Each change row carries its action in updateStatus: "update", "delete" or
					// "add". Rows with any other status are skipped.
					if (student.getUpdateStatus().equals("update")) {
						try {
							Log.e("=======",
									"============="+ student.toString());
							studentDAO.updateOne(student);
							Log.e("======", "=======家长电话更新一条数据成功");
						} catch (DataOperationFailed_Student.UpdateFailed e) {
							e.printStackTrace();
							Toast.makeText(ParentsPhone.this,
									"家长电话更新一条数据出错", Toast.LENGTH_LONG).show();
						}
					} else if (student.getUpdateStatus().equals("delete")) {
						try {
							studentDAO.deleteOne(student);
							Log.e("======", "=======家长电话删除一条数据成功");
						} catch (DataOperationFailed_Student.DeleteFailed e) {
							e.printStackTrace();
							Toast.makeText(ParentsPhone.this,
									"家长电话删除一条数据出错", Toast.LENGTH_LONG).show();
						}
					} else if (student.getUpdateStatus().equals("add")) {
						// Unlike update and delete, insertion has no failure handling here.
						studentDAO.insertOne(student);
						Log.e("======", "=======家长电话增加一条数据成功");
					}
				}

				try {
					// After all changes are applied, the list is reread from the table rather than
					// merged in memory, so the display matches what was stored.
					dblistStudent = studentDAO.getAllStudentPhone();
				} catch (DataOperationFailed_Student.QueryFailed e) {
					e.printStackTrace();
					Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
				}
				studentDAO.closeSQLite();

				Collections.sort(dblistStudent, pinyinComparator);
				ProgressUtil.hide();
				adapter = new SortParentsPhoneAdapter(this, dblistStudent);
				lv_phoneNumber.setAdapter(adapter);

			}
		}
		// Closes the database once more after either branch finishes.
		studentDAO.closeSQLite();

	}

	/**
	 * Hides the progress dialog before showing the message, so a failed request does not leave the
	 * dialog open.
	 */
	public void toastHint(String toshHint) {
		ProgressUtil.hide();
		Toast.makeText(this, toshHint, Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		// Back brings the home screen to the front and is consumed, so the screen is kept.
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);

			return true;

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Receives clicks from row parts by view id. The student-name area offers to send that student
	 * a notice, and the father and mother areas dial the number shown in their phone text views.
	 */
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.ll_sutudentname:
			TextView tv_name = (TextView) view
					.findViewById(R.id.item_parentsphone_studentName);
			// The Student object is read from the tag on the name TextView.
			final Student selectedStudent = (Student) tv_name.getTag();
			final 	ArrayList<Student> listSelectedStudent=new ArrayList<Student>(); 
			// Send_ParentsMessage takes a list, so the single selected student is wrapped in a
			// one-element list.
			listSelectedStudent.add(selectedStudent);
		
			AlertDialog.Builder dialog2 = new AlertDialog.Builder(this);
			dialog2.setTitle("艾微校-教师");
			dialog2.setMessage("发通知给Ta吗？");
			dialog2.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							Intent intent = new Intent(
									ParentsPhone.this,
									Send_ParentsMessage.class);
							// The confirm button alone opens the message screen, because no
							// negative button is set.
							intent.putParcelableArrayListExtra("listSelectedStudent",listSelectedStudent);
							startActivity(intent);
						}
					});
			dialog2.show();
			
			break;
		case R.id.item_parentsphone_father:
			TextView textViewFather = (TextView) view
					.findViewById(R.id.item_parentsphone_fatherPhone);
			CharSequence fatherPhoneNumber = textViewFather.getText();

			// ACTION_DIAL opens the dialer with the number filled in; the call itself is left to
			// the user.
			Intent intentFather = new Intent(Intent.ACTION_DIAL, Uri
					.parse("tel:" + fatherPhoneNumber));

			startActivity(intentFather);
			break;
		case R.id.item_parentsphone_mother:
			TextView textViewMother = (TextView) view
					.findViewById(R.id.item_parentsphone_motherPhone);
			CharSequence motherPhoneNumber = textViewMother.getText();

			Intent intentMother = new Intent(Intent.ACTION_DIAL, Uri
					.parse("tel:" + motherPhoneNumber));

			startActivity(intentMother);
			break;
		default:
			break;
		}
	}

}
