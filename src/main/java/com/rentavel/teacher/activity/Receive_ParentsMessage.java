/*
 * Shows a paged list of notices requested with type 2, loading ten per page and the next page on
 * each pull up. onCreate sets up the pull list, its adapter and a delete popup, asks for page 1,
 * then wires the item clicks. The static ENDPAGE tracks the last page asked for, and the static
 * CURRENT_ITEM_POSITION tracks the row picked for deletion; onDestroy resets both. updateView
 * appends a loaded page, onRefreshComplete ends the pull animation, toastHint shows a message, and
 * deleteNotice applies a delete result to the list. A tap opens SchoolMessageDetail2, and a long
 * press offers deletion.
 */
package com.rentavel.teacher.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.rentavel.teacher.MyApplication;
import com.rentavel.teacher.R;
import com.rentavel.teacher.entity.SchoolNotice;
import com.rentavel.teacher.model.DeleteParentsMessageTask;
import com.rentavel.teacher.model.GetParentsMessageTask;
import com.rentavel.teacher.utils.ProgressUtil;
import com.rentavel.teacher.utils.ShareData;
import com.rentavel.teacher.widgets.SchoolNoticeAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class Receive_ParentsMessage extends BaseActivity{
	// 定义变量
	private PullToRefreshListView mPullRefreshListView;
	private ArrayList<SchoolNotice> listSchoolNotices;
	private SchoolNoticeAdapter adapter;
	/**
	 * Static, so it outlives one instance and is shared by all of them. It goes up by one on each
	 * pull and down by one on an empty page. A page-1 load or onDestroy sets it back to 1.
	 */
	private static int ENDPAGE=1;//分页
	private PopupWindow mPopupWindow;
	private View vpopupView;
	/**
	 * Adapter index of the long-pressed row, read by deleteNotice; -1 when no row is picked.
	 */
	public static int CURRENT_ITEM_POSITION=-1;
    private ListView actualListView;

		

	/**
	 * 初始化该 Activity
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.receive_parentmessage);
		saveActivity();
		// Order matters: initView reads the inner list from the view found here, and addListener
		// needs both that list and the popup.
		refreshListener();
		initView();
		inintPopupWindow();
	    initData(1,10);
	    addListener();
	}
	
	private void inintPopupWindow() {
		vpopupView = LayoutInflater.from(this).inflate(
				R.layout.custom_popupwindow, null);
		// The last argument makes the window focusable, so its content view can receive the back
		// key handled below.
		mPopupWindow = new PopupWindow(vpopupView,
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
		// 设置这个属性，就能处理popupwindow外点击，让popupwindow消失
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		// An empty BitmapDrawable gives the window a background; a PopupWindow without one may not
		// close on an outside touch.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.getContentView().setFocusableInTouchMode(true);
		mPopupWindow.getContentView().setFocusable(true);

		mPopupWindow.getContentView().setOnKeyListener(
				new OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							// Only the first back press-down dismisses the popup and is consumed;
							// key repeats and the key-up fall through and return false.
							if (event.getRepeatCount() == 0
									&& event.getAction() == KeyEvent.ACTION_DOWN) {
								if (mPopupWindow != null
										&& mPopupWindow.isShowing()) {
									mPopupWindow.dismiss();
								}
								return true;
							}
						}
						return false;
					}

				});
	}

	private void saveActivity() {
		MyApplication myApplication=(MyApplication)getApplication();
		myApplication.addActivity(this);
	}
	
	private void refreshListener(){
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.activity_schoolmessage_pull_refresh_list);
		// 上拉加载更多
		mPullRefreshListView.setMode(Mode.PULL_UP_TO_REFRESH);
		// 上拉时加载下一页
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				//获取当前时间
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						label);
				// The counter goes up before the fetch: after the first load ENDPAGE is 1, so the
				// first pull asks for page 2.
				ENDPAGE=ENDPAGE+1;
				initData(ENDPAGE,10);
			}
		});
	}
	
	private void initView(){
		actualListView = mPullRefreshListView.getRefreshableView();
		listSchoolNotices=new ArrayList<SchoolNotice>();
		adapter=new SchoolNoticeAdapter(Receive_ParentsMessage.this,listSchoolNotices);
		actualListView.setAdapter(adapter);
	}
	
	public void initData(int currentPage,int pageSize){
		//开启进度条
		if(currentPage==1){
			ENDPAGE=1;
			ProgressUtil.show(Receive_ParentsMessage.this, "正在获取数据，请稍后");
		}
		
		HashMap<String, String> requestParams = new HashMap<String, String>();
		// Appending "" means a null stored key would travel as the text null.
		requestParams.put("ukey", ShareData.getShareStringData("ukey")+"");
		requestParams.put("target", "2");
		requestParams.put("cp", currentPage+"");
		requestParams.put("ps", pageSize+"");
		requestParams.put("type", 2+"");
		new GetParentsMessageTask(this).execute(requestParams);

	}
    
	public void toastHint(String toast) {
		ProgressUtil.hide();
		Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
	}
	
	public void updateView(ArrayList<SchoolNotice> schoolNoticeList){
		// A null or empty page undoes the increment so that page is asked for again. For example,
		// a pull that asks for page 3 and gets nothing sets ENDPAGE back to 2, and the next pull
		// asks for page 3 again.
		if(null != schoolNoticeList&&schoolNoticeList.size()>0){
			// Rows are appended, so loaded pages stack up in the order they arrive.
			listSchoolNotices.addAll(schoolNoticeList);
			adapter.setSchoolNotices(listSchoolNotices);
			adapter.notifyDataSetChanged();
			
			ProgressUtil.hide();			
		}
		else{
			ENDPAGE--;
		}
	};
	
	public void onRefreshComplete(){
		mPullRefreshListView.onRefreshComplete();
	}
	
	/**
	 * The progress dialog and the popup close whatever the flag is. Only 1 removes the picked row
	 * and clears the selection; any other value keeps the list and shows a retry message.
	 */
	public void deleteNotice(int flag){
		ProgressUtil.hide();
		mPopupWindow.dismiss();
		if (flag==1) {
			adapter.removeItem(CURRENT_ITEM_POSITION);
			
			CURRENT_ITEM_POSITION=-1;
			
			toastHint("删除家长通知成功");
			Log.i("MyInfo", "数据库删除家长通知成功");
		}else {
			toastHint("数据库删除家长通知失败,请重新尝试！");
			Log.i("MyInfo", "数据库删除家长通知失败");
		}
		
	}
	
	public void addListener(){
		//点击进入家长通知详情
		actualListView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The row's tag is the adapter's ViewHolder, so the detail values are read back
				// from the row as shown, not from listSchoolNotices.
				SchoolNoticeAdapter.ViewHolder viewHodler = (SchoolNoticeAdapter.ViewHolder) view.getTag();
				
				Bundle data=new Bundle();
				data.putInt("id",viewHodler.id);
				data.putString("title", viewHodler.title.getText().toString());
				data.putString("senderName", viewHodler.senderName.getText().toString());
				data.putString("createTime", viewHodler.createTime.getText().toString());
				data.putBoolean("imageFlag", viewHodler.imageFlag);
				data.putInt("noticeId", viewHodler.noticeId);
				data.putInt("type", 2);
				
				Intent intent = new Intent(Receive_ParentsMessage.this,SchoolMessageDetail2.class);
				intent.putExtra("SchoolMessageToSchoolMessageDetail", data);
			    startActivity(intent);
			    
			}
			
		});
		//长按删除家长通知项
		actualListView.setOnItemLongClickListener(new OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// ListView positions run one ahead of adapter indexes here; for example, a press
				// at position 4 picks index 3.
				CURRENT_ITEM_POSITION=position-1;
				final SchoolNoticeAdapter.ViewHolder viewHodler = (SchoolNoticeAdapter.ViewHolder) view.getTag();
				final int schoolNoticeId=viewHodler.id;
				mPopupWindow .showAtLocation(findViewById(R.id.activity_parentsmessage), Gravity.BOTTOM, 0, 0);
				// The popup's click listener is replaced on every long press, so it deletes the id
				// of the last row pressed.
				vpopupView.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						ProgressUtil.show(Receive_ParentsMessage.this,"正在执行删除任务，请稍候!");
						//数据库删除家长通知项
						HashMap<String, String> requestParams = new HashMap<String, String>();
						requestParams.put("ukey", ShareData.getShareStringData("ukey"));
						requestParams.put("type", "2");           //1:学校  2:家长
						requestParams.put("target", "2");
						// Only this one notice id goes in nids.
						requestParams.put("nids", schoolNoticeId+"");
						Log.i("","");
						new DeleteParentsMessageTask(Receive_ParentsMessage.this).execute(requestParams);
					}
				});
				adapter.notifyDataSetChanged();
				return true;
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			// Back brings up the home screen and is consumed, so the screen is kept, not finished.
			Intent home = new Intent(Intent.ACTION_MAIN);
    		home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
    		home.addCategory(Intent.CATEGORY_HOME); 
    		startActivity(home);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		Log.i("MyInfo","------------------------------------------接收家长通知Receive_ParentsMessage");
		// Clearing the statics lets the next instance start at page 1 with no row picked.
		ENDPAGE=1;
		CURRENT_ITEM_POSITION=-1;
	    super.onDestroy();
	}
}
