package com.rentavel.teacher.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.rentavel.teacher.entity.ImagePath;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpEntity;

/**
 *    小图下载器：负责下载读取小图
 */
public class SmallImageLoader2 {
	private InputStream inputStream = null;
	private Handler handler;
	private boolean isLoop;
	/**
	 * 发送消息次数
	 */
	int sendMessageCount = 0;
	int loadImageCount = 0;

	/**
	 * 小图下载线程
	 */
	private Thread workThread;
	
	// loadImage adds on the UI thread while the work thread removes, so the list is synchronized.
	private List<ImageLoadTask> tasks=Collections.synchronizedList(new ArrayList<SmallImageLoader2.ImageLoadTask>());
	
	/**
	 * 构造函数， 初始化工作
	 * 
	 * @param callback
	 */
	public SmallImageLoader2(final Callback callback) {
		// A Handler built without a Looper binds to the current thread's Looper. Construct this
		// loader on such a thread, for example the UI thread. The callback then runs there.
		this.handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				// 执行回调方法给是图片下载成功
				ImageLoadTask task = (ImageLoadTask) msg.obj;
				callback.imageLoaded(task.imagePath, task.bitmap);
			}
		};

		this.isLoop = true;

		// 构造图片下载工作线程
		this.workThread = new Thread() {
			@Override
			public void run() {
				// 不断地循环，读取工作任务队列，完成图片下载
				while (isLoop) {
					while (tasks.size() > 0) {
						if (!isLoop)
							return;
						// 获取队列中的第一个图片下载任务
						ImageLoadTask task = tasks.remove(0);
						try {
							// 构造指向源文件的输入流
							Log.i("MyInfo","\u8bf7\u6c42\u7684\u5c0f\u56fe\u4e0b\u8f7d\u5730\u5740="+task.imagePath.getSmallUrl());
							HttpEntity entity = HttpClientUtils.getEntity(task.imagePath.getSmallUrl(),null, 1);
							inputStream = HttpClientUtils.getStream(entity);
							task.bitmap = BitmapUtils.getBitmap(inputStream);
							Message msg = Message.obtain();
							msg.what = 1;
							msg.obj = task;
							// The callback is sent before the bitmap is saved, so the local file
							// may not exist yet when imageLoaded runs.
							handler.sendMessage(msg);
							sendMessageCount++;
							Log.i("MyInfo","=============================="
									+"\u53d1\u9001\u4efb\u52a1\u6d88\u606f\u6b21\u6570\uff1a"+ sendMessageCount);
							// 把一个图片保存到本地sd中
							BitmapUtils.save(task.bitmap, task.imagePath.getNativePath());							
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// 等待下一批工作
					synchronized (workThread) {
						try {
							// wait() and notify() must hold the workThread monitor. loadImage and
							// quit notify this lock to wake the loop; the queue and the flag are
							// checked under it, so a notify sent since the loop above is not lost.
							if (isLoop && tasks.isEmpty()) {
								workThread.wait();
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			};
		};

		// 启动小图下载线程，一直执行
		this.workThread.start();
	}

	// 退出线程
	public void quit() {
		// The flag is cleared before notify so the woken loop exits instead of waiting again.
		this.isLoop = false;
		synchronized (workThread) {
			workThread.notify();
		}
	}

	/**
	 * 接口：用于回调界面更新图片
	 */
	public interface Callback {
		public void imageLoaded(ImagePath imagePath, Bitmap bitmap);
	}

	/**
	 * 类：小图下载任务类
	 */
	private class ImageLoadTask {
		private ImagePath imagePath;
		private Bitmap bitmap;

		/**
		 * 判断两个任务是否相同：比较的是ImagePath对象
		 * 
		 * @param o
		 * @return
		 */
		@Override
		public boolean equals(Object o) {
			ImageLoadTask other = (ImageLoadTask) o;
			// Tasks count as equal when their ImagePath values are equal, so contains() stops the
			// same image from being queued twice.
			return this.imagePath.equals(other.imagePath);
		}
	}

	/**
	 * 从工作队列中，尝试读取指定的小图，如果存在，直接返回，否则启动下载
	 * 
	 * @param imagePath
	 * @return
	 */
	public Bitmap loadImage(ImagePath imagePath) {
		loadImageCount++;
		Log.i("MyInfo","==============================loadImage\u65b9\u6cd5\u6267\u884c\u7684\u6b21\u6570:"+loadImageCount);
		Bitmap bitmap = null;
		// 判断本地是否存在指定任务小图
		File mFile=new File(imagePath.getNativePath());
		if (mFile.exists()) {
			// 读取本地小图
			bitmap = BitmapUtils.getBitmap(imagePath.getNativePath());
		} else {
			// 提交小图下载任务，通知下载线程执行工作
			ImageLoadTask task = new ImageLoadTask();
			task.imagePath = imagePath;
			if (!this.tasks.contains(task)) {
				this.tasks.add(task);
				synchronized (workThread) {
					workThread.notify();
				}
			}
		}
		// Returns null when the image is not on disk yet. The bitmap arrives later through
		// Callback.imageLoaded.
		return bitmap;
	}

}
