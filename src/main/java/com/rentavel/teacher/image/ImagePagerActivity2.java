/*
 * Shows a swipeable, full-screen gallery of images whose URIs arrive in the launching intent's
 * extras, starting at a given index. onCreate builds the pager, the action bar and one shared set
 * of display options, then hands the URI array to an inner adapter. The adapter creates each page
 * on demand as a zoomable PhotoView with a centred spinner, and starts an asynchronous load whose
 * callbacks hide the spinner. The current page index is saved on state loss and takes priority
 * over the intent's index on re-creation.
 */
package com.rentavel.teacher.image;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.rentavel.teacher.R;
import com.rentavel.teacher.utils.Const;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import uk.co.senab.photoview.PhotoView;

public class ImagePagerActivity2 extends BaseActivity {
	private static final String STATE_POSITION = "STATE_POSITION";
	ViewPager pager;
	DisplayImageOptions options;
	private ActionBar actionbar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The pager is built in code and is itself the whole content view, so no layout file is
		// involved.
		pager= new HackyViewPager(this);
		setContentView(pager);
		initActionBar();  //初始化ActionBar
		
		Bundle bundle = getIntent().getExtras();
		assert bundle != null;
		String[] imageUrls = bundle.getStringArray(Const.Extra.IMAGES);
		// Defaults to the first page when the extra is absent.
		int pagerPosition = bundle.getInt(Const.Extra.IMAGE_POSITION, 0);  //得到定位 position
		// After a rotation or process restore the saved page wins: if the intent asked for page 3
		// and the user had swiped to 5, the gallery reopens on 5.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}

		// Built once and shared by every page. RGB_565 stores 2 bytes per pixel instead of 4,
		// which halves bitmap memory at the cost of alpha. EXACTLY scales to the view size, and
		// each image fades in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error)
				.resetViewBeforeLoading(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();

		// setCurrentItem runs after setAdapter because the pager can only select a page once it
		// knows the page count.
		pager.setAdapter(new ImagePagerAdapter(imageUrls));
		pager.setCurrentItem(pagerPosition);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Read back under the same key in onCreate.
		outState.putInt(STATE_POSITION, pager.getCurrentItem());
	}

	/**
	 * Page count equals the URI array length; pages are created and destroyed by the pager as the
	 * user swipes.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private String[] images;
		private LayoutInflater inflater;

		ImagePagerAdapter(String[] images) {
			this.images = images;
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// Each page is a FrameLayout holding the PhotoView with the spinner centred on top;
			// the frame is both the attached view and the key object the pager keeps.
			final FrameLayout frame = new FrameLayout(view.getContext());
			final PhotoView photoView = new PhotoView(view.getContext());
			final ProgressBar spinner = new ProgressBar(view.getContext());

			frame.addView(photoView);
			FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			fp.gravity = Gravity.CENTER;
			frame.addView(spinner,fp);
			String path = images[position];
			// An entry that is exactly "add" gets the frame and spinner but no image load.
			if ( !path.equals("add")){
				// The FILE-scheme wrapping is only in the log text; displayImage below receives
				// the raw path.
				Log.i("MyInfo", "ImagePagerActivity1.instantiateItem.path=  "+ImageDownloader.Scheme.FILE.wrap(path));
				imageLoader.displayImage(path, photoView, options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						spinner.setVisibility(View.VISIBLE);
					}
	
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						spinner.setVisibility(View.GONE);
					}
	
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						spinner.setVisibility(View.GONE);
					}
				});
			}

			// Returning the same frame that was added lets isViewFromObject match by identity and
			// lets destroyItem remove it.
			view.addView(frame, 0);
			return frame;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved, and restoreState ignores input, so pages are rebuilt from
			// the intent's URIs.
			return null;
		}
	}

	/**
	 * 初始化 ActionBar 的时候,调用的该方法
	 */
	private void initActionBar() {
		actionbar = getSupportActionBar();
		actionbar.setTitle("图片查看");
		actionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg));
		actionbar.setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case android.R.id.home:
			// The Up button closes the gallery with RESULT_CANCELED; the call still falls through
			// to the superclass.
			this.setResult(RESULT_CANCELED);
			this.finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
