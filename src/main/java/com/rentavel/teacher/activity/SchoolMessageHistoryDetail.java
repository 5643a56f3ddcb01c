/*
 * Shows one sent school notice: the title, read count, creation time, receivers and plain content
 * come from intent extras and fill the views at once, then a request keyed by the notice id
 * fetches the full HTML content and image links. onCreate fixes the order: views are bound and the
 * gallery margin is set before initData reads the extras, and the request goes out last.
 * refreshView swaps in the HTML text and, when image paths come back, fills the URL arrays and
 * gives the gallery an adapter. Tapping a thumbnail opens the full-size pager at that index.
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
import com.rentavel.teacher.model.GetSchoolMessageHistoryContentTask;
import com.rentavel.teacher.utils.Const;
import com.rentavel.teacher.utils.ProgressUtil;
import com.rentavel.teacher.utils.ShareData;
import com.rentavel.teacher.widgets.CopyText;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;

public class SchoolMessageHistoryDetail extends com.rentavel.teacher.image.BaseActivity {

	private TextView tv_title;
	private TextView tv_readTimes;
	private TextView tv_createTime;
	private TextView tv_receiverNames;
	private CopyText tv_content;
	private Gallery gy_images;
	private ActionBar actionBar;
	/**
	 * The three arrays are filled together by refreshView, index i of each coming from the i-th
	 * returned image path.
	 */
	private String[] smallImageUrl;
	private String[] largeImageUrl;
	private String[] nativeImageUrl;
	private DisplayImageOptions options;
	/**
	 * True when the intent says the notice has images; decides the gallery's visibility and
	 * whether an empty image list is reported as a failure.
	 */
	private boolean imageFlag;
	/**
	 * Notice id from the intent, 0 when the extra is missing; sent as the nids request value.
	 */
	private int noticeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_schoolmessage_history_detail);
		saveActivity();
		initView();
		initData();
		// Must run after initData: the request uses noticeId, and refreshView reads imageFlag and
		// options.
		getContentData();
		addListener();
	}

	private void getContentData() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ukey", ShareData.getShareStringData("ukey"));
		map.put("type", "1");
		map.put("nids", noticeId + "");
		map.put("target", "1");
		// The dialog stays up until refreshView hides it as its first step.
		ProgressUtil.show(this, "内容获取中，请稍后");
		new GetSchoolMessageHistoryContentTask(SchoolMessageHistoryDetail.this).execute(map);
		
	}

	private void saveActivity() {
		MyApplication myApplication = (MyApplication) getApplication();
		myApplication.addActivity(SchoolMessageHistoryDetail.this);
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.send_schoolMessage_history_detail_title);
		tv_readTimes = (TextView) findViewById(R.id.send_schoolMessage_history_detail_readTimes);
		tv_createTime = (TextView) findViewById(R.id.send_schoolMessage_history_detail_createTime);
		tv_receiverNames = (TextView) findViewById(R.id.send_schoolMessage_history_detail_receiverNames);
		tv_content = (CopyText) findViewById(R.id.send_schoolMessage_history_detail_content);
		tv_content.setMovementMethod(LinkMovementMethod.getInstance());// 使超链接可点击
		gy_images = (Gallery) findViewById(R.id.send_schoolmessage_history_detail_gallery);
		// Sets the gallery's left margin now, before any adapter is attached.
		alignGalleryToLeft(gy_images);
		actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.actionbar_bg));
		actionBar.setTitle("学校通知");
		actionBar.setDisplayHomeAsUpEnabled(true);// 设置返回键
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setIcon(R.drawable.notify_his_icon);
	}

	private void initData() {
		Intent intent = getIntent();
		tv_title.setText(intent.getStringExtra("title"));
		// Plain-text content shown until refreshView replaces it with the parsed HTML.
		tv_content.setText(intent.getStringExtra("content"));
		tv_readTimes.setText(intent.getStringExtra("readTimes"));
		tv_createTime.setText(intent.getStringExtra("createTime"));
		tv_receiverNames.setText("接收人：" + intent.getStringExtra("receiverNames"));
		imageFlag = intent.getBooleanExtra("imageFlag", false);// 是否有图片
		// Without images the gallery is GONE, so it takes no space in the layout.
		if (imageFlag == false) {
			gy_images.setVisibility(View.GONE);
		} else if (imageFlag == true) {
			gy_images.setVisibility(View.VISIBLE);
		}
		noticeId = intent.getIntExtra("noticeId", 0);
		
		// Shared by every gallery cell: placeholder drawables for loading, an empty URI and
		// failure, memory and disk caching, EXIF orientation, and RGB_565 bitmaps at 2 bytes per
		// pixel instead of ARGB_8888's 4.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_no_image)
		.showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error)
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		// Sets up the image loader singleton with default settings before any gallery cell asks it
		// to load.
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(this));
		
		
	}
	
	/**
	 * A null result or null content shows the content-failure toast. Otherwise the HTML content
	 * replaces the plain text from the intent, and a null or empty image list leaves the gallery
	 * without an adapter, with the image-failure toast only when the notice has images.
	 */
	@SuppressLint("NewApi") public void refreshView(ImageDetails result){
		ProgressUtil.hide();
		if(result==null){
			Toast.makeText(SchoolMessageHistoryDetail.this, "内容获取失败，请稍后重试", Toast.LENGTH_LONG).show();
		}else{
			String content=result.getContent();
			if(content!=null){
				tv_content.setText(Html.fromHtml(content));
				ArrayList<ImagePath> imagePaths=result.getImagePaths();
				if(imagePaths!=null&&imagePaths.size()!=0){
					// Each array is sized to the path count, e.g. 3 paths give three 3-slot arrays
					// indexed 0..2, matching gallery positions.
					smallImageUrl=new String[imagePaths.size()];
					largeImageUrl=new String[imagePaths.size()];
					nativeImageUrl=new String[imagePaths.size()];
					for(int i=0;i<imagePaths.size();i++){
						ImagePath imagePath=imagePaths.get(i);
						smallImageUrl[i]=imagePath.getSmallUrl();
						largeImageUrl[i]=imagePath.getLargeUrl();
						nativeImageUrl[i]=imagePath.getNativePath();
					}
					// Set only after the arrays are filled, because the adapter's count and views
					// read largeImageUrl.
					gy_images.setAdapter(new ImageGalleryAdapter());	
				}else if(imageFlag){
					Toast.makeText(SchoolMessageHistoryDetail.this, "图片获取失败，请稍后重试", Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(SchoolMessageHistoryDetail.this, "内容获取失败，请稍后重试", Toast.LENGTH_LONG).show();
			}
		}
	}

	private void addListener() {
		gy_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The gallery position equals the index into largeImageUrl, so the pager opens on
				// the tapped image.
				startImagePagerActivity(position);
			}
		});
	}

	private void startImagePagerActivity(int position) {
		Intent intent = new Intent(this, ImagePagerActivity2.class);
		// The whole large-URL array goes to the pager; the position picks which image it shows
		// first.
		intent.putExtra(Const.Extra.IMAGES,largeImageUrl);
		intent.putExtra(Const.Extra.IMAGE_POSITION, position);
		startActivity(intent);
	}

	/**
	 * 图片展示Gallery适配器
	 */
	private class ImageGalleryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Follows largeImageUrl, which holds at least one URL whenever this adapter exists.
			return largeImageUrl.length;
		}

		@Override
		public Object getItem(int position) {
			// Item and id are just the position; the URL arrays are indexed by it.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ImageView imageView = (ImageView) convertView;
			// A new wrapper is built on every call, and it is what the gallery receives.
			RelativeLayout borderImg=new RelativeLayout(SchoolMessageHistoryDetail.this);
			if (imageView == null) {
				imageView = (ImageView) getLayoutInflater().inflate(
						R.layout.item_gallery_image, parent, false);
				imageView.setScaleType(ImageView.ScaleType.CENTER);// 居中
				// 设置gallery中每张图片的边框
				borderImg.setPadding(2, 2, 2, 2);
				// With the 2-pixel padding set above, this background shows as a frame around the
				// image.
				borderImg.setBackgroundResource(R.drawable.bg_gallery);
				borderImg.addView(imageView);
			}
			// Loads the large URL through the inherited imageLoader; options supply the
			// placeholders while it loads.
			imageLoader.displayImage(largeImageUrl[position], imageView, options);
			return borderImg;
		}
	}

	private void alignGalleryToLeft(Gallery gallery) {
		// 这个方法要在setAdapter方法调用之前进行
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Window width in pixels; the getsize results below are pixels too.
		int windowWidth = wm.getDefaultDisplay().getWidth();// 窗体宽度
		int bitmapWidth = getsize(105);// 图片宽度
		int margin_left = getsize(10);// 左边距
		int margin_left_value;
		// Example at density 2.0: getsize(105) = 234 and getsize(10) = 44, so a 720-pixel window
		// takes the else branch, 720 - 234 - 88 = 398. A window no wider than 234 uses the
		// centered form instead, e.g. 200/2 - 234/2 - 44 = 100 - 117 - 44 = -61.
		if (windowWidth <= bitmapWidth) {
			margin_left_value = windowWidth / 2 - bitmapWidth / 2 - margin_left;
		} else {
			margin_left_value = windowWidth - bitmapWidth - margin_left * 2;
		}

		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) gallery
				.getLayoutParams();
		// Only the left margin changes; the other three keep their layout values. The result is
		// negated, so 398 becomes -398 and pulls the gallery's left edge past the screen edge,
		// while -61 becomes a +61 margin.
		mlp.setMargins(-margin_left_value, mlp.topMargin, mlp.rightMargin,
				mlp.bottomMargin);
	}

	public int getsize(int size) {
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		float density = dm.density;
		// Converts dp to pixels rounded to nearest (+0.5), then adds a fixed 24 pixels; at density
		// 1.5, getsize(10) = (int)(15 + 0.5 + 24) = 39.
		return (int) (size * density + 0.5 + 24);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up/home closes this screen; the item is still passed to super afterwards.
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
