/*
 * Hosts the teacher client's main screen: four embedded activities are started through a
 * LocalActivityManager, their decor views become ViewPager pages, and those pages are kept in step
 * with ActionBar tabs. Starting up sets up JPush, picks the first page from the launching intent's
 * push extras, and runs an automatic version check. Background tasks post their results to the
 * shared handler by message code, and client is set from the version check before the download
 * dialogs read its URL. Every lifecycle callback is forwarded to the manager so the embedded
 * activities resume, pause and die with this one.
 */
package com.rentavel.teacher.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.rentavel.teacher.MyApplication;
import com.rentavel.teacher.R;
import com.rentavel.teacher.entity.Client;
import com.rentavel.teacher.jpush.ExampleUtil;
import com.rentavel.teacher.model.AuthRegistedTask2;
import com.rentavel.teacher.model.ClientDownLoadTask;
import com.rentavel.teacher.model.ClientUpdateTask;
import com.rentavel.teacher.utils.CommonUtil;
import com.rentavel.teacher.utils.Const;
import com.rentavel.teacher.utils.ProgressUtil;
import com.rentavel.teacher.utils.ShareData;
import com.rentavel.teacher.widgets.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidpn.client.ServiceManager;
import org.json.JSONException;
import org.json.JSONObject;

public class MainTabActivity extends BaseActivity2 implements ActionBar.TabListener {
	private static final String TAG = "MainTabActivity";
	/**
	 * Owns the embedded page activities; it needs dispatchCreate before getView starts any of
	 * them, and each later lifecycle callback must be forwarded to it.
	 */
	private LocalActivityManager manager = null;
	private ActionBar actionbar;
	private ViewPager mViewPager;
	private ViewPagerAdapter mViewPagerAdapter;
	private String[] tabs;
	private String TEACHER = "teacher";
	private String PARENT = "parent";
	/**
	 * Holds TEACHER, PARENT or null as set by getPushExtra; null leaves the pager on page 0.
	 */
	private String mFrom;
	/**
	 * Latest version info from ClientUpdateTask, set in handler cases 2 and 4 and read by the
	 * download dialogs for clientDownUrl.
	 */
	private Client client;
	private TextView title;
	private int titleId;
	private ServiceManager serviceManager;
	private MyApplication myApplication;
	/**
	 * True only between onResume and onPause of this activity.
	 */
	public static boolean isForeground = false;
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	/**
	 * Sends each task result to its action by msg.what: 2 is a manual update check, 4 the
	 * automatic check at startup, 3 a finished download, and 1 a push registration result. It
	 * hides any progress dialog first, so the dialog opened before a download closes when code 3
	 * arrives.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ProgressUtil.hide();
			switch (msg.what) {
			case 1:
				if (msg.arg1 == 0) {
					Log.i("MyInfo", "没有注册过，保存到MyApplication");
					MyApplication.PUSH_REGISTED = 0;
				} else if (msg.arg1 == 1) {
					Log.i("MyInfo", "已经注册过，保存到MyApplication");
					MyApplication.PUSH_REGISTED = 1;
				}
				serviceManager = new ServiceManager(MainTabActivity.this);
				serviceManager.setNotificationIcon(R.drawable.ic_launcher);
				serviceManager.startService();
				break;
			case 2:

				// Manual check: a newer versionCode offers the download, and an equal or lower one
				// shows a dialog saying the app is current. For example, server 5 against
				// installed 4 calls downloadAPK.
				Log.i("MyInfo", "msg.obj=" + msg.obj.toString());
				client = (Client) msg.obj;
				Log.i("MyInfo", "获取到的版本号：" + client.versionCode);
				if (client.versionCode > CommonUtil
						.getVersionCode(MainTabActivity.this)) {
					Log.i("MyInfo", "有更新版本");
					downloadAPK();
				} else {
					Log.i("MyInfo", "已经是最新版本");
					showNoUpdate();
				}
				break;
			// Sent by ClientDownLoadTask when the download ends; installAPK takes no path, so it
			// finds the downloaded file by itself.
			case 3:
				Log.i("MyInfo", "版本安装......");
				CommonUtil.installAPK(MainTabActivity.this);
				break;
			case 4:

				// Automatic check: the same comparison as case 2, but it offers download-or-exit
				// and shows nothing when no update exists.
				Log.i("MyInfo", "msg.obj=" + msg.obj.toString());
				client = (Client) msg.obj;
				Log.i("MyInfo", "获取到的版本号：" + client.versionCode);
				if (client.versionCode > CommonUtil
						.getVersionCode(MainTabActivity.this)) {
					Log.i("MyInfo", "有更新版本");
					downloadAPKOrExit();
				} else {
					Log.i("MyInfo", "已经是最新版本");
				}
				break;
			}

		}

	};

	/**
	 * The order matters: the LocalActivityManager must be created and given dispatchCreate before
	 * initView, because initView starts the page activities through it. The update check comes
	 * last, once the UI exists for its dialogs. The receiver registered here is removed in
	 * onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maintab);
		saveActivity();
		JPushInterface.setDebugMode(false);
		// A stopped push service must be initialised again, while a running one only needs
		// resuming.
		if (JPushInterface.isPushStopped(this)) {
			JPushInterface.init(this);
		} else {
			JPushInterface.resumePush(this);
		}
		registerMessageReceiver();

		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);

		initView();
		autoUpdateClient();
	}

	private void startXMPPservice() {
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("username", "" + ShareData.getShareIntData("axtId"));
		AuthRegistedTask2 task2 = new AuthRegistedTask2(this, handler
				.obtainMessage(1));
		task2.execute(dataMap);
	}


	private void saveActivity() {
		myApplication = (MyApplication) getApplication();
		myApplication.addActivity(this);
	}

	/**
	 * Maps the launching intent's JPush extras to a starting page. Extras of {"type":"3"} give
	 * PARENT. Empty or absent extras give type 1, which is TEACHER. Bad JSON or a non-numeric type
	 * leaves -1, which also falls back to TEACHER. When the intent has no extras bundle at all,
	 * mFrom stays null.
	 */
	private void getPushExtra() {
		Bundle bundle = getIntent().getExtras();
		int type = -1;
		if (bundle != null) {
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			if (extras != null && extras.length() > 0) {
				JSONObject extrasObject = null;
				try {
					extrasObject = new JSONObject(extras);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (extrasObject != null) {
					try {
						type = Integer
								.parseInt(extrasObject.getString("type"));
						System.out.println(type
								+ "ddddddddddddddddddddddddddddddddddd");
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				type = 1;
			}

			if (type == 1) {
				mFrom = TEACHER;
			} else if (type == 3) {
				mFrom = PARENT;
			} else {
				mFrom = TEACHER;
			}
		}

	}

	/**
	 * getPushExtra runs first so mFrom is known by the time selectTab runs at the end. The tabs
	 * are added before mViewPager is assigned, which is why onTabSelected checks it for null.
	 */
	private void initView() {
		getPushExtra();
		actionbar = getSupportActionBar();
		actionbar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.actionbar_bg));
		actionbar.setIcon(R.drawable.actionbar_icon);
		actionbar.setTitle(R.string.common_appname);
		
		actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		initTabs();
		// Page order must match the order of the tab titles in tabs_master, because tab position
		// and page index are used as the same number in both directions.
		ArrayList<View> MainTabList = new ArrayList<View>();
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		Intent i = new Intent(this, Receive_SchoolMessage.class);
		MainTabList.add(getView("receive_schoolMessage", i));
		i = new Intent(this, Receive_ParentsMessage.class);
		MainTabList.add(getView("receive_ParentsMessage", i));
		i = new Intent(this, SchoolPhone.class);
		MainTabList.add(getView("schoolPhone", i));
		i = new Intent(this, ParentsPhone.class);
		MainTabList.add(getView("parentsPhone", i));
		mViewPagerAdapter = new ViewPagerAdapter(MainTabList);
		mViewPager.setAdapter(mViewPagerAdapter);
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		selectTab(mFrom);

	}

	/**
	 * TEACHER selects page 0 and PARENT page 1. Any other non-null value keeps the current page,
	 * and null does nothing.
	 */
	private void selectTab(String from) {
		if (from != null) {
			if (from.equals(TEACHER)) {
				mViewPager.setCurrentItem(0);
			} else if (from.equals(PARENT)) {
				mViewPager.setCurrentItem(1);
			}
			mViewPagerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Each tab shows a TextView taken from tab_title as its custom view, with this activity as the
	 * listener, so a tap moves the pager.
	 */
	private void initTabs() {
		actionbar.removeAllTabs();
		if (tabs == null) {
			tabs = getResources().getStringArray(R.array.tabs_master);
			for (int i = 0; i < tabs.length; i++) {
				View customTitleV = LayoutInflater.from(this).inflate(
						R.layout.tab_title, null);
				ActionBar.Tab tab = actionbar.newTab();
				tab.setText(tabs[i]);
				TextView titleTV = (TextView) customTitleV
						.findViewById(R.id.action_custom_title);
				titleTV.setText(tabs[i]);
				tab.setCustomView(titleTV);
				tab.setTabListener(this);
				actionbar.addTab(tab);
			}
		}
	}


	/**
	 * Items are found later by their title text, so any title changed here must also change in
	 * onOptionsItemSelected.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		SubMenu subMenu_add = menu.addSubMenu("发送");
		MenuItem menuItem_add = subMenu_add.getItem();
		menuItem_add.setIcon(R.drawable.actionbar_add_icon);
		menuItem_add
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		// The homework item is left out when the stored loginType is 3.
		if (ShareData.getShareIntData("loginType") != 3) {
			subMenu_add.add("发作业").setIcon(R.drawable.item_image_homework);
		}
		subMenu_add.add("发通知").setIcon(R.drawable.action_homework_title);

		SubMenu subMenu_more = menu.addSubMenu("更多");
		MenuItem menuItem_more = subMenu_more.getItem();
		menuItem_more.setIcon(R.drawable.tem_action_more_selector);
		menuItem_more
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		subMenu_more.add(ShareData.getShareStringData("realName"))
				.setIcon(R.drawable.action_menu_username);
		subMenu_more.add("意见反馈").setIcon(R.drawable.action_menu_feedback);
		subMenu_more.add("检查更新").setIcon(R.drawable.action_menu_update);
		subMenu_more.add("关于我们").setIcon(R.drawable.action_menu_aboutus);
		subMenu_more.add("注销").setIcon(R.drawable.action_menu_logout);

		return super.onCreateOptionsMenu(menu);

	}

	/**
	 * Picks the action by comparing the item title with the strings added in onCreateOptionsMenu.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		CharSequence menuItemTitle = item.getTitle();
		if (menuItemTitle.equals("发作业")) {
			startActivity(new Intent(this, AssignHomework.class));
		} else if (menuItemTitle.equals("发通知")) {
			startActivity(new Intent(this, MessageHistroy.class));
		} else if (menuItemTitle.equals(ShareData
				.getShareStringData("realName"))) {
		} else if (menuItemTitle.equals("意见反馈")) {
			startActivity(new Intent(this, FeedBackActivity.class));
		} else if (menuItemTitle.equals("检查更新")) {
			updateClient();
		} else if (menuItemTitle.equals("关于我们")) {
			startActivity(new Intent(this, AboutActivity.class));
		} else if (menuItemTitle.equals("注销")) {
			logout();
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Starts, or reuses, the embedded activity under this id and returns its window's decor view
	 * for use as a pager page.
	 */
	private View getView(String id, Intent intent) {
		return manager.startActivity(id, intent).getDecorView();
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		/**
		 * Keeps the tab bar in step with swipes. Pages 2 and 3 also send a broadcast each time
		 * they come into view, for the phone-list pages to act on.
		 */
		@Override
		public void onPageSelected(int position) {
			actionbar.selectTab(actionbar.getTabAt(position));
			if (position == 2) {
				Log.e("--------",
						"-------------------------------------------------------");
				Intent mIntent = new Intent(SchoolPhone.ACTION_SCHOOL_PHONE_ONRESULM);
				sendBroadcast(mIntent);
			}else if(position==3){
				Intent mIntent = new Intent(ParentsPhone.ACTION_PARENTS_PHONE_ONRESULM);
				sendBroadcast(mIntent);
			}
		}
	}

	/**
	 * Tab taps move the pager. mViewPager is still null while initTabs adds the first tabs.
	 */
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		if (mViewPager != null) {
			mViewPager.setCurrentItem(tab.getPosition());
		}

	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	/**
	 * After confirmation, stops push, clears the login flag, logs out through MyApplication and
	 * finishes before opening the login screen.
	 */
	private void logout() {
		AlertDialog alertDialog = ProgressUtil.getAlertDialog(this,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						JPushInterface.stopPush(MainTabActivity.this);
						Const.Extra.isLoginSuccess = false;

						myApplication.logout();

						finish();

						startActivity(new Intent(MainTabActivity.this,
								LoginActivity2.class));
					}
				}, "注销当前账号?（注销后将不会收到推送消息）", "注销", "取消");
		alertDialog.show();

	}

	/**
	 * Manual check: with no stored realName it only shows a toast. Otherwise it asks the server
	 * with type "4" and routes the result to handler case 2.
	 */
	private void updateClient() {
		Log.i("MyInfo", "开始检查更新软件!");
		String realName = ShareData
				.getShareStringData("realName");
		if (realName == null) {
			Toast.makeText(this, "未获取到教师信息，请重新登录!", Toast.LENGTH_SHORT)
					.show();
		} else {
			HashMap<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("type", "4");
			ClientUpdateTask task = new ClientUpdateTask(MainTabActivity.this,
					handler.obtainMessage(2));
			task.execute(dataMap);
		}
	}

	/**
	 * Same request as updateClient, but the result goes to handler case 4, so the download-or-exit
	 * dialog is used instead.
	 */
	private void autoUpdateClient() {
		Log.i("MyInfo", "开始自动检查更新软件!");
		String realName = ShareData
				.getShareStringData("realName");
		if (realName == null) {
			Toast.makeText(this, "未获取到教师信息，请重新登录!", Toast.LENGTH_SHORT)
					.show();
		} else {
			HashMap<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("type", "4");
			ClientUpdateTask task = new ClientUpdateTask(MainTabActivity.this,
					handler.obtainMessage(4));
			task.execute(dataMap);
		}
	}

	/**
	 * Relies on client having been set by handler case 2. The download starts only when external
	 * storage is mounted; otherwise the tap is only logged. Completion arrives as message 3.
	 */
	public void downloadAPK() {
		AlertDialog alertDialog = ProgressUtil.getAlertDialog(this,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String sdCardStatus = Environment
								.getExternalStorageState();
						if (sdCardStatus.equals(android.os.Environment.MEDIA_MOUNTED)) {
							ProgressUtil.show(MainTabActivity.this,
									"正在下载更新，请稍等", true);
							ClientDownLoadTask mTask2 = new ClientDownLoadTask(
									MainTabActivity.this.handler
											.obtainMessage(3), client.clientDownUrl);
							mTask2.execute();
						} else {
							Log.i("MyInfo", "无sd卡");
						}
					}
				}, "发现新版本，现在更新吗？", "立即下载", "下次再说");
		alertDialog.show();
	}

	/**
	 * Unlike downloadAPK, refusing the update finishes this activity. Touching outside the dialog
	 * does not close it.
	 */
	public void downloadAPKOrExit() {
		Dialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("家校平台-教师端")
				.setMessage("发现新版本，现在更新吗？")
				.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Same storage check and download as downloadAPK, with completion sent to
						// handler case 3.
						String sdCardStatus = Environment
								.getExternalStorageState();
						if (sdCardStatus.equals(android.os.Environment.MEDIA_MOUNTED)) {
							ProgressUtil.show(MainTabActivity.this,
									"正在下载更新，请稍等", true);
							ClientDownLoadTask mTask2 = new ClientDownLoadTask(
									MainTabActivity.this.handler
											.obtainMessage(3), client.clientDownUrl);
							mTask2.execute();
						} else {
							Log.i("MyInfo", "无sd卡");
						}

					}
				}).setNegativeButton("退出", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}

	private void showNoUpdate() {
		AlertDialog noUpdateDialog = new AlertDialog.Builder(this).create();
		noUpdateDialog.setTitle("系统提示");
		noUpdateDialog.setMessage("当前已是最新版本！");
		noUpdateDialog.setButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		noUpdateDialog.show();
	}

	/**
	 * Back opens the home screen rather than finishing, so this activity and its embedded pages
	 * stay alive. Other keys use the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			home.addCategory(Intent.CATEGORY_HOME);
			startActivity(home);
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * JPush is resumed on every return to the foreground, and the embedded activities resume with
	 * this one.
	 */
	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();
		JPushInterface.resumePush(this);
		manager.dispatchResume();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
		manager.dispatchPause(isFinishing());
	}

	/**
	 * Removes the receiver added by registerMessageReceiver in onCreate, then destroys the
	 * embedded activities.
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
		manager.dispatchDestroy(isFinishing());
	}

	/**
	 * Called once from onCreate. The new receiver instance is kept in mMessageReceiver so that
	 * onDestroy can unregister it.
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	private MessageReceiver mMessageReceiver;

	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + messge + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append("extras : " + extras + "\n");
				}
			}
		}
	}
}
