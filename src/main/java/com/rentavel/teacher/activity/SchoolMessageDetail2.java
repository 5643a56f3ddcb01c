/*
 * Shows one school notice in detail: header fields come from the launching Intent's bundle, and
 * the body and image URLs are fetched by SchoolNoticeContentTask2. onCreate calls initView,
 * initData and getContentData in that order because the request needs the id and type that
 * initData reads. The task's result arrives in refreshView, which fills the text, copies the image
 * URLs into three parallel arrays and attaches the gallery adapter. Tapping a gallery item opens
 * ImagePagerActivity2 with the large URLs and the tapped index.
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
import com.rentavel.teacher.model.SchoolNoticeContentTask2;
import com.rentavel.teacher.utils.Const;
import com.rentavel.teacher.utils.ProgressUtil;
import com.rentavel.teacher.utils.ShareData;
import com.rentavel.teacher.widgets.MyGallery;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Extends the image package's BaseActivity, whose imageLoader field the gallery adapter uses.
 */
public class SchoolMessageDetail2 extends com.rentavel.teacher.image.BaseActivity {
	private ActionBar actionBar;
	private MyGallery gy_images;
	private TextView tv_title, tv_content, tv_sendName, tv_createTime;
    private DisplayImageOptions options;
    /**
     * Parallel arrays filled in refreshView, where index i of each array comes from the same
     * ImagePath; they stay null until a non-empty image list arrives.
     */
    private String[] smallImageUrl, largeImageUrl, nativeImageUrl;
    /**
     * Both are read from the Intent in initData and sent as "type" and "nids" by getContentData.
     */
    private int type, noticeId;
    private ArrayList<Bitmap> listBmp = new ArrayList<Bitmap>();
    /**
     * Decides whether the gallery is visible and whether an empty image list raises a toast in
     * refreshView.
     */
    private boolean imageFlag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化布局视图
		setContentView(R.layout.activity_schoolnoticedetail);
		// 保存该Activity对象
		saveActivity();
		// 初始化UI控件
		initView();
		// 初始化数据
		initData();
		// 得到通知的内容
		getContentData();
		// 添加事件监听器
		addListener();
	}

	// 保存该Activity对象
	private void saveActivity() {
		MyApplication myApplication = (MyApplication) getApplication();
		myApplication.addActivity(this);
	}

	// 初始化View
	private void initView() {
		tv_title = (TextView) findViewById(R.id.activity_schoolnoticedetail_title);
		tv_content = (TextView) findViewById(R.id.activity_schoolnoticedetail_content);
		// LinkMovementMethod makes links in the HTML body that refreshView sets clickable.
		tv_content.setMovementMethod(LinkMovementMethod.getInstance());
		tv_sendName = (TextView) findViewById(R.id.activity_schoolnoticedetail_sendName);
		tv_createTime = (TextView) findViewById(R.id.activity_schoolnoticedetail_createTime);
		gy_images = (MyGallery) findViewById(R.id.activity_schoolnoticedetail_gallery);
		// Must run after gy_images is found, because it changes that view's layout params.
		alignGalleryToLeft(gy_images);
		/* 获取ActionBar对象 */
		actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(
		      R.drawable.actionbar_bg));
		actionBar.setTitle("通知详情");
		// 显示应用icon左侧的小箭头
		actionBar.setDisplayHomeAsUpEnabled(true);
		// 设置应用的Icon
		actionBar.setIcon(R.drawable.notify_his_icon);
	}

	// 初始化数据
	@SuppressWarnings("deprecation")
	private void initData() {
		// 获取Intent传过来的数据
		Bundle bundle = this.getIntent().getBundleExtra(
				"SchoolMessageToSchoolMessageDetail");
		// A missing "imageFlag" key reads as false, which hides the gallery.
		imageFlag = bundle.getBoolean("imageFlag");
		if (imageFlag == false) {
			gy_images.setVisibility(View.GONE);
		}else if (imageFlag == true) {
			gy_images.setVisibility(View.VISIBLE);
		}
		type = bundle.getInt("type");
		noticeId = bundle.getInt("id");
		tv_title.setText(bundle.getString("title"));
		tv_sendName.setText(bundle.getString("senderName"));
		tv_createTime.setText(bundle.getString("createTime"));
		// 图片加载配置
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_no_image)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		// 初始化ImageLoader
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	@SuppressLint("NewApi")
	public void refreshView(ImageDetails result) {
		// Hides the dialog that getContentData showed, on success and on failure alike.
		ProgressUtil.hide();
		if (result == null) {
			Toast.makeText(SchoolMessageDetail2.this, "内容获取失败，请稍后重试", Toast.LENGTH_LONG)
					.show();
		} else {
			String content = result.getContent();
			if (content == null) {
				Toast.makeText(SchoolMessageDetail2.this, "内容获取失败，请稍后重试",
						Toast.LENGTH_LONG).show();
			} else {
				// The body is shown even when the image list turns out empty; only the image part
				// then reports failure, when the notice has images.
				tv_content.setText(Html.fromHtml(content));
				ArrayList<ImagePath> imagePaths = result.getImagePaths();
				// A null or empty image list gives a toast only when imageFlag said the notice has
				// images; otherwise it is silent.
				if (imagePaths == null || imagePaths.size() == 0) {
					if (imageFlag) {
						Toast.makeText(SchoolMessageDetail2.this, "图片获取失败，请稍后重试",
								Toast.LENGTH_LONG).show();
					}
				} else {
					smallImageUrl = new String[imagePaths.size()];
					largeImageUrl = new String[imagePaths.size()];
					nativeImageUrl = new String[imagePaths.size()];
					for (int i = 0; i < imagePaths.size(); i++) {
						ImagePath imagePath = imagePaths.get(i);
						smallImageUrl[i] = imagePath.getSmallUrl();
						largeImageUrl[i] = imagePath.getLargeUrl();
						nativeImageUrl[i] = imagePath.getNativePath();
					}
					// The adapter is attached only here, so the gallery stays empty until image
					// URLs have arrived.
					gy_images.setAdapter(new ImageGalleryAdapter());
				}
			}
		}
	}

	// 添加事件监听器
	private void addListener() {
		gy_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
					startImagePagerActivity(position);
			}
		});
	}
	
	private void startImagePagerActivity(int position) {
		Intent intent = new Intent(this, ImagePagerActivity2.class);
		// The pager gets the whole large-URL array plus the tapped position, so it can open at
		// that image and page through the rest.
		intent.putExtra(Const.Extra.IMAGES, largeImageUrl);
		intent.putExtra(Const.Extra.IMAGE_POSITION, position);
		startActivity(intent);
	}

	// 开启AsyncTask获取通知内容
	@SuppressWarnings("unchecked")
	private void getContentData() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// The stored "ukey" value is sent with each request; "target" is fixed at 2 for this
		// screen.
		String ukey = ShareData.getShareStringData("ukey");
		hashMap.put("ukey", ukey);
		hashMap.put("nids", String.valueOf(noticeId));
		hashMap.put("type", type + "");
		hashMap.put("target", 2 + "");
		// The dialog stays up until refreshView hides it.
		ProgressUtil.show(this, "内容获取中，请稍后");
		// Runs asynchronously, so noticeId and type must already be set when this is called.
		new SchoolNoticeContentTask2(this).execute(hashMap);
	}

	/* 使Gallery中的第一个child在屏幕左边 */
	private void alignGalleryToLeft(Gallery gallery) {
		// Gallery centres its selected child. A negative left margin of offset shifts the first item
		// toward the left edge. Example: density 2 gives I_WIDTH 234 and MARGIN 44. A 720 px
		// screen then gives offset = 720-234-88 = 398, so the left margin is -398.
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Gallery总宽度
		int G_WIDTH = windowManager.getDefaultDisplay().getWidth();
		// itemWidth
		int I_WIDTH = getsize(105);
		int MARGIN = getsize(10);
		int offset;
		// Example for the narrow case: a 200 px screen with I_WIDTH 234 and MARGIN 44 gives offset
		// 100-117-44 = -61, so the left margin becomes +61.
		if (G_WIDTH <= I_WIDTH) {// 如果屏幕宽度不大于item宽度
			offset = (G_WIDTH / 2) - (I_WIDTH / 2) - MARGIN;
		} else {
			offset = G_WIDTH - I_WIDTH - MARGIN * 2;
		}
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) gallery
				.getLayoutParams();
		// Only the left margin changes; the top, right and bottom margins keep their current
		// values.
		mlp.setMargins(-offset, mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
	}

	/**
	 * Converts dip to pixels, rounds with +0.5, then adds a fixed 24 px at any density. Example:
	 * 10 dip at density 1.5 gives (int)(15+0.5+24) = 39.
	 */
	public int getsize(int sizeInDip) {
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		return (int) (sizeInDip * dm.density + 0.5 + 24);
	}

	// 设置ImageGallery的适配器
	private class ImageGalleryAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Uses the large-URL array, which refreshView fills before it attaches this adapter.
			return largeImageUrl.length;
		}

		@Override
		public Object getItem(int position) {
			// Items are identified only by their position, and the URL is looked up from that
			// index in getView.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = (ImageView) convertView;
			RelativeLayout BorderImg = new RelativeLayout(SchoolMessageDetail2.this);
			if (imageView == null) {
				// A newly inflated image is wrapped in a RelativeLayout whose 2 px padding lets
				// the bg_gallery drawable show as a border.
				imageView = (ImageView) getLayoutInflater().inflate(
						R.layout.item_gallery_image, parent, false);
				// 要让图片以真实大小显示，View、ParentView都要设定为wrap_content属性
				// 要让图片拉伸来铺满View，View、ParentView要设定为fill_parent属性，并且ScaleType属性要设为fitXY
				imageView.setScaleType(ImageView.ScaleType.CENTER);
				BorderImg.setPadding(2, 2, 2, 2);
				BorderImg.setBackgroundResource(R.drawable.bg_gallery);
				BorderImg.addView(imageView);
			}
			// The shared loader fetches the large URL into the view using the placeholder options
			// built in initData.
			imageLoader.displayImage(largeImageUrl[position], imageView, options);
			return BorderImg;
		}
	}

	// actionBar的点击事件
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
	      case android.R.id.home:
	        // The home arrow enabled in initView closes this screen.
	        this.finish();
	        break;

	      default:
	        break;
		}
	     return super.onOptionsItemSelected(item);
	  }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
