/*
 * Base screen with a main-thread Handler and an empty click handler for subclasses to override.
 */
package com.rentavel.teacher.activity;

import android.os.Handler;
import android.view.View;

import com.actionbarsherlock.app.SherlockActivity;

public class BaseActivity2 extends SherlockActivity implements View.OnClickListener {
	protected Handler mHandler = new Handler();

	@Override
	public void onClick(View v) {

	}
}
