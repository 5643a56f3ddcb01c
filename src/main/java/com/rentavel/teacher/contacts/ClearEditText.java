/*
 * A text field that shows a clear icon on the right whenever it holds text, and empties itself
 * when a touch is released on that icon. The constructor picks and sizes the icon, onTextChanged
 * keeps its visibility in step with the text, and currentVisible records the state for touch
 * handling and getCurrentVisible.
 */
package com.rentavel.teacher.contacts;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带删除按钮的输入框：有内容时右侧显示删除图标，点击图标清空内容。
 */
public class ClearEditText extends EditText {
	private Drawable mClearDrawable;
	private boolean currentVisible;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout's drawableRight, if any, is the icon; otherwise the platform's clear icon.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		}
		// Bounds are needed because setCompoundDrawables draws each drawable with the bounds it
		// already has.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		setClearIconVisible(getText().length() > 0);
	}

	/**
	 * @return 删除图标当前是否显示，即输入框中是否有内容
	 */
	public boolean getCurrentVisible() {
		return currentVisible;
	}

	private void setClearIconVisible(boolean visible) {
		currentVisible = visible;
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
	}

	/**
	 * A touch released over the icon (the right padding strip) clears the text.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (currentVisible && event.getAction() == MotionEvent.ACTION_UP) {
			// The icon spans from the total right padding edge to the plain right padding. For
			// example, width 300, total padding 60 and padding 10 give x between 240 and 290.
			boolean onIcon = event.getX() > getWidth() - getTotalPaddingRight()
					&& event.getX() < getWidth() - getPaddingRight();
			if (onIcon) {
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Also runs while the super constructor sets the layout's text, before the icon exists; the
	 * constructor sets the first state itself.
	 */
	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		if (mClearDrawable != null) {
			setClearIconVisible(text.length() > 0);
		}
	}
}
