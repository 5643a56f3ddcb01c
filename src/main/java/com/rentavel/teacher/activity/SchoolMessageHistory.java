/*
 * Lists the teacher's past school notices page by page, with pull-up to load the next page, tap to
 * open details and long-press to delete. GetSchoolMessageHistoryTask delivers each page to
 * updateView, and DeleteSchoolMessageHistoryTask reports back through deleteNotice. The static
 * ENDPAGE and CURRENT_ITEM_POSITION hold the paging and pending-delete state and are reset in
 * onDestroy. onCreate has to find the list view in refreshListener before init and the popup setup
 * use it.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.rentavel.teacher.MyApplication;
import com.rentavel.teacher.R;
import com.rentavel.teacher.entity.SchoolNoticeHistory;
import com.rentavel.teacher.model.DeleteSchoolMessageHistoryTask;
import com.rentavel.teacher.model.GetSchoolMessageHistoryTask;
import com.rentavel.teacher.utils.Log;
import com.rentavel.teacher.utils.ProgressUtil;
import com.rentavel.teacher.utils.ShareData;
import com.rentavel.teacher.widgets.SchoolNoticeHistoryAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class SchoolMessageHistory extends BaseActivity {
	private PullToRefreshListView mPullRefreshListView;
	private ArrayList<SchoolNoticeHistory> listSchoolNotices;
	private SchoolNoticeHistoryAdapter adapter;
	/**
	 * Static, so its value is shared by every instance; it is reset on page 1 loads and in
	 * onDestroy.
	 */
	private static int ENDPAGE=1;// 已加载到的页码
	private ListView actualListView;
	private View vpopupView;
	private PopupWindow mPopupWindow;
	/**
	 * Adapter index of the long-pressed row, or -1 when none is pending. deleteNotice consumes
	 * it.
	 */
	public static int CURRENT_ITEM_POSITION=-1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schoolmessage_history);
		saveActivity();
		
		// Must run first, because it assigns mPullRefreshListView, which init reads.
		refreshListener();	// 刷新监听
		
		init();// 初始化组件
		
		inintPopupWindow();//初始化弹出窗口
		
		// Loads page 1 with 10 rows, which also resets ENDPAGE and shows the progress dialog.
		initData(1,10);// 加载数据
	}
	
	private void refreshListener() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.activity_schoolmessagehistory_pull_refresh_list);
		// Only pulling up at the end of the list triggers a refresh, so each refresh appends the
		// next page.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// UI更新
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// 刷新操作
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						// The page is advanced before the request; updateView steps it back when
						// the page comes back empty. Example: ENDPAGE 3 becomes 4, an empty reply
						// returns it to 3, and the next pull asks for page 4 again.
						ENDPAGE++;
						initData(ENDPAGE,10);
					}
				});
	}
	
	/* 初始化popwindow */
	private void inintPopupWindow() {
		vpopupView = LayoutInflater.from(this).inflate(R.layout.custom_popupwindow, null);
		// The final true makes the popup focusable, so its content view can receive the back key
		// handled below.
		mPopupWindow = new PopupWindow(vpopupView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		/* popWindow的相关属性 */
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		/* 这里必须要设置背景，否则点击其他地方不能消失 */
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.getContentView().setFocusableInTouchMode(true);
		mPopupWindow.getContentView().setFocusable(true);
		mPopupWindow
				.getContentView()
				.setOnKeyListener(
						new View.OnKeyListener() {
							@Override
							public boolean onKey(View v, int keyCode,
									KeyEvent event) {
								// Only the first ACTION_DOWN of BACK counts, so a held key does
								// not fire twice; the event is consumed even if the popup is
								// already hidden.
								if ((keyCode == KeyEvent.KEYCODE_BACK)
										&& (event.getRepeatCount() == 0)
										&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
									if ((mPopupWindow != null)
											&& (mPopupWindow.isShowing())) {
										mPopupWindow.dismiss();
									}
									return true;
								}
								return false;
							}
						});
	}

	// 保存该Activity上下文对象
	private void saveActivity() {
		MyApplication myApplication = (MyApplication) getApplication();
		myApplication.addActivity(this);
	}

	/**
	 * 初始化列表组件
	 */
	private void init() {
		actualListView = mPullRefreshListView.getRefreshableView();
		actualListView.setOnItemClickListener(new MyOnItemClickListener());
		actualListView.setOnItemLongClickListener(new MyOnItemLongClickListener());
		listSchoolNotices = new ArrayList<SchoolNoticeHistory>();
		// The adapter is given the same list object that updateView appends to.
		adapter = new SchoolNoticeHistoryAdapter(this, listSchoolNotices);
		actualListView.setAdapter(adapter);
	}
	

	/**
	 * 加载数据
	 */
	@SuppressWarnings("unchecked")
	private void initData(int currentPage, int pageSize) {
		//加载第一页时重置页码并显示进度
		if (currentPage == 1) {
			ENDPAGE=1;
			ProgressUtil.show(this, "正在获取数据，请稍后");
		}
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// Concatenating "" turns a null stored key into the text "null" instead of putting a null
		// in the map.
		hashMap.put("ukey", ShareData.getShareStringData("ukey") + "");
		hashMap.put("cp", currentPage + "");
		hashMap.put("ps", pageSize + "");
		// "type" and "target" are both fixed at "1" here, the same values the delete request
		// sends.
		hashMap.put("type", "1");
		hashMap.put("target", "1");
		new GetSchoolMessageHistoryTask(this).execute(hashMap);
	}
	
	/**
	 * 将获取到的历史通知追加到列表中
	 * @param schoolNoticeList
	 */
	public void updateView(ArrayList<SchoolNoticeHistory> schoolNoticeList) {
		//有新数据
		if (schoolNoticeList != null && schoolNoticeList.size() > 0) {
			ProgressUtil.hide();
			// Rows are appended, never replaced, so pages build up in the order they arrive.
			listSchoolNotices.addAll(schoolNoticeList);
			adapter.setSchoolNotices(listSchoolNotices);
			adapter.notifyDataSetChanged();
		}else {// 无数据
			ENDPAGE--;//若无数据不用刷新页码
		}
	}
	
	/** 刷新停止监听 */
	public void onRefreshComplete() {
		mPullRefreshListView.onRefreshComplete();
	}
	
	/** 提示 */
	public void toastHint(String content){
		ProgressUtil.hide();
		Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * flag 1 means the delete succeeded; any other value leaves the list unchanged. The popup is
	 * closed in both cases.
	 */
	public void deleteNotice(int flag){
		ProgressUtil.hide();
		mPopupWindow.dismiss();
		if (flag == 1) {
			// Removes the row recorded by the last long-press, then clears the marker back to -1.
			adapter.removeItem(CURRENT_ITEM_POSITION);
			CURRENT_ITEM_POSITION=-1;
			toastHint("删除学校历史通知成功");
			Log.i("MyInfo","数据库删除学校历史 通知成功");
		}else {
			toastHint("数据库删除学校历史通知失败,请重新尝试！");
			Log.i("MyInfo","数据库删除失败");
		}
	}
	
	/** 自定义的ListView的一项单击事件 */
	public  class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Log.i("MyInfo","SchoolMessageHistory"+"的item被点击");
			// 把这一项的数据通过Intent传到详情Activity里
			SchoolNoticeHistoryAdapter.ViewHolder vHolder = (SchoolNoticeHistoryAdapter.ViewHolder) view.getTag();
			Intent intent = new Intent(SchoolMessageHistory.this,
					SchoolMessageHistoryDetail.class);
			// The detail screen gets the texts as they appear in the row views, not from the data
			// list.
			intent.putExtra("title", "" + vHolder.title.getText().toString());
			intent.putExtra("readTimes", ""	+ vHolder.readTimes.getText().toString());
			intent.putExtra("createTime", ""+ vHolder.createTime.getText().toString());
			intent.putExtra("imageFlag",vHolder.imageFlag);
			intent.putExtra("noticeId", vHolder.id);
			// Falls back to the displayed receiver text when the holder has no stored receiver
			// names.
			if (vHolder.receiverNames ==null) {
				intent.putExtra("receiverNames", vHolder.receiver.getText().toString());
			}else {
				intent.putExtra("receiverNames", vHolder.receiverNames);
			}
			startActivity(intent);
		}
	}
	
	/** 自定义的ListView的一项长按事件 */
	public  class MyOnItemLongClickListener implements AdapterView.OnItemLongClickListener{
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Shifts the ListView position down by one to get the index that deleteNotice later
			// passes to adapter.removeItem.
			CURRENT_ITEM_POSITION= position-1;
			SchoolNoticeHistoryAdapter.ViewHolder vHolder = (SchoolNoticeHistoryAdapter.ViewHolder) view.getTag();
			// Copied into a final local so the click listener below sends the id of this row even
			// after later long-presses.
			final int schoolNoticeId=vHolder.id;
			mPopupWindow.showAtLocation(findViewById(R.id.activity_schoolmessagehistory),
					Gravity.BOTTOM, 0, 0);
			// Every long-press puts a new listener on the popup view, so one tap deletes the row
			// that was pressed last.
			vpopupView.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					ProgressUtil.show(SchoolMessageHistory.this, "正在执行删除任务，请稍候!");
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("ukey", ShareData.getShareStringData("ukey"));
					hashMap.put("type","1");
					hashMap.put("target","1");
					hashMap.put("nids", ""+schoolNoticeId);
					new DeleteSchoolMessageHistoryTask(SchoolMessageHistory.this).execute(hashMap);
				}
			});
			adapter.notifyDataSetChanged();
			// Returning true consumes the long-press, so no normal item click follows it.
			return true;
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// Resets the static state so that the next instance starts at page 1 with no delete
		// pending.
		ENDPAGE=1;
		CURRENT_ITEM_POSITION=-1;
		super.onDestroy();
	}

}
