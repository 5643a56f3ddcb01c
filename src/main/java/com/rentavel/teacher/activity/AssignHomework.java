/*
 * Lists the teacher's assigned homework ten items at a time and lets each entry be opened or
 * deleted. onCreate sets up the pull-to-refresh list, adapter and popup, then requests page 1.
 * Pulling up requests the next page, and refreshView appends each non-empty page to the list the
 * adapter shows. A tap passes the row's fields in a Bundle to HomeworkDetail. A long press shows a
 * bottom popup whose click sends a delete request, and deleteHomework removes that row when the
 * flag is 1. The static ENDPAGE and CURRENT_ITEM_POSITION carry paging and selection state between
 * these calls.
 */
package com.rentavel.teacher.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.rentavel.teacher.MyApplication;
import com.rentavel.teacher.R;
import com.rentavel.teacher.entity.Homework2;
import com.rentavel.teacher.model.DeleteHomworkTask;
import com.rentavel.teacher.model.GetHomeworkTask;
import com.rentavel.teacher.utils.Log;
import com.rentavel.teacher.utils.ProgressUtil;
import com.rentavel.teacher.utils.ShareData;
import com.rentavel.teacher.widgets.HomeworkAdapter;
import com.rentavel.teacher.widgets.HomeworkAdapter.ViewHolder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class AssignHomework extends SherlockActivity{

	/**
	 * Last page number requested. It is static, so it outlives this instance, which is why
	 * onDestroy resets it to 1.
	 */
	private static int ENDPAGE = 1;
	/**
	 * Adapter index of the row last long-pressed, read by deleteHomework; -1 means no row is
	 * selected.
	 */
	public static int CURRENT_ITEM_POSITION = -1;
	private Button back;
	private Button ib_editor;
	private TextView tv_name;
	private ListView actualListView;
	private ArrayList<Homework2> listHomeworks;
	private HomeworkAdapter adapter;
	private PopupWindow mPopupWindow;
	private View vpopupView;
	private PullToRefreshListView mPullRefreshListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assignhomework);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.actionbar_bg));
		getSupportActionBar().setIcon(R.drawable.action_icon_homework);
		getSupportActionBar().setTitle("返回");

		// initView replaces this list with a new one before handing it to the adapter, so
		// refreshView adds to the list the adapter actually shows.
		listHomeworks = new ArrayList<Homework2>();

		// Must run before initView, which reads the refreshable view from mPullRefreshListView and
		// would fail on a null field otherwise.
		refreshListener();
		saveActivity();
		initView();
		inintPopupWindow();
		initData(1, 10);
		addListener();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.assignhomework, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		// Opens the editor and also closes this list, unlike the editor button, which leaves the
		// list open underneath.
		case R.id.menu_send:
			Intent intent = new Intent(this, HomeWorkEditor.class);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void saveActivity() {
		MyApplication myApplication = (MyApplication) getApplication();
		myApplication.addActivity(this);
	}

	/**
	 * 刷新监听
	 */
	private void refreshListener() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.activity_assignhomework_pull_refresh_list);
		// Only pulling up past the end of the list loads more; there is no pull-down reload.
		mPullRefreshListView.setMode(Mode.PULL_UP_TO_REFRESH);
		mPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Moves to the next page before the request. For example, after page 1 a
						// pull sets ENDPAGE to 2 and asks for cp=2, ps=10; refreshView rolls it
						// back to 1 if that page comes back empty.
						ENDPAGE++;
						initData(ENDPAGE, 10);
					}
				});
	}

	private void initView() {
		Log.i("MyInfo", "initView------------------------------------------");
		back = (Button) findViewById(R.id.activity_assignhomework_back);
		tv_name = (TextView) findViewById(R.id.activity_assignhomework_name);
		ib_editor = (Button) findViewById(R.id.activity_assignhomework_editor);
		actualListView = mPullRefreshListView.getRefreshableView();

		tv_name.setText(ShareData.getShareStringData("realName"));
		listHomeworks = new ArrayList<Homework2>();
		// 实例化适配器
		adapter = new HomeworkAdapter(this, listHomeworks);
		actualListView.setAdapter(adapter);
	}

	/**
	 * 弹出功能选择菜单
	 */
	private void inintPopupWindow() {
		vpopupView = LayoutInflater.from(this).inflate(
				R.layout.custom_popupwindow, null);
		// The final true makes the popup focusable, so its content view can receive the back key
		// handled below.
		mPopupWindow = new PopupWindow(vpopupView,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.getContentView().setFocusableInTouchMode(true);
		mPopupWindow.getContentView().setFocusable(true);
		mPopupWindow.getContentView().setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the first key-down of a back press closes the popup; that event is consumed
				// so it does not also close the activity.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					if (mPopupWindow != null && mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					}
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * 获取数据
	 */
	private void initData(int currentPage, int pageSize) {
		// Page 1 resets the page counter and shows a blocking progress dialog; later pages rely on
		// the pull indicator instead.
		if (currentPage == 1) {
			ENDPAGE = 1;
			ProgressUtil.show(this, "正在获取数据，请稍后");
		}

		HashMap<String, String> hashMap = new HashMap<String, String>();
		// The empty-string prefix turns a null stored value into the text null rather than putting
		// a null into the map.
		hashMap.put("ukey", "" + ShareData.getShareStringData("ukey"));
		hashMap.put("cp", "" + currentPage);
		hashMap.put("ps", "" + pageSize);
		new GetHomeworkTask(this).execute(hashMap);
	}

	public void addListener() {
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ib_editor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AssignHomework.this,
						HomeWorkEditor.class);
				startActivity(intent);
			}
		});

		actualListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Row data comes from the ViewHolder tag of the tapped view rather than from
				// listHomeworks, so the detail screen receives what the row shows.
				HomeworkAdapter.ViewHolder viewHolder = (ViewHolder) view
						.getTag();

				Bundle bundle = new Bundle();
				bundle.putInt("homeworkId", viewHolder.id);
				bundle.putString("subjectName", viewHolder.subjectName.getText()
						.toString());
				bundle.putString("title", "" + viewHolder.title);
				bundle.putString("gradeName", viewHolder.gradeName.getText()
						.toString());
				bundle.putString("clasName", viewHolder.clasName.getText()
						.toString());
				bundle.putString("createTime", viewHolder.createDate.getText()
						.toString());
				bundle.putString("publisher", viewHolder.publisher);
				bundle.putBoolean("imageFlag", viewHolder.imageFlag);
				Intent intent = new Intent(AssignHomework.this,
						HomeworkDetail.class);
				// All fields travel nested in one Bundle under this key, not as separate extras.
				intent.putExtra("assignHomeworkToHomeworkDetail", bundle);
				startActivity(intent);
			}
		});

		actualListView
				.setOnItemLongClickListener(new OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Stores one less than the list position. For example, a long press at
						// position 3 stores 2, which deleteHomework later passes to
						// adapter.removeItem.
						CURRENT_ITEM_POSITION = position - 1;

						ViewHolder viewHolder = (ViewHolder) view.getTag();
						final int homeworkId = viewHolder.id;
						mPopupWindow.showAtLocation(
								findViewById(R.id.activity_assignhomework),
								Gravity.BOTTOM, 0, 0);
						// The popup's click listener is replaced on every long press and captures
						// this row's homeworkId, so a click deletes the homework long-pressed most
						// recently.
						vpopupView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								ProgressUtil.show(AssignHomework.this,
										"正在执行删除任务，请稍候!");
								HashMap<String, String> hashMap = new HashMap<String, String>();
								hashMap.put("ukey",
										ShareData.getShareStringData("ukey"));
								// Sends a single id, so each request deletes one homework.
								hashMap.put("hwids", "" + homeworkId);
								new DeleteHomworkTask(AssignHomework.this)
										.execute(hashMap);
							}
						});
						adapter.notifyDataSetChanged();
						return true;
					}
				});
	}

	/**
	 * 删除作业后的操作
	 * 
	 * @param flag
	 */
	public void deleteHomework(int flag) {
		ProgressUtil.hide();
		mPopupWindow.dismiss();
		// Flag 1 means success; any other value keeps the row and only shows a failure toast.
		if (flag == 1) {
			adapter.removeItem(CURRENT_ITEM_POSITION);
			// Cleared so a later call cannot remove the same index again without a new long press.
			CURRENT_ITEM_POSITION = -1;
			toastHint("删除作业成功");
			Log.i("MyInfo", "数据库删除作业成功");
		} else {
			toastHint("数据库删除作业失败,请重新尝试！");
			Log.i("MyInfo", "数据库删除失败");
		}
	}

	/**
	 * Pages are appended, never replacing earlier ones. A null or empty result undoes the
	 * increment from the pull: if ENDPAGE is 3 and that page is empty, it drops to 2, so the next
	 * pull asks for page 3 again.
	 */
	public void refreshView(ArrayList<Homework2> result) {
		if (result != null && result.size() > 0) {
			listHomeworks.addAll(result);
			// Passes the same list the adapter already holds before asking it to redraw.
			adapter.sethomeWorks(listHomeworks);
			adapter.notifyDataSetChanged();
			ProgressUtil.hide();
		} else {
			ENDPAGE--;
		}
	}

	/**
	 * Hides any progress dialog first, so a toast also ends a pending wait.
	 */
	public void toastHint(String content) {
		ProgressUtil.hide();
		Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
	}

	public void onRefreshComplete() {
		mPullRefreshListView.onRefreshComplete();
	}

	/**
	 * Clears the static paging and selection state so the next opening starts again from page 1
	 * with no row selected.
	 */
	@Override
	protected void onDestroy() {
		// 恢复默认状态
		CURRENT_ITEM_POSITION = -1;
		ENDPAGE = 1;
		super.onDestroy();
	}
}
