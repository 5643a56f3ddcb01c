/*
 * Shared base for editors that send a title, a text and attached images. initEditor must run after
 * setContentView: it wires the views, empties the singleton ThumbnailContainer and builds the grid
 * adapter. Camera and gallery picks are added to that container, and the adapter rereads its array
 * on each notifyDataSetChanged. Pressing send runs the subclass's checkTarget, then the empty-text
 * checks, then send(), which either shows an upload dialog and calls uploadImages or calls
 * publish. Subclasses build requests with requestParams, switch spinners with showSending, and
 * report results with hint and pushMessage.
 */
package com.rentavel.teacher.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.rentavel.teacher.MyApplication;
import com.rentavel.teacher.R;
import com.rentavel.teacher.entity.ThumbnailContainer;
import com.rentavel.teacher.model.pushMsgTask;
import com.rentavel.teacher.utils.Const;
import com.rentavel.teacher.utils.IOUtils;
import com.rentavel.teacher.utils.ProgressUtil;
import com.rentavel.teacher.utils.ShareData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 作业、教师通知、家长通知三个编辑页面共用的部分：标题、内容、图片(最多6张，拍照或相册)、上传进度和发送。
 * 布局需包含 editor_content (标题、内容、图片表格、发送按钮)。
 */
public abstract class ImageEditorActivity extends BaseActivity2 {

	protected EditText et_title, et_content;
	private GridView gv_images;
	private Button btn_send;
	private ThumbnailAdapter adapter;
	private DisplayImageOptions options;
	/** 拍照时照片的保存位置 */
	private Uri cameraUri;
	private ProgressDialog uploadDialog;

	/** 上传任务通过它报告进度，arg1为百分比 */
	protected Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (uploadDialog != null && msg.arg1 > uploadDialog.getProgress()) {
				uploadDialog.setProgress(msg.arg1);
			}
		}
	};

	/** 在setContentView之后调用 */
	protected void initEditor(String title) {
		((MyApplication) getApplication()).addActivity(this);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(title);
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.actionbar_bg));

		et_title = (EditText) findViewById(R.id.editor_title);
		et_content = (EditText) findViewById(R.id.editor_content);
		gv_images = (GridView) findViewById(R.id.editor_images);
		btn_send = (Button) findViewById(R.id.editor_send);
		btn_send.setOnClickListener(this);

		// 每次打开编辑页面都从空的图片集合开始
		ThumbnailContainer.getInstatnce().clear();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_no_image)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(this));
		adapter = new ThumbnailAdapter();
		gv_images.setAdapter(adapter);
		gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final String path = (String) adapter.getItem(position);
				// The adapter's array ends with the "add" marker. Tapping that cell opens the
				// picker; tapping any other cell asks before removing that path.
				if (path.equals("add")) {
					chooseImage();
				} else {
					new AlertDialog.Builder(ImageEditorActivity.this)
							.setMessage("删除这张图片吗？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											ThumbnailContainer.getInstatnce().remove(path);
											// The overridden notifyDataSetChanged refetches the
											// array, so the grid loses the removed cell.
											adapter.notifyDataSetChanged();
										}
									}).setNegativeButton("取消", null).show();
				}
			}
		});
	}

	/** 拍照或者从相册选择 */
	private void chooseImage() {
		new AlertDialog.Builder(this).setTitle("添加图片")
				.setItems(new String[] { "拍照", "从相册选择" },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0) {
									// A fresh output file URI is made for every capture and kept
									// in a field, because the result arrives in a later callback.
									cameraUri = IOUtils.getOutputMediaFileUri(IOUtils.MEDIA_TYPE_IMAGE);
									Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
									startActivityForResult(intent, Const.REQUEST_CODE_CAPTURE_IMAGE_ACTIVITY);
								} else {
									Intent intent = new Intent(Intent.ACTION_PICK,
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
									startActivityForResult(intent, Const.REQUEST_CODE_CHOOSE_IMAGE_ACTIVITY);
								}
							}
						}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks change nothing, for both image request codes and for any other
		// code passed up from a subclass.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == Const.REQUEST_CODE_CAPTURE_IMAGE_ACTIVITY) {
			// The camera was told to write to cameraUri, so that file's path is stored and the
			// returned intent is not read.
			ThumbnailContainer.getInstatnce().add(cameraUri.getPath());
			adapter.notifyDataSetChanged();
		} else if (requestCode == Const.REQUEST_CODE_CHOOSE_IMAGE_ACTIVITY && data != null
				&& data.getData() != null) {
			// Gallery results arrive as a URI and are turned into a file path before being stored.
			ThumbnailContainer.getInstatnce().add(getImagePath(data.getData()));
			adapter.notifyDataSetChanged();
		}
	}

	/** 相册返回的Uri转为文件路径 */
	private String getImagePath(Uri uri) {
		// A file: URI already holds the path. Any other scheme is resolved through the media
		// store's DATA column, which gives null when the query returns no cursor or no row.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// checkTarget runs first, so a missing receiver or class is reported before an empty title
		// or content.
		if (v.getId() == R.id.editor_send && checkTarget()) {
			// 去掉空格后为空视为没有填写
			if (et_title.getText().toString().trim().equals("")) {
				Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
			} else if (et_content.getText().toString().trim().equals("")) {
				Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
			} else {
				send();
			}
		}
	}

	/** 有图片时先上传图片，上传成功后由上传任务调用发送；没有图片时直接发送 */
	private void send() {
		// Drops the "add" marker so that only real file paths are passed to the upload.
		ArrayList<String> paths = new ArrayList<String>();
		for (String path : ThumbnailContainer.getInstatnce().getSelectImagesUpload()) {
			if (!path.equals("add")) {
				paths.add(path);
			}
		}
		if (paths.size() > 0) {
			// A new dialog is created for each send that has images. It cannot be cancelled,
			// progressHandler moves its bar, and it stays up until showSending or hint dismisses
			// it.
			uploadDialog = new ProgressDialog(this);
			uploadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			uploadDialog.setMax(Const.PROGRESS_MAX);
			uploadDialog.setMessage("正在上传图片，请稍后");
			uploadDialog.setCancelable(false);
			uploadDialog.show();
			uploadImages(paths);
		} else {
			publish();
		}
	}

	/** 接收人、班级等是否已选好，没选好时提示并返回false */
	protected abstract boolean checkTarget();

	/** 清空本页面的imageNames并执行上传任务 */
	protected abstract void uploadImages(ArrayList<String> paths);

	/** 不上传图片时直接发送 */
	protected abstract void publish();

	/** 关闭上传进度后显示发送中 */
	protected void showSending() {
		// uploadDialog stays null until the first send with images, so an image-free send skips
		// straight to the spinner.
		if (uploadDialog != null) {
			uploadDialog.dismiss();
		}
		ProgressUtil.show(this, Const.IS_SENDING_SERVICES_DATA);
	}

	/** 请求公共参数：ukey、标题、内容、图片名(去掉开头的逗号) */
	protected HashMap<String, String> requestParams(String imageNames) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ukey", ShareData.getShareStringData("ukey"));
		map.put("title", et_title.getText().toString().trim());
		map.put("content", et_content.getText().toString().trim());
		// The upload lists names as ",a.jpg,b.jpg"; dropping the first character gives
		// "a.jpg,b.jpg". An empty string passes through unchanged.
		map.put("images", imageNames.startsWith(",") ? imageNames.substring(1) : imageNames);
		return map;
	}

	/** 关闭进度，刷新图片(上传成功时集合已被清空)并提示 */
	protected void hint(String text) {
		ProgressUtil.hide();
		// Dismissing here too covers failures reported before showSending ran, such as a failed
		// upload.
		if (uploadDialog != null) {
			uploadDialog.dismiss();
		}
		adapter.notifyDataSetChanged();
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/** 发送成功后推送给接收者 */
	protected void pushMessage(String type, String targetIds, String title, String content) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ukey", ShareData.getShareStringData("ukey"));
		map.put("type", type);
		map.put("targetIds", targetIds);
		map.put("title", title);
		map.put("content", content);
		// The push task reports through a Message obtained from mHandler, not through this
		// activity's methods.
		new pushMsgTask(mHandler.obtainMessage()).execute(map);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/** 已选图片和最后的"添加"格 */
	private class ThumbnailAdapter extends BaseAdapter {
		/**
		 * A snapshot of the container's array, replaced only in notifyDataSetChanged. Every change
		 * to the container must therefore be followed by that call.
		 */
		private String[] paths = ThumbnailContainer.getInstatnce().getSelectImages();

		@Override
		public void notifyDataSetChanged() {
			paths = ThumbnailContainer.getInstatnce().getSelectImages();
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return paths.length;
		}

		@Override
		public Object getItem(int position) {
			return paths[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				// Cells are 80dp squares converted to pixels, e.g. 160 px at density 2.0. Recycled
				// views keep the size they were created with.
				int size = (int) (80 * getResources().getDisplayMetrics().density);
				imageView = new ImageView(ImageEditorActivity.this);
				imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			if (paths[position].equals("add")) {
				// Cancels any pending load on a recycled view so that a late image cannot
				// overwrite the add icon.
				ImageLoader.getInstance().cancelDisplayTask(imageView);
				imageView.setImageResource(android.R.drawable.ic_input_add);
			} else {
				ImageLoader.getInstance().displayImage(paths[position], imageView, options);
			}
			return imageView;
		}
	}
}
