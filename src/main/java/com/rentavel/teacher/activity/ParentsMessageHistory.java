/*
 * Lists the parent notices this teacher has sent, ten per page, in a pull-up-to-load list whose
 * rows build up page by page. initData puts the user key, page number, page size and fixed type
 * and target values in a map and runs GetParentsMessageHistoryTask. refreshView appends each page
 * that comes back. A long press shows a bottom popup, and tapping it runs
 * DeleteParentsMessageHistoryTask for that notice, whose result deleteNotice applies to the list.
 * ENDPAGE and CURRENT_ITEM_POSITION are static, so they outlive any one instance and are reset in
 * onDestroy.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.rentavel.teacher.MyApplication;
import com.rentavel.teacher.R;
import com.rentavel.teacher.entity.ParentsMessage;
import com.rentavel.teacher.model.DeleteParentsMessageHistoryTask;
import com.rentavel.teacher.model.GetParentsMessageHistoryTask;
import com.rentavel.teacher.utils.ProgressUtil;
import com.rentavel.teacher.utils.ShareData;
import com.rentavel.teacher.widgets.ParentsMessageAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @function <p>家长历史通知
 */
public class ParentsMessageHistory extends BaseActivity {

    private PullToRefreshListView mPullRefreshListView;

    private ListView actualListView;

    private PopupWindow mPopupWindow;

    private View vpopupView;

    //最后加载的页码，默认为1
    private static int ENDPAGE = 1;

    //当前项的位置
    public static int CURRENT_ITEM_POSITION = -1;

    //消息记录
    private ArrayList<ParentsMessage> parentsMessageList;

    //适配器
    private ParentsMessageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parentsmessagehistory);
        refreshListener();
        saveActivity();
        init();
        inintPopupWindow();
        // Page 1 makes initData reset ENDPAGE to 1 and show the blocking progress dialog.
        initData(1, 10);     //从第一页开始，每页10项
    }

    /**
     * @function <p>刷新监听
     */
    private void refreshListener() {
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.activity_parentsmessagehistory_pull_refresh_list);

        // Only pulling up from the bottom triggers loading, so the list can grow but is never
        // reloaded from the top.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Update the LastUpdatedLabel
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_ABBREV_ALL
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                //加载下一页
                ENDPAGE++;
                // ENDPAGE is raised before the request, and refreshView lowers it again on an
                // empty result. Example: pages 1 and 2 are loaded, so ENDPAGE is 2. A pull asks
                // for page 3. If page 3 is empty, ENDPAGE returns to 2, and the next pull asks for
                // page 3 again.
                initData(ENDPAGE, 10);
            }
        });
    }

    /**
     * @function <p>保存当前活动
     */
    private void saveActivity() {
        //保存当前的活动
        MyApplication myApplication = (MyApplication) getApplication();
        myApplication.addActivity(this);
    }

    /**
     * @function <p>初始化ListView
     */
    private void init() {
        // The pull-to-refresh widget wraps a ListView, and the click listeners and adapter go on
        // that inner list.
        actualListView = mPullRefreshListView.getRefreshableView();
        actualListView.setOnItemClickListener(new MyOnItemClickListener());
        actualListView.setOnItemLongClickListener(new MyOnItemLongClickListener());
        parentsMessageList = new ArrayList<ParentsMessage>();
        // The adapter is built on the same list object that refreshView later appends to.
        adapter = new ParentsMessageAdapter(ParentsMessageHistory.this, parentsMessageList);
        actualListView.setAdapter(adapter);
    }

    /**
     * @function <p>初始化弹出窗口
     */
    private void inintPopupWindow() {
        vpopupView = LayoutInflater.from(this).inflate(R.layout.custom_popupwindow, null);
        // The last argument makes the popup focusable, so its content view can receive the back
        // key handled below.
        mPopupWindow = new PopupWindow(vpopupView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A background drawable is set because older Android PopupWindow only dismisses on an
        // outside touch when it has one.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.getContentView().setFocusableInTouchMode(true);
        mPopupWindow.getContentView().setFocusable(true);
        mPopupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //如果是返回键
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                    // Only the first key-down of the back key is consumed and closes the popup.
                    // Other keys return false and are left to the system.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * @param currentPage,pageSize
     * @function <p>获取服务器数据,每次加载1页数据
     */
    private void initData(int currentPage, int pageSize) {
        // Later pages rely on the pull indicator instead of the progress dialog.
        if (currentPage == 1) {
            ENDPAGE = 1;
            ProgressUtil.show(ParentsMessageHistory.this, "正在获取数据，请稍后");
        }
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // The empty-string prefix turns a null ukey into the text null rather than a null map
        // value.
        hashMap.put("ukey", "" + ShareData.getShareStringData("ukey"));
        hashMap.put("cp", "" + currentPage);  //页码
        hashMap.put("ps", "" + pageSize);     //每页大小
        hashMap.put("type", "" + 2);
        hashMap.put("target", "" + 1);
        GetParentsMessageHistoryTask task = new GetParentsMessageHistoryTask(ParentsMessageHistory.this);
        task.execute(hashMap);
    }

    /**
     * @param content
     * @function <p>吐丝封装
     */
    public void toastHint(String content) {
        // The progress dialog is hidden before the toast, so toasts from deleteNotice also end any
        // running spinner.
        ProgressUtil.hide();
        Toast.makeText(ParentsMessageHistory.this, content, Toast.LENGTH_SHORT).show();
    }

    /**
     * @param result
     * @function <p>刷新界面
     */
    public void refreshView(ArrayList<ParentsMessage> result) {
        // Results are appended rather than replacing the list, so each pulled page is added below
        // the earlier ones.
        if (result != null && result.size() > 0) {
            parentsMessageList.addAll(result);
            adapter.setParentsMessageList(parentsMessageList);
            adapter.notifyDataSetChanged();
            ProgressUtil.hide();
        } else {
            ENDPAGE--;  //没有获取到数据
        }
    }

    public void onRefreshComplete() {
        // This stops the pull-up indicator separately from refreshView, so the indicator ends even
        // when a page adds nothing.
        mPullRefreshListView.onRefreshComplete();
    }

    /**
     * @param flag
     * @function <p>删除结果处理，刷新页面
     */
    public void deleteNotice(int flag) {
        // The progress dialog and the popup close whether or not the delete succeeded.
        ProgressUtil.hide();
        mPopupWindow.dismiss();
        // A flag of 1 means success. Only then is the row removed, using the index saved at the
        // long press, and that index is reset to -1 afterwards.
        if (flag == 1) {
            adapter.removeItem(CURRENT_ITEM_POSITION); //刷新界面
            CURRENT_ITEM_POSITION = -1;
            toastHint("删除家长历史通知成功");
            Log.i("MyInfo", "数据库删除家长历史通知成功");
        } else {
            toastHint("数据库删除家长历史通知失败,请重新尝试！");
            Log.i("MyInfo", "数据库删除家长历史通知失败");
        }
    }

    /**
     * @function <p>点击ListView
     */
    public class MyOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The detail extras come from the tapped row's ViewHolder tag, so they carry the text
            // shown in the row rather than values read from parentsMessageList.
            ParentsMessageAdapter.ViewHolder viewHolder = (ParentsMessageAdapter.ViewHolder) view.getTag();
            Intent intent = new Intent(ParentsMessageHistory.this, ParentsMessageHistoryDetail.class);
            intent.putExtra("title", "" + viewHolder.title.getText().toString());
            intent.putExtra("readTimes", "" + viewHolder.readTimes.getText().toString());
            intent.putExtra("createTime", "" + viewHolder.createTime.getText().toString());
            intent.putExtra("receiverNames", viewHolder.receiverName);
            intent.putExtra("imageFlag", viewHolder.imageFlag);
            intent.putExtra("noticeId", viewHolder.id);
            startActivity(intent);
        }
    }

    /**
     * @function <p>长按ListView
     */
    public class MyOnItemLongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            ParentsMessageAdapter.ViewHolder viewHolder = (ParentsMessageAdapter.ViewHolder) view.getTag();
            //保存当前项的位置
            CURRENT_ITEM_POSITION = position - 1;
            //当前历史家长通知编号
            final int schoolNoticeId = viewHolder.id;
            mPopupWindow.showAtLocation(findViewById(R.id.activity_parentsmessagehistory), Gravity.BOTTOM, 0, 0);
            // The whole popup view is the delete button. Each long press replaces this listener,
            // so a tap deletes the notice captured by the most recent long press.
            vpopupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //数据库删除任务
                    ProgressUtil.show(ParentsMessageHistory.this, "正在执行删除任务，请稍候!");
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("ukey", ShareData.getShareStringData("ukey"));
                    hashMap.put("type", "" + 2);
                    hashMap.put("target", "" + 1);
                    // nids carries the single notice id captured from the long-pressed row's
                    // ViewHolder.
                    hashMap.put("nids", "" + schoolNoticeId);  //通知id
                    DeleteParentsMessageHistoryTask task = new DeleteParentsMessageHistoryTask(ParentsMessageHistory.this);
                    task.execute(hashMap);
                }
            });
            adapter.notifyDataSetChanged();
            // Returning true consumes the long press, so the item click does not also open the
            // detail screen.
            return true;
        }
    }

    @Override
    protected void onDestroy() {
        // Both static fields are reset here because they otherwise keep their values for the next
        // instance of this screen.
        CURRENT_ITEM_POSITION = -1;
        ENDPAGE = 1;
        super.onDestroy();
    }
}
