/*
 * Shows one homework item. initData fills the header views from a Bundle passed by the launching
 * screen and reads homeworkId and imageFlag, then getData asks GetHomeWorkContentTask for the full
 * content. refreshView takes the resulting ImageDetails, renders its HTML content and fills three
 * parallel URL arrays from which the gallery adapter and the image pager read. The order in
 * onCreate matters: views must be bound before initData writes to them, and initData must set
 * homeworkId before getData sends it.
 */
package com.rentavel.teacher.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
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
import com.rentavel.teacher.R;
import com.rentavel.teacher.entity.ImageDetails;
import com.rentavel.teacher.entity.ImagePath;
import com.rentavel.teacher.image.ImagePagerActivity2;
import com.rentavel.teacher.model.GetHomeWorkContentTask;
import com.rentavel.teacher.utils.Const;
import com.rentavel.teacher.utils.ProgressUtil;
import com.rentavel.teacher.utils.ShareData;
import com.rentavel.teacher.widgets.CopyText;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 作业详情
 *
 */
public class HomeworkDetail extends com.rentavel.teacher.image.BaseActivity {

    private ActionBar actionbar;
    private TextView tv_title;
    private TextView tv_gradeClass;
    private TextView tv_time;
    private CopyText tv_content;
    private Gallery gy_images;
    /**
     * Full-size URLs; the gallery thumbnails and the pager both read this array, and its length is
     * the adapter's item count.
     */
    private String[] largeImageUrl;
    private String[] smallImageUrl;
    private String[] nativeImageUrl;
    private int homeworkId;// 作业id
    /**
     * True when the caller expects images. It decides whether the gallery is visible and whether
     * an empty image list is reported to the user.
     */
    private boolean imageFlag;
    private DisplayImageOptions options;
    private String publisher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homeworkdetail2);
        initActionBar();
        initView();
        initData();
        getData();
        addListener();
    }

    private void initActionBar() {
        actionbar = getSupportActionBar();
        actionbar.setTitle("图片选择");
        actionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg));
        actionbar.setDisplayHomeAsUpEnabled(true);
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.homeworkdetail2_title);
        tv_gradeClass = (TextView) findViewById(R.id.homeworkdetail2_gradeClass);
        tv_time = (TextView) findViewById(R.id.homeworkdetail2_time);
        tv_content = (CopyText) findViewById(R.id.homeworkdetail2_content);
        gy_images = (Gallery) findViewById(R.id.homeworkdetail2_gallery);
        alignGalleryToLeft(gy_images);
    }

    /**
     * Pulls the gallery left with a negative left margin so its centred first item starts near the
     * left edge. With width 720 and density 2, item_width is 234, margin is 44, delta is 398 and the
     * margin becomes -398.
     */
    private void alignGalleryToLeft(Gallery gallery) {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int item_width = getsize(105);
        int margin = getsize(10);
        int delta;
        // Narrow-screen branch: with width 200, item 234 and margin 44, delta is 100-117-44 = -61,
        // so the left margin becomes +61 and the gallery shifts right rather than left.
        if (width <= item_width) {
            delta = width / 2 - item_width / 2 - margin;
        } else {
            delta = width - item_width - (margin * 2);
        }

        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) gallery.getLayoutParams();
        // Only the existing params object is changed; no new params are set on the gallery.
        mlp.setMargins(-delta, mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
    }

    /**
     * Converts dp to pixels, rounds to nearest by adding 0.5 before truncation, then adds a fixed
     * 24. At density 1.5, size 105 gives 157.5+0.5 = 158, plus 24 is 182.
     */
    public int getsize(int size) {
        DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        float density = dm.density;
        return (int) (24 + ((size * density) + 0.5));
    }

    private void initData() {
        // If the extra is missing, the views keep their layout text, imageFlag stays false and
        // homeworkId stays 0, yet getData still runs with that id.
        Bundle args = getIntent().getBundleExtra("assignHomeworkToHomeworkDetail");
        if (args != null) {
            // Appending "" turns a missing key into the literal text "null" rather than throwing.
            tv_title.setText(args.getString("title") + "");
            tv_content.setText(args.getString("content") + "");
            tv_gradeClass.setText(args.getString("gradeName") + "" + args.getString("clasName"));
            tv_time.setText(args.getString("createTime") + "");
            imageFlag = args.getBoolean("imageFlag");
            publisher = args.getString("publisher");
            if (!imageFlag) {
                gy_images.setVisibility(View.GONE);
            } else if (imageFlag) {
                gy_images.setVisibility(View.VISIBLE);
            }
            homeworkId = args.getInt("homeworkId");
            getSupportActionBar().setTitle("科目—" + args.getString("subjectName"));

        }

        // 图片显示设置
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_no_image).showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        // Must run before the adapter calls displayImage, and it is repeated on every onCreate
        // with the default configuration.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /** 从服务器获取数据 */
    private void getData() {
        HashMap<String, String> hm = new HashMap<String, String>();
        // The key is read from ShareData, which LoginActivity2 initializes before any login
        // request.
        hm.put("ukey", ShareData.getShareStringData("ukey"));
        hm.put("hwids", homeworkId + "");
        // The progress dialog opened here is closed at the top of refreshView on every path.
        ProgressUtil.show(this, "内容获取中，请稍后");
        new GetHomeWorkContentTask(HomeworkDetail.this).execute(hm);
    }

    @SuppressLint("NewApi")
    public void refreshView(ImageDetails imageDetails) {
        ProgressUtil.hide();
        // A null result means the fetch failed; the header text from the Bundle stays in place.
        if (imageDetails == null) {
            Toast.makeText(HomeworkDetail.this, "内容获取失败，请稍后重试", Toast.LENGTH_LONG).show();
        } else {
            String content = imageDetails.getContent();
            if (content != null) {
                tv_content.setText(Html.fromHtml(content));
            } else {
                Toast.makeText(HomeworkDetail.this, "内容获取失败，请稍后重试", Toast.LENGTH_LONG).show();
                // Without content the image list is not examined at all.
                return;
            }
            ArrayList<ImagePath> imagePaths = imageDetails.getImagePaths();
            if (imagePaths == null || imagePaths.size() == 0) {
                // An empty image list is only an error when the caller said images exist;
                // otherwise the gallery is already hidden.
                if (imageFlag) {
                    Toast.makeText(HomeworkDetail.this, "图片获取失败，请稍后重试", Toast.LENGTH_LONG).show();
                }
                return;
            }
            // 在这初始化图片路径

            smallImageUrl = new String[imagePaths.size()];
            largeImageUrl = new String[imagePaths.size()];
            nativeImageUrl = new String[imagePaths.size()];
            // The three arrays stay index-aligned, so position i means the same image in each.
            for (int i = 0; i < imagePaths.size(); i++) {
                ImagePath ip = imagePaths.get(i);
                smallImageUrl[i] = ip.getSmallUrl();
                largeImageUrl[i] = ip.getLargeUrl();
                nativeImageUrl[i] = ip.getNativePath();
            }
            gy_images.setAdapter(new ImageGalleryAdapter());
        }
    }

    private void addListener() {
        gy_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                startImagePagerActivity(position);
            }
        });

    }

    private void startImagePagerActivity(int position) {
        Intent intent = new Intent(this, ImagePagerActivity2.class);
        // Each large URL is logged before launch, then the whole array is passed with the tapped
        // position so the pager opens on that image.
        for (String temp : largeImageUrl) {
            Log.i("MyInfo", "HomeworkDetail.startImagePagerActivity.url=   " + temp);
        }
        intent.putExtra(Const.Extra.IMAGES, largeImageUrl);
        intent.putExtra(Const.Extra.IMAGE_POSITION, position);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            // Tapping the home button cancels back to the caller; super is still called for every
            // item.
            setResult(RESULT_CANCELED);
            finish();
            break;
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds gallery cells from largeImageUrl. A cell is created only after refreshView has filled
     * the arrays and set this adapter.
     */
    private class ImageGalleryAdapter extends BaseAdapter {

        InputStream sourceStream = null;

        @Override
        public int getCount() {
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

            // A new bordered wrapper is built on every call, and this wrapper, not the ImageView,
            // is what the gallery receives.
            RelativeLayout layout = new RelativeLayout(HomeworkDetail.this);

            if (imageView == null) {
                imageView = (ImageView) getLayoutInflater().inflate(R.layout.item_gallery_image, parent, false);
                imageView.setScaleType(ImageView.ScaleType.CENTER);

                // 增加边框
                layout.setPadding(2, 2, 2, 2);
                layout.setBackgroundResource(R.drawable.bg_gallery);
                layout.addView(imageView);
            }

            // Thumbnails load from the large URL with the shared options: placeholder images,
            // memory and disk caching, and RGB_565 decoding.
            imageLoader.displayImage(largeImageUrl[position], imageView, options);

            return layout;
        }
    }

}
