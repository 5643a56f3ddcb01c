/*
 * Shows one parent message. The title, content preview, receivers, time, image flag and notice id
 * come from the launching intent, and then the full content is requested by notice id while a
 * progress dialog is shown. refreshView takes the loaded ImageDetails, hides the progress dialog
 * and replaces the preview with the HTML content. When images come back, the gallery gets an
 * adapter over the large image URLs. Tapping an image opens ImagePagerActivity2 at that index with
 * the whole URL array.
 */
package com.rentavel.teacher.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.rentavel.teacher.MyApplication;
import com.rentavel.teacher.R;
import com.rentavel.teacher.entity.ImageDetails;
import com.rentavel.teacher.entity.ImagePath;
import com.rentavel.teacher.image.ImagePagerActivity2;
import com.rentavel.teacher.model.GetParentsMessageHistoryContentTask;
import com.rentavel.teacher.utils.Const;
import com.rentavel.teacher.utils.ProgressUtil;
import com.rentavel.teacher.utils.ShareData;
import com.rentavel.teacher.widgets.CopyText;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;

public class ParentsMessageHistoryDetail extends
		com.rentavel.teacher.image.BaseActivity {
	private ActionBar actionBar;
	private TextView tv_title;
	private CopyText tv_content;
	private TextView tv_sendName;
	private TextView tv_createTime;
	private Gallery gy_images;
	/**
	 * The three arrays are filled together in refreshView, so index i of each comes from the same
	 * ImagePath. Only largeImageUrl is read by the gallery adapter and the pager.
	 */
	private String[] smallImageUrl;
	private String[] largeImageUrl;
	private String[] nativeImageUrl;
	/**
	 * Falls back to 0 when the intent carries no "noticeId"; that value is still sent as "nids".
	 */
	private int noticeId;
	private DisplayImageOptions options;
	private boolean imageFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initData, which writes into the views it looks up.
		// getContentData must follow initData, because it reads noticeId.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schoolnoticedetail);
		saveActivity();
		initView();
		initData();
		getContentData();
		addListener();
	}

	@SuppressLint("NewApi")
	public void refreshView(ImageDetails result) {
		ProgressUtil.hide();
		if (result == null) {
			Toast.makeText(ParentsMessageHistoryDetail.this, "内容获取失败，请稍后重试",
					Toast.LENGTH_LONG).show();
		} else {
			String content=result.getContent();
			if(content!=null){
				tv_content.setText(Html.fromHtml(content));
				ArrayList<ImagePath> imagePaths=result.getImagePaths();
				if(imagePaths!=null&&imagePaths.size()!=0){
					smallImageUrl=new String[imagePaths.size()];
					largeImageUrl=new String[imagePaths.size()];
					nativeImageUrl=new String[imagePaths.size()];
					for(int i=0;i<imagePaths.size();i++){
						ImagePath imagePath=imagePaths.get(i);
						smallImageUrl[i]=imagePath.getSmallUrl();
						largeImageUrl[i]=imagePath.getLargeUrl();
						nativeImageUrl[i]=imagePath.getNativePath();
					}
					// The adapter is set only when images arrived, so with no images the gallery
					// has no items and the click listener never fires.
					gy_images.setAdapter(new ImageGalleryAdapter());
				}else if(imageFlag){
					Toast.makeText(ParentsMessageHistoryDetail.this, "图片获取失败，请稍后重试",
							Toast.LENGTH_LONG).show();
				}
				
			}else{
				Toast.makeText(ParentsMessageHistoryDetail.this, "内容获取失败，请稍后重试",
						Toast.LENGTH_LONG).show();
			}
		
		}
	}

	private void addListener() {
		gy_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				startImagePagerActivity(position);
			}
		});
	}

	private void startImagePagerActivity(int position) {
		Intent intent = new Intent(this, ImagePagerActivity2.class);
		// The pager gets every large URL plus the tapped index, not a single URL.
		intent.putExtra(Const.Extra.IMAGES, largeImageUrl);
		intent.putExtra(Const.Extra.IMAGE_POSITION, position);
		startActivity(intent);
	}

	private void getContentData() {
		// One notice id is sent as "nids", together with the fixed "type" and "target" values and
		// the stored ukey.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ukey", ShareData.getShareStringData("ukey"));
		map.put("type", "2");
		map.put("nids", noticeId + "");
		map.put("target", "1");
		ProgressUtil.show(this, "内容获取中，请稍后");
		new GetParentsMessageHistoryContentTask(this).execute(map);
	}

	private void saveActivity() {
		MyApplication application = (MyApplication) getApplication();
		application.addActivity(this);
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.activity_schoolnoticedetail_title);
		tv_content = (CopyText) findViewById(R.id.activity_schoolnoticedetail_content);
		// Makes links inside the HTML set in refreshView clickable.
		tv_content.setMovementMethod(LinkMovementMethod.getInstance()); 
		tv_sendName = (TextView) findViewById(R.id.activity_schoolnoticedetail_sendName);
		tv_createTime = (TextView) findViewById(R.id.activity_schoolnoticedetail_createTime);
		gy_images = (Gallery) findViewById(R.id.activity_schoolnoticedetail_gallery);
		alignGalleryToLeft(gy_images);
		actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.actionbar_bg));
		actionBar.setTitle("家长通知");
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setIcon(R.drawable.notify_his_icon);
	}

	private void initData() {
		Intent intent = getIntent();
		tv_title.setText(intent.getStringExtra("title"));
		tv_content.setText(intent.getStringExtra("content"));
		tv_sendName.setText("接收人：" + intent.getStringExtra("receiverNames"));
		tv_createTime.setText(intent.getStringExtra("createTime"));

		imageFlag = intent.getBooleanExtra("imageFlag", false);
		if (!imageFlag) {
			gy_images.setVisibility(View.GONE);
		} else {
			if (imageFlag) {
				gy_images.setVisibility(View.VISIBLE);
			}
		}
		noticeId = intent.getIntExtra("noticeId", 0);
		
		
		// Loading, empty-URI and failed images each get their own drawable. Images are cached in
		// memory and on disk and decoded as RGB_565.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_no_image)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoaderConfiguration config = ImageLoaderConfiguration
				.createDefault(this);
		// The shared ImageLoader instance is initialised with default settings every time this
		// screen is created.
		ImageLoader.getInstance().init(config);
	}

	private class ImageGalleryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The item count comes from largeImageUrl, which refreshView always fills before it
			// creates the adapter.
			return largeImageUrl.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = (ImageView) convertView;
			RelativeLayout borderImg = new RelativeLayout(
					ParentsMessageHistoryDetail.this);
			if (imageView == null) {
				imageView = (ImageView) getLayoutInflater().inflate(
						R.layout.item_gallery_image, parent, false);
				imageView.setScaleType(ImageView.ScaleType.CENTER);
				borderImg.setPadding(2, 2, 2, 2);
				borderImg.setBackgroundResource(R.drawable.bg_gallery);
				borderImg.addView(imageView);
			}
			// Cells load the large URL; the small URLs are not used here.
			imageLoader.displayImage(largeImageUrl[position], imageView,
					options);
			return borderImg;
		}
	}

	/**
	 * Shifts the gallery left with a negative left margin. For example, on a 1080 px wide screen
	 * at density 3, itemWidth = 339 and margin = 54, so offset = 1080 − 339 − 108 = 633 and the
	 * left margin becomes −633. The first branch applies only when the screen is no wider than one
	 * item.
	 */
	private void alignGalleryToLeft(Gallery gallery) {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		int itemWidth = getsize(105);
		int margin = getsize(10);
		int offset;
		if (screenWidth <= itemWidth) {
			offset = (screenWidth / 2) - (itemWidth / 2) - margin;
		} else {
			offset = screenWidth - itemWidth - (2 * margin);
		}
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) gallery
				.getLayoutParams();

		mlp.setMargins(-offset, mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
	}

	public int getsize(int sizeInDip) {
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		// Multiplies dips by density, adds 0.5 so the int cast rounds, then adds 24 px. For
		// example, at density 2, getsize(10) = (int)(20 + 0.5 + 24) = 44.
		return (int) ((sizeInDip * dm.density) + 0.5 + 24);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up/home closes the screen; the item is still passed on to the superclass afterwards.
			finish();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
