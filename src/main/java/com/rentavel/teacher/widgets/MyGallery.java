/*
 * A plain Gallery subclass with no added behaviour, built from layout XML through its two-argument
 * constructor.
 */
package com.rentavel.teacher.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 通知详情中横向显示图片的 Gallery
 */
@SuppressWarnings("deprecation")
public class MyGallery extends Gallery {

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
