/*
 * Shows history notices as two swipeable pages, each the window of an embedded activity
 * (SchoolMessageHistory, ParentsMessageHistory) started through a LocalActivityManager, with
 * action bar tabs kept in step with the pager. Selecting a tab moves the pager. Selecting a page
 * records its index in position and selects the matching tab. The 编辑 menu item picks a send screen
 * from that index and finishes this activity. The lifecycle callbacks forward to the manager so
 * the embedded activities are resumed, paused and destroyed along with this one.
 */
package com.rentavel.teacher.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.rentavel.teacher.MyApplication;
import com.rentavel.teacher.R;
import com.rentavel.teacher.widgets.ViewPagerAdapter;

import java.util.ArrayList;

/**
 * @function <p>教师历史通知消息
 */
public class MessageHistroy extends SherlockActivity implements ActionBar.TabListener {

    private ViewPager mViewPager;

    private ActionBar actionBar;

    private String[] tabs;

    private LocalActivityManager manager = null;

    private MyApplication myApplication;

    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.historymessage_tab);
        saveActivity();
        // The second argument puts the manager in single mode, so at most one embedded activity is
        // kept resumed at a time.
        manager = new LocalActivityManager(this, true);
        // Must run before initView, because getView starts the embedded activities through this
        // manager, and savedInstanceState restores their state.
        manager.dispatchCreate(savedInstanceState);
        initView();
    }

    private void saveActivity() {
        myApplication = ((MyApplication) getApplication());
        myApplication.addActivity(this);
    }

    private void initView() {
        actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg));
        actionBar.setIcon(R.drawable.notify_his_icon);
        actionBar.setTitle("通知");
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setDisplayHomeAsUpEnabled(true);
        initTabs();
        initViewPagers();
    }

    /**
     * @function <p>初始化标签
     */
    private void initTabs() {
        // initTabs runs once per onCreate while tabs is still null, so the tabs are built exactly
        // once from the history_tabs string array.
        actionBar.removeAllTabs();
        if (tabs == null) {
            //获取标签文字信息
            tabs = getResources().getStringArray(R.array.history_tabs);
            //对文本添加选项卡
            for (int i = 0; i < tabs.length; i++) {
                //添加一个布局
                View customView = LayoutInflater.from(this).inflate(R.layout.tab_title, null);
                ActionBar.Tab tab = actionBar.newTab();
                tab.setText(tabs[i]);
                TextView titleTV = (TextView) customView.findViewById(R.id.action_custom_title);
                titleTV.setText(tabs[i]);
                // The tab shows only the TextView found inside the inflated tab_title layout,
                // carrying the same text as the tab.
                tab.setCustomView(titleTV);
                tab.setTabListener(this);
                actionBar.addTab(tab);
            }
        }
    }

    /**
     * @function <p>初始化ViewPagers
     */
    private void initViewPagers() {
        ArrayList<View> list = new ArrayList<View>();
        mViewPager = (ViewPager) findViewById(R.id.historymessage_viewpager);
        //添加第一个选项卡中添加view
        Intent schoolMessageIntent = new Intent(MessageHistroy.this, SchoolMessageHistory.class);
        // Page order fixes the meaning of position: page 0 is the school history and page 1 the
        // parents history, which onOptionsItemSelected relies on. The id strings key each embedded
        // activity in the manager.
        list.add(getView("schoolMessage_history", schoolMessageIntent));
        //添加家长选项卡中添加view
        Intent parentsMessageIntent = new Intent(MessageHistroy.this, ParentsMessageHistory.class);
        list.add(getView("parentsMessage_history", parentsMessageIntent));
        mViewPager.setAdapter(new ViewPagerAdapter(list));
        mViewPager.setCurrentItem(0);   //默认选中的项
        // This listener keeps position and the selected tab in step when the user swipes.
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //新建编辑菜单
        menu.add("编辑")
                .setIcon(R.drawable.notify_his_editor)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        CharSequence menuItemTitle = item.getTitle();
        // The home (up) item is checked first. The edit item was added without an id, so it is
        // recognised by its title text instead.
        if (item.getItemId() == android.R.id.home) {//返回键
            finish();
        } else if (menuItemTitle.equals("编辑")) {
            // position defaults to 0, so before any swipe the edit item opens the teachers send
            // screen. Either branch finishes this history screen after starting the next one.
            if (position == 0) {
                Intent intent = new Intent(MessageHistroy.this, Send_TeachersMessage.class);
                startActivity(intent);
                finish();
            } else if (position == 1) {
                Intent intent = new Intent(MessageHistroy.this, Send_ParentsMessage.class);
                startActivity(intent);
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * @function <p>将内容转换为View显示
     */
    private View getView(String id, Intent intent) {
        // The Window returned by startActivity supplies its decor view, which becomes one
        // ViewPager page.
        return manager.startActivity(id, intent).getDecorView();
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Tabs are added in initTabs before mViewPager is assigned, so a selection callback fired
        // while a tab is added finds it still null.
        if (mViewPager != null) {
            mViewPager.setCurrentItem((tab.getPosition()));
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        manager.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isFinishing tells the manager whether the embedded activities are being finished too, or
        // only paused.
        manager.dispatchPause(isFinishing());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing isFinishing lets the manager decide whether the embedded activities are finished
        // or only destroyed with this one.
        manager.dispatchDestroy(isFinishing());
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // The parameter shadows the outer field, so the outer class is named explicitly to
            // store the page index.
            MessageHistroy.this.position = position;
            // Selecting the tab fires onTabSelected, which sets the pager to the page it already
            // shows, so there is no further callback loop.
            actionBar.selectTab(actionBar.getTabAt(position));
        }
    }

}
