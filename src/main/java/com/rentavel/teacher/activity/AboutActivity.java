/*
 * Shows a screen with an up button and one text line made of a fixed prefix plus the installed
 * package's versionName. On creation it registers itself with the application object, and it
 * closes when the up item is chosen.
 */
package com.rentavel.teacher.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.rentavel.teacher.MyApplication;
import com.rentavel.teacher.R;

/**
 * 关于我们：应用名称和版本
 * 
 * @category 其他
 */
public class AboutActivity extends BaseActivity2 {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		((MyApplication) getApplication()).addActivity(this);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("关于我们");
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.actionbar_bg));
		TextView tv_version = (TextView) findViewById(R.id.about_version);
		try {
			// The package looked up is this app's own. If the lookup throws, the view keeps
			// whatever text the layout gives it.
			tv_version.setText("版本：" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
