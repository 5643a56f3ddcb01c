/*
 * Keeps app-wide state: one instance reachable through getInstance, a main-thread Handler, a list
 * of teacher phone entries and a stack of open activities. Screens push themselves with
 * addActivity, and the lifecycle callback registered in onCreate takes each one off when it is
 * destroyed. exitApp finishes every stacked activity and then ends the process, while logout logs
 * the stack size and calls popAll on it.
 */
package com.rentavel.teacher;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;

import com.rentavel.teacher.entity.MyStack;
import com.rentavel.teacher.entity.TeacherPhone;

import java.util.ArrayList;

public class MyApplication extends Application {
	/**
	 * Created in onCreate, so addActivity, exitApp and logout may only be used after the
	 * Application has been created.
	 */
	private MyStack<Activity> myStack;
	public static Handler handler;
	public static int PUSH_REGISTED = 0;
	/**
	 * Set in onCreate, so getInstance returns null if called before the Application is created.
	 */
	private static MyApplication mInstance;
	private ArrayList<TeacherPhone> mTeacherList;

	public ArrayList<TeacherPhone> getmTeacherList() {
		return mTeacherList;
	}

	public void setmTeacherList(ArrayList<TeacherPhone> mTeacherList) {
		this.mTeacherList = mTeacherList;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		myStack = new MyStack<Activity>();
		// Bound to the main looper, so work posted to it runs on the UI thread whichever thread
		// posts it.
		handler = new Handler(getMainLooper());
		// A destroyed screen leaves the stack, so the stack holds no screen that has closed.
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityDestroyed(Activity activity) {
				myStack.getLinkedLists().remove(activity);
			}

			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
			public void onActivityStarted(Activity activity) {}
			public void onActivityResumed(Activity activity) {}
			public void onActivityPaused(Activity activity) {}
			public void onActivityStopped(Activity activity) {}
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
		});
	}

	public void addActivity(Activity activity) {
		myStack.push(activity);
	}

	/**
	 * 退出整个程序，同时退出进程
	 */
	public void exitApp() {
		for (Activity activity : myStack.getLinkedLists()) {
			activity.finish();
		}
		// Status 0 ends the whole process, not only the activities that were on the stack.
		System.exit(0);
	}

	/**
	 * 登出，清空已保存的Activity
	 */
	public void logout() {
		Log.i("MyInfo",
				"=======================================Activity个数:"
						+ myStack.getLinkedLists().size());
		myStack.popAll();
	}

	public static MyApplication getInstance() {
		return mInstance;
	}

	/**
	 * 获取当前手机的密度
	 * 
	 * @return 返回Float类型的密度值
	 */
	public float getDensity() {
		Resources resources = this.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		return dm.density;
	}
}
