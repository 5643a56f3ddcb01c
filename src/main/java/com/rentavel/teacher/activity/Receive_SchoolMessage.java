/*
 * Shows a paged list of notices requested with type 1, ten per page, and fetches the next page
 * whenever the list is pulled up. onCreate finds the pull list, attaches an adapter over
 * listSchoolNotices, builds the delete popup, asks for page 1 and then wires the item clicks. A
 * tap opens SchoolMessageDetail2 and also sends a read request for that notice; a long press
 * remembers the row and offers deletion. updateView, onRefreshComplete, toastHint and deleteNotice
 * apply a loaded page, end the pull animation, show a message and apply a delete result. The
 * static ENDPAGE and CURRENT_ITEM_POSITION are shared across instances and reset in onDestroy.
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
import com.rentavel.teacher.model.DeleteSchoolMessageTask;
import com.rentavel.teacher.model.GetSchoolMessageTask;
import com.rentavel.teacher.model.SchoolNoticeReadInfoTask;
import com.rentavel.teacher.utils.Log;
import com.rentavel.teacher.utils.ProgressUtil;
import com.rentavel.teacher.utils.ShareData;
import com.rentavel.teacher.widgets.SchoolNoticeAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class Receive_SchoolMessage extends BaseActivity{
	// 定义变量
	private PullToRefreshListView mPullRefreshListView;
	private ArrayList<SchoolNotice> listSchoolNotices;
	private SchoolNoticeAdapter adapter;
	/**
	 * Last page asked for; it is static, so every instance shares it. A pull adds one, an empty
	 * result takes one back, and a page-1 load or onDestroy sets it to 1.
	 */
	private static int ENDPAGE=1;//分页
	private PopupWindow mPopupWindow;
	private View vpopupView;
	/**
	 * Index of the long-pressed item for deleteNotice; -1 means none is picked.
	 */
	public static int CURRENT_ITEM_POSITION=-1;
	private ListView actualListView;

	/**
	 * 初始化该 Activity
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_schoolmessage);
		saveActivity();
		// refreshListener must run before initView, which takes the inner ListView from the pull
		// list found here. inintPopupWindow must run before addListener, whose long press shows
		// the popup.
		refreshListener();
		initView();
		inintPopupWindow();
	    // The first load asks for page 1 with 10 rows per page, and every pull keeps the same
	    // size.
	    initData(1,10);
	    addListener();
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
				// For example, with ENDPAGE at 1 after the first load, a pull sets it to 2 and
				// asks for page 2.
				ENDPAGE=ENDPAGE+1;
				initData(ENDPAGE,10);
			}
		});
	}

	private void initView(){
		actualListView = mPullRefreshListView.getRefreshableView();
		listSchoolNotices=new ArrayList<SchoolNotice>();
		adapter=new SchoolNoticeAdapter(Receive_SchoolMessage.this,listSchoolNotices);
		actualListView.setAdapter(adapter);
	}
	
	/**
	 * 长按删除学校通知项对话框初始化
	 */
	private void inintPopupWindow() {
		vpopupView = LayoutInflater.from(this).inflate(
				R.layout.custom_popupwindow, null);
		// Passing true as the last argument makes the popup focusable, which its content view
		// needs in order to get the back key.
		mPopupWindow = new PopupWindow(vpopupView,
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
		// 设置这个属性，就能处理popupwindow外点击，让popupwindow消失
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		// The background drawable, even an empty one, lets the popup close on outside touches.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.getContentView().setFocusableInTouchMode(true);
		mPopupWindow.getContentView().setFocusable(true);

		mPopupWindow.getContentView().setOnKeyListener(
				new OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						// The first down event of back closes the popup and is consumed; repeats
						// and the up event return false, as do all other keys.
						if (keyCode == KeyEvent.KEYCODE_BACK) {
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
	
	public void initData(int currentPage,int pageSize){
		//开启进度条
		if(currentPage==1){
			ENDPAGE=1;
			ProgressUtil.show(Receive_SchoolMessage.this, "正在获取数据，请稍后");
		}
		
		HashMap<String, String> requestParams = new HashMap<String, String>();
		// A null stored key would be sent as the text null once "" is appended.
		requestParams.put("ukey", ShareData.getShareStringData("ukey")+"");
		requestParams.put("target", "2");
		requestParams.put("cp", currentPage+"");
		requestParams.put("ps", pageSize+"");
		// Type 1 here; the delete request below sends the same type.
		requestParams.put("type", 1+"");
		new GetSchoolMessageTask(this).execute(requestParams);

	}
	
	public void updateView(ArrayList<SchoolNotice> schoolNoticeList){
		// An empty or null result undoes the pull's increment. For example, asking for page 4 and
		// getting nothing puts ENDPAGE back to 3, so the next pull asks for page 4 again.
		if(null != schoolNoticeList&&schoolNoticeList.size()>0){
			// New rows go after the old ones, so the list keeps growing across pages.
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
    
	public void toastHint(String toast) {
		ProgressUtil.hide();
		Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Both the progress dialog and the popup close on either outcome. Only flag 1 removes a row,
	 * and it then clears the stored index; any other flag leaves the list as it is and asks the
	 * user to retry.
	 */
	public void deleteNotice(int flag){
		ProgressUtil.hide();
		mPopupWindow.dismiss();
		if (flag==1) {
			// The index removed is the one stored at long-press time, so it must still point at
			// the same row.
			adapter.removeItem(CURRENT_ITEM_POSITION);
			
			CURRENT_ITEM_POSITION=-1;
			
			toastHint("删除学校通知成功");
			Log.i("MyInfo", "数据库删除学校通知成功");
		}else {
			toastHint("数据库删除学校通知失败,请重新尝试！");
			Log.i("MyInfo", "数据库删除学校通知失败");
		}
		
	}
	
	public void addListener(){
		//点击进入学校通知详情
		actualListView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The row's ViewHolder tag supplies the values, so the detail screen gets the text
				// exactly as the row displays it.
				SchoolNoticeAdapter.ViewHolder viewHodler = (SchoolNoticeAdapter.ViewHolder) view.getTag();
				
				Bundle data=new Bundle();
				data.putInt("id",viewHodler.id);
				data.putString("title", viewHodler.title.getText().toString());
				data.putString("senderName", viewHodler.senderName.getText().toString());
				data.putString("createTime", viewHodler.createTime.getText().toString());
				data.putBoolean("imageFlag", viewHodler.imageFlag);
				data.putInt("noticeId", viewHodler.noticeId);
				// Type 1 matches the type this list was fetched with.
				data.putInt("type", 1);
				
				Intent intent = new Intent(Receive_SchoolMessage.this,SchoolMessageDetail2.class);
				intent.putExtra("SchoolMessageToSchoolMessageDetail", data);
			    startActivity(intent);

				// 标记该学校通知为已读
				HashMap<String, String> readParams = new HashMap<String, String>();
				readParams.put("ukey", ShareData.getShareStringData("ukey"));
				readParams.put("nids", viewHodler.id+"");
				new SchoolNoticeReadInfoTask(Receive_SchoolMessage.this).execute(readParams);
			    
			}
			
		});
		//长按删除学校通知项
		actualListView.setOnItemLongClickListener(new OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position - 1 turns the ListView position into the adapter index removed later in
				// deleteNotice.
				CURRENT_ITEM_POSITION=position-1;
				// The tag gives the notice id that the popup's click handler captures for the
				// delete request.
				final SchoolNoticeAdapter.ViewHolder viewHodler = (SchoolNoticeAdapter.ViewHolder) view.getTag();
				final int schoolNoticeId=viewHodler.id;
				mPopupWindow .showAtLocation(findViewById(R.id.activity_schoolmessage), Gravity.BOTTOM, 0, 0);
				// This listener is set again on each long press, so the popup deletes the most
				// recently pressed notice.
				vpopupView.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						ProgressUtil.show(Receive_SchoolMessage.this,"正在执行删除任务，请稍候!");
						//数据库删除学校通知项
						HashMap<String, String> requestParams = new HashMap<String, String>();
						requestParams.put("ukey", ShareData.getShareStringData("ukey"));
						requestParams.put("type", "1");           //1:学校  2:家长
						requestParams.put("target", "2");
						// One notice id per delete request.
						requestParams.put("nids", schoolNoticeId+"");
						Log.i("","");
						new DeleteSchoolMessageTask(Receive_SchoolMessage.this).execute(requestParams);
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
			// Back opens the home screen and is consumed, so the screen is kept, not finished.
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
		// Resetting the statics lets a new instance start from page 1 with nothing picked.
		ENDPAGE=1;
		CURRENT_ITEM_POSITION=-1;
	    super.onDestroy();
 	}

}
