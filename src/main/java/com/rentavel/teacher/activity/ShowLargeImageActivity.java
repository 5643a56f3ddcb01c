/*
 * Shows a set of images full size in a ViewPager, one page per image. onCreate reads the URL
 * array, the local path array and the start index from the intent, shows a spinner, and starts
 * GetLargeImageTask with both arrays. The two public methods receive the outcome, and both hide
 * the spinner.
 */
package com.rentavel.teacher.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.rentavel.teacher.MyApplication;
import com.rentavel.teacher.R;
import com.rentavel.teacher.model.GetLargeImageTask;
import com.rentavel.teacher.utils.ProgressUtil;
import com.rentavel.teacher.widgets.ViewPagerAdapter;

import java.util.ArrayList;

/**
 * 查看大图。Intent中"largeImageUrl"为大图地址数组，"nativeImageUrl"为同序的本地缓存路径数组，
 * "position"为先显示的一张
 */
public class ShowLargeImageActivity extends BaseActivity2 {

	private ViewPager vp_images;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showlargeimage);
		((MyApplication) getApplication()).addActivity(this);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("查看大图");
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.actionbar_bg));
		vp_images = (ViewPager) findViewById(R.id.showlargeimage_pager);

		String[] largeImageUrl = getIntent().getStringArrayExtra("largeImageUrl");
		String[] nativeImageUrl = getIntent().getStringArrayExtra("nativeImageUrl");
		// Defaults to the first page. The index is applied only after the bitmaps arrive, because
		// the pager has no adapter before then.
		position = getIntent().getIntExtra("position", 0);
		ProgressUtil.show(this, "正在加载大图，请稍后");
		new GetLargeImageTask(this).execute(largeImageUrl, nativeImageUrl);
	}

	/** 大图加载完成，每张一页 */
	public void showLargeImage(ArrayList<Bitmap> bitmaps) {
		ProgressUtil.hide();
		ArrayList<View> list = new ArrayList<View>();
		// Pages follow the order of the returned list, and position is applied to that order.
		for (Bitmap bitmap : bitmaps) {
			ImageView imageView = new ImageView(this);
			imageView.setImageBitmap(bitmap);
			list.add(imageView);
		}
		vp_images.setAdapter(new ViewPagerAdapter(list));
		vp_images.setCurrentItem(position);
	}

	/** 没有取到大图，提示后关闭 */
	public void showToastImageFild(String hint) {
		ProgressUtil.hide();
		Toast.makeText(this, hint, Toast.LENGTH_SHORT).show();
		// The screen closes because there is nothing to show.
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
