/*
 * Subclass of the platform Switch with only the layout-inflation constructor, so it can only be
 * built from XML.
 */
package com.rentavel.teacher.customView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 开关控件（登录界面的“记住密码”）。A click toggles the state before the click listener or
 * android:onClick runs, so the handler reads the new state with isChecked().
 */
public class Switch extends android.widget.Switch {

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
