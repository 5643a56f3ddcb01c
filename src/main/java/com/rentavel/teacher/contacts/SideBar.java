/*
 * A vertical index strip that draws the 27 entries of letters evenly over its height and turns
 * touches into entries. dispatchTouchEvent maps the touch height to an index and tells the
 * listener and the optional TextView only when the index changes. On release or cancel it clears
 * the choice. onDraw highlights the chosen index, and the strip consumes every touch itself.
 */
package com.rentavel.teacher.contacts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引条：A-Z 和 #。触摸时把所在字母报告给监听器，并在 TextView 中放大显示。
 */
public class SideBar extends View {
	public static final String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
			"V", "W", "X", "Y", "Z", "#" };
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/** 当前选中字母的下标，-1 为没有 */
	private int choose = -1;
	private Paint paint = new Paint();
	private TextView mTextDialog;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * 设置触摸时显示当前字母的 TextView
	 */
	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		float singleHeight = (float) getHeight() / letters.length;
		// Text fills 80% of a row, capped at 14sp. A 540 px bar gives 20 px rows and 16 px text
		// unless 14sp is smaller.
		paint.setTextSize(Math.min(singleHeight * 0.8f, 14 * getResources().getDisplayMetrics().scaledDensity));
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == choose ? Color.rgb(0x33, 0x99, 0xFF) : Color.rgb(0x66, 0x66, 0x66));
			paint.setFakeBoldText(i == choose);
			// Ascent is negative, so subtracting half of descent plus ascent moves the baseline
			// down until the text's vertical centre sits on the row's centre.
			float y = singleHeight * i + singleHeight / 2 - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(letters[i], width / 2f, y, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Maps y to a row: y 250 on a 540 px bar gives 250/540*27, truncated to 12, which is "M".
		// A drag below the bar gives 27 or more, and one well above it gives a negative index; the
		// range check below ignores both.
		int c = (int) (event.getY() / getHeight() * letters.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
		} else {
			setBackgroundColor(Color.argb(0x40, 0, 0, 0));
			// Only a change of row fires the listener, so dragging within one letter reports it
			// once.
			if (c != choose && c >= 0 && c < letters.length) {
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(letters[c]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(letters[c]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				choose = c;
			}
		}
		invalidate();
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
