/*
 * Shows the options menu from R.menu.option and registers itself with the application. Only the
 * homework item opens another screen (AssignHomework). The notice, feedback, about and logout
 * items each show a long toast with their own label.
 */
package com.rentavel.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.rentavel.teacher.MyApplication;
import com.rentavel.teacher.R;

/**
 * @function <p>更多选项
 */
public class OptionActivity extends SherlockActivity{

    private MyApplication myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option);
        saveActivity();
    }

    private void saveActivity(){
        myApplication= ((MyApplication) getApplication());
        myApplication.addActivity(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.option, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item ids not listed fall through with no action and are passed on to super.
        switch (item.getItemId()) {
            case R.id.menu_msg:         //通知
                Toast.makeText(OptionActivity.this, "通知", Toast.LENGTH_LONG).show();
                break;
            case R.id.menu_homework:    //布置作业
                // Unlike the send screens opened from the history tabs, this activity stays open
                // underneath AssignHomework.
                Intent intent = new Intent(OptionActivity.this,AssignHomework.class);
                startActivity(intent);
                break;
            case R.id.menu_suggestions: //意见反馈
                Toast.makeText(OptionActivity.this, "意见反馈", Toast.LENGTH_LONG).show();
                break;
            case R.id.menu_about:       //关于我们
                Toast.makeText(OptionActivity.this, "关于我们", Toast.LENGTH_LONG).show();
                break;
            case R.id.menu_logout:      //注销
                Toast.makeText(OptionActivity.this, "注销", Toast.LENGTH_LONG).show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
