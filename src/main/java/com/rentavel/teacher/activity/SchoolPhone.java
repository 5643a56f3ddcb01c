/*
 * Lists the school's teacher phone numbers from a local SQLite table, sorted by pinyin, with a
 * search box and a letter side bar to narrow or jump through the list. On the first open after
 * login (Const.Extra.isLoginSuccess false) it sends a full sync request; otherwise it reads the
 * table at once. updateView writes a sync answer into the table, either replacing everything (type
 * 0) or applying per-row add, update and delete changes (type 1), then reloads, sorts and rebinds.
 * A broadcast starts the incremental sync, and tapping a row opens the dialer or a details screen
 * by its send flag.
 */
package com.rentavel.teacher.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentavel.teacher.MyApplication;
import com.rentavel.teacher.R;
import com.rentavel.teacher.contacts.CharacterParser;
import com.rentavel.teacher.contacts.ClearEditText;
import com.rentavel.teacher.contacts.PinyinComparator;
import com.rentavel.teacher.contacts.SideBar;
import com.rentavel.teacher.contacts.SortTeacherPhoneAdapter;
import com.rentavel.teacher.entity.TeacherPhone;
import com.rentavel.teacher.model.GetTeacherPhoneTask;
import com.rentavel.teacher.sqlte.DBOpenHelper;
import com.rentavel.teacher.sqlte.DataOperationFailed_Teacher;
import com.rentavel.teacher.sqlte.TeacherDAO;
import com.rentavel.teacher.utils.CommUtils2;
import com.rentavel.teacher.utils.Const;
import com.rentavel.teacher.utils.ProgressUtil;
import com.rentavel.teacher.utils.ShareData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class SchoolPhone extends BaseActivity {
	/**
	 * Broadcast action that makes this screen run an incremental sync; the receiver is registered
	 * in onCreate and removed in onDestroy, so it answers while the activity exists, even in the
	 * background.
	 */
	public static final String ACTION_SCHOOL_PHONE_ONRESULM = "com.rentavel.teacher.schoolphone_onResum";
	private ListView lv_phoneNumber;
	/**
	 * Source list for the adapter and for filtering; starts empty in initData and is replaced by
	 * each successful table read, then sorted by pinyinComparator.
	 */
	private ArrayList<TeacherPhone> dbteacherList;
	/**
	 * Stays null until data is first shown; the side bar and filter check for that before using
	 * it.
	 */
	private SortTeacherPhoneAdapter adapter;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private ClearEditText mClearEditText;
	private MyApplication myApplication;
	private Message msg;
	/**
	 * 显示第一个首字母的TextView
	 */
	private TextView dialog;

	/**
	 * 右边首字母的SideBar
	 */
	private SideBar sideBar;

	/**
	 * Created anew for each table pass and closed when that pass ends.
	 */
	private TeacherDAO teacherDAO;
	/**
	 * When the pending sync was sent; saved as the last query time once its answer arrives.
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

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_SCHOOL_PHONE_ONRESULM);
		// 注册广播
		this.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; the receiver is removed before the activity is
		// torn down.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	private void saveActivity() {
		myApplication = (MyApplication) getApplication();
		myApplication.addActivity(SchoolPhone.this);
	}

	private void addListener() {
		MyListOnItemClickListener myListOnItemClickListener = new MyListOnItemClickListener();
		lv_phoneNumber.setOnItemClickListener(myListOnItemClickListener);
	}

	private void initView() {

		lv_phoneNumber = (ListView) findViewById(R.id.country_lvcountry);
		// 汉字转换成拼音的类
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		dialog = (TextView) findViewById(R.id.dialog);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter == null ? -1 : adapter.getPositionForSection(s.charAt(0));
				// -1 means no entry starts with that letter (or nothing is loaded yet), so the list
				// stays where it is.
				if (position != -1) {
					lv_phoneNumber.setSelection(position);
				}

			}
		});

		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		// 根据输入框输入值的改变来过滤搜索(监听值的改变)
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every keystroke refilters from the full list, not from the previous result.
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
		ArrayList<TeacherPhone> filterDateList = new ArrayList<TeacherPhone>();
		// An empty box shows the whole list; filterDateList then points at dbteacherList itself,
		// so the sort below reorders the source list in place.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = dbteacherList;
		} else {
			filterDateList.clear();
			for (TeacherPhone sortmodel : dbteacherList) {
				String name = sortmodel.getRealName();
				// A row matches when its name contains the text anywhere, ignoring case, or its
				// converted spelling starts with it; e.g. typing "zh" keeps a name whose spelling
				// begins "ZH" though the name itself has no Latin letters.
				if (name.toUpperCase().indexOf(
						filterStr.toString().toUpperCase()) != -1
						|| characterParser.getSelling(name).toUpperCase()
								.startsWith(filterStr.toString().toUpperCase())) {
					filterDateList.add(sortmodel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// Before any data is shown there is no adapter, so the filter result is dropped.
		if (adapter != null) {
			adapter.updateListView(filterDateList);
		}
	}

	private void initData() {
		dbteacherList = new ArrayList<TeacherPhone>();
		//判断是否是刚刚登录
		ProgressUtil.show(SchoolPhone.this, "正在获取数据，请稍后");
		// isLoginSuccess true means a full sync already filled the table, so the list comes
		// straight from SQLite with no request.
		if (Const.Extra.isLoginSuccess == true) {
			teacherDAO = new TeacherDAO(getApplicationContext());
			try {
				dbteacherList = teacherDAO.getAllTeacherPhone();
			} catch (DataOperationFailed_Teacher.QueryFailed e) {
				e.printStackTrace();
				Toast.makeText(SchoolPhone.this, e.getMessage(), Toast.LENGTH_SHORT).show();
			}
			teacherDAO.closeSQLite();
			// 根据a-z进行排序源数据
			Collections.sort(dbteacherList, pinyinComparator);
			// On this local path the dialog is hidden here; on the sync path it stays up until
			// updateView or toastHint hides it.
			ProgressUtil.hide();
			adapter = new SortTeacherPhoneAdapter(SchoolPhone.this,
					dbteacherList);
			lv_phoneNumber.setAdapter(adapter);
		}

		/**
		 *请求数据库服务器，获取数据
		 */
		HashMap<String, String> map1 = new HashMap<String, String>();
		map1.put("ukey", ShareData.getShareStringData("ukey"));
		map1.put("sid", ShareData.getShareIntData("schoolId") + "");
		map1.put("complex", "true");
		map1.put("teacherId", ShareData.getShareIntData("teacherId") + "");
		// The request map is built on both paths but sent only when no full sync has been done
		// yet, always as type 0 with no lastQueryTime.
		if (Const.Extra.isLoginSuccess == false) {
			// The query time is taken before the request starts and saved when the answer arrives
			// (updateView). The next incremental sync asks for changes since this moment.
			queryTime = CommUtils2.getCurrentTime();
			new GetTeacherPhoneTask(0, SchoolPhone.this).execute(map1);

		}
	}

	/**
	 * 此方法在同步完成数据之后更新界面数据
	 * 
	 * @param type
	 * @param teacherList
	 */

	public void updateView(int type, ArrayList<TeacherPhone> teacherList) {
		// A new DAO is made because each earlier pass closed its connection.
		teacherDAO = new TeacherDAO(getApplicationContext());
		// Creates the teacher table if it is missing, so the delete, insert and update calls below
		// have a table to work on.
		if (!teacherDAO.tabIsExist(Const.teacherTableName())) {
			DBOpenHelper openHelper = DBOpenHelper
					.getInstance(getApplicationContext());
			SQLiteDatabase db = openHelper.getWritableDatabase();
			db.execSQL(Const.CREATE_TABLE_teacher());
		}
		// Saved before the type check, even when teacherList is null.
		ShareData.setShareStringData("lastQueryTime_teacher", queryTime);

		if (type == 0) {
			// A full sync wipes the table first, then inserts the complete list.
			teacherDAO.deleteAll();
			// With a null list the table stays empty and neither the progress dialog nor the list
			// changes here.
			if (teacherList != null) {
				teacherDAO.insertMulti(teacherList);
				try {
					dbteacherList = teacherDAO.getAllTeacherPhone();
				} catch (DataOperationFailed_Teacher.QueryFailed e) {
					e.printStackTrace();
					Toast.makeText(SchoolPhone.this, e.getMessage(), Toast.LENGTH_SHORT).show();
				}
				teacherDAO.closeSQLite();
				// 根据a-z进行排序源数据
				Collections.sort(dbteacherList, pinyinComparator);
				ProgressUtil.hide();
				adapter = new SortTeacherPhoneAdapter(SchoolPhone.this,
						dbteacherList);
				lv_phoneNumber.setAdapter(adapter);
			}
			// Marks the full sync done even when teacherList was null, so later opens of this
			// screen read the table instead of syncing.
			Const.Extra.isLoginSuccess = true;
		} else if (type == 1) {
			// A null or empty change list leaves the table, the list and the progress dialog
			// untouched.
			if (teacherList != null && teacherList.size() > 0) {
				for (TeacherPhone teacher : teacherList) {
					// Each entry carries its own change kind; any status other than update, delete
					// or add is skipped.
					if (teacher.getUpdateStatus().equals("update")) {
						try {
							teacherDAO.updateOne(teacher);
							Log.e("======", "=======学校电话更新一条数据成功");
						} catch (DataOperationFailed_Teacher.UpdateFailed e) {
							e.printStackTrace();
							Toast.makeText(SchoolPhone.this, "学校电话更新一条数据出错",
									Toast.LENGTH_LONG).show();
						}
					} else if (teacher.getUpdateStatus().equals("delete")) {
						try {
							teacherDAO.deleteOne(teacher);
							Log.e("======", "=======学校电话删除一条数据成功");
						} catch (DataOperationFailed_Teacher.DeleteFailed e) {
							e.printStackTrace();
							Toast.makeText(SchoolPhone.this, "学校电话删除一条数据出错",
									Toast.LENGTH_LONG).show();
						}
					} else if (teacher.getUpdateStatus().equals("add")) {
						teacherDAO.insertOne(teacher);
						Log.e("======", "=======学校电话增加一条数据成功");
					}
				}

				try {
					// Reloads the whole table once after all changes, so the list reflects them
					// together.
					dbteacherList = teacherDAO.getAllTeacherPhone();
				} catch (DataOperationFailed_Teacher.QueryFailed e) {
					e.printStackTrace();
					Toast.makeText(SchoolPhone.this, e.getMessage(), Toast.LENGTH_SHORT).show();
				}
				teacherDAO.closeSQLite();

				// 根据a-z进行排序源数据
				Collections.sort(dbteacherList, pinyinComparator);
				ProgressUtil.hide();
				// A fresh adapter replaces the old one with the full list, so any text still in
				// the search box is not applied again until it changes.
				adapter = new SortTeacherPhoneAdapter(SchoolPhone.this,
						dbteacherList);
				lv_phoneNumber.setAdapter(adapter);
			}

		}
		// Closes the connection on the paths that did not close it above, such as an empty change
		// list or a null full list.
		teacherDAO.closeSQLite();
	}

	public void toastHint(String toshHint) {
		// Hides whichever progress dialog is showing first, so it does not stay up behind the
		// message.
		ProgressUtil.hide();
		Toast.makeText(SchoolPhone.this, toshHint, Toast.LENGTH_SHORT).show();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 返回键回到桌面
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class MyListOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Rebuilds the tapped teacher from the row's view holder, using the shown texts and
			// the id and flags the holder keeps.
			SortTeacherPhoneAdapter.ViewHolder holder = (SortTeacherPhoneAdapter.ViewHolder) view
					.getTag();
			Intent intent = new Intent(SchoolPhone.this,
					SchoolPhoneDetails.class);
			TeacherPhone tea = new TeacherPhone();
			tea.setFirstLetter(holder.tv_firstLetter.getText().toString());
			tea.setRealName(holder.tv_realName.getText().toString());
			tea.setPhoneNum(holder.tv_phoneNum.getText().toString());
			tea.setId(holder.id);
			tea.setSendFlag(holder.sendFlag);
			tea.setSelectFlag(holder.selectFlag);
			ArrayList<TeacherPhone> teachers = new ArrayList<TeacherPhone>();
			teachers.add(tea);

			for (int i = 0; i < teachers.size(); i++) {
				Log.e("MyInfo", "通讯录中付出的对象TeacherPhone对象----："
						+ teachers.get(i).toString());
			}
			// The details intent is built on every tap but started only when sendFlag is 1; values
			// other than 0 and 1 do nothing.
			intent.putParcelableArrayListExtra("selectItem", teachers);
			// sendFlag为0时跳转到拨号界面
			if (holder.sendFlag.intValue() == 0) {
				// ACTION_DIAL only fills in the number in the dialer; the user still places the
				// call.
				Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+tea.getPhoneNum()));
				startActivity(dialIntent);
				
			} else if (holder.sendFlag.intValue() == 1) {
				startActivity(intent);
			}
		}

	}

	/**
	 * 广播接收器，收到刷新广播后增量同步学校电话
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter lists only this action, and the check still keeps any other action from
			// starting a sync.
			if (intent.getAction().equals(ACTION_SCHOOL_PHONE_ONRESULM)) {
				HashMap<String, String> map1 = new HashMap<String, String>();
				map1.put("ukey", ShareData.getShareStringData("ukey"));
				map1.put("sid", ShareData.getShareIntData("schoolId") + "");
				map1.put("complex", "true");
				map1.put("teacherId", ShareData.getShareIntData("teacherId")
						+ "");
				// Sends the time saved by the last successful sync. This request's time is saved
				// only when its answer arrives (updateView), so a failed sync is asked for again.
				map1.put("lastQueryTime",
						ShareData.getShareStringData("lastQueryTime_teacher")
								+ "");
				queryTime = CommUtils2.getCurrentTime();
				// Type 1 makes updateView apply per-row changes instead of replacing the table.
				new GetTeacherPhoneTask(1, SchoolPhone.this).execute(map1);
			}

		}
	};
}
