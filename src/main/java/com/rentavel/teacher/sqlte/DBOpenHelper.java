/*
 * Process-wide singleton over one SQLite file whose name and version come from Const. onCreate
 * runs only when the file does not exist yet and creates both tables in one pass.
 */
package com.rentavel.teacher.sqlte;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rentavel.teacher.utils.Const;

/**
 * 电话簿缓存数据库：教师表和学生表（表名带当前教师id，见Const）
 */
public class DBOpenHelper extends SQLiteOpenHelper {
	private static DBOpenHelper instance;

	private DBOpenHelper(Context context) {
		// Built with the application context, so the singleton never holds an Activity.
		super(context, Const.DB_name, null, Const.DB_version);
	}

	public static synchronized DBOpenHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DBOpenHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(Const.CREATE_TABLE_teacher());
		db.execSQL(Const.CREATE_TABLE_student());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
