/*
 * Swallowing the exception only skips interception for that one event. The child page still
 * receives it, and later events are handled normally.
 */
package com.rentavel.teacher.image;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for zoomable PhotoView pages. Multi-touch zooming can make ViewPager's
 * onInterceptTouchEvent throw IllegalArgumentException (pointer index out of range); that event
 * is then not intercepted instead of crashing.
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
