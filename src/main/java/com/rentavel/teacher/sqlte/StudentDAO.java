/*
 * Reads and writes student rows in one SQLite table through a writable database opened in the
 * constructor and shared by every method until closeSQLite. Most methods wrap their work in a
 * transaction begun and ended on that shared handle, and the name-based methods take an args array
 * bound to a single "name like ?" placeholder. Rows become Student objects by matching cursor
 * column names to fields, and failures surface as the inner exceptions of
 * DataOperationFailed_Student. The multi-row delete and update loop over the single-row methods,
 * so each row commits on its own.
 */
package com.rentavel.teacher.sqlte;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.rentavel.teacher.entity.Student;
import com.rentavel.teacher.utils.Const;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生数据库操作主要方法
 */
public class StudentDAO {
	
	/**
	 * Opened in the constructor and never reopened, so no method here works after closeSQLite.
	 */
	private SQLiteDatabase sqLiteDatabase;
	private DBOpenHelper dbOpenHelper;
	
	/**
	 * The helper is a shared singleton, and a writable database is opened here and kept until
	 * closeSQLite. The table is the logged-in teacher's, made here if that teacher has none yet.
	 */
	public StudentDAO(Context context){
		//获取singleton对象并初始化
		dbOpenHelper = DBOpenHelper.getInstance(context);
		
		//获取SQLiteDatabase实例
		sqLiteDatabase = dbOpenHelper.getWritableDatabase();
		sqLiteDatabase.execSQL(Const.CREATE_TABLE_student());
	}
	
	/**
	 * 插入一条学生数据,初始化学生数据库使用
	 * @param entity
	 */
	public void insertOne(Student entity){
		// Bind positions 1 to 9 must match the placeholder order in
		// Const.SQLITEMENT_STUDENT_insert(). bindString rejects null, so every string field must be
		// set.
		SQLiteStatement sqliteStatement = sqLiteDatabase.compileStatement(Const.SQLITEMENT_STUDENT_insert());
		
		// If a bind or the insert throws, setTransactionSuccessful is skipped and endTransaction
		// in finally rolls the insert back.
		sqLiteDatabase.beginTransaction(); //开始事务
		try{
			sqliteStatement.bindLong(1, entity.getId());
			sqliteStatement.bindString(2, entity.getName());
			sqliteStatement.bindString(3, entity.getStudentNO());
			sqliteStatement.bindString(4, entity.getFatherName());
			sqliteStatement.bindString(5, entity.getFatherPhoneNum());
			sqliteStatement.bindString(6, entity.getMotherName());
			sqliteStatement.bindString(7, entity.getMotherPhoneNum());
			sqliteStatement.bindString(8, entity.getFirstLetter());
			sqliteStatement.bindLong(9, entity.getSelectFlag());
			
			sqliteStatement.executeInsert();
			sqLiteDatabase.setTransactionSuccessful(); //设置事务成功不回滚
		}finally{
			// The statement is compiled anew on each call, so it is closed here on both the normal
			// and the exception path.
			sqliteStatement.close();
			sqLiteDatabase.endTransaction(); //结束事务
		}
		
		Log.i("MyInfo", "==================================学生一条数据插入完成=============================");
	}
	
	/**
	 * 插入多条学生数据
	 * @param entities
	 */
	public void insertMulti(ArrayList<Student> entities){
		sqLiteDatabase.beginTransaction(); //开始事务
		
		try{
			// One ContentValues is reused for every student; clear drops the previous student's
			// values before refilling.
			ContentValues values = new ContentValues();
			for(Student entity : entities){
				values.clear();
				values.put("id", entity.getId());
				values.put("name", entity.getName());
				values.put("studentNO", entity.getStudentNO());
				values.put("fatherName", entity.getFatherName());
				values.put("fatherPhoneNum", entity.getFatherPhoneNum());
				values.put("motherName", entity.getMotherName());
				values.put("motherPhoneNum", entity.getMotherPhoneNum());
				values.put("firstLetter", entity.getFirstLetter());
				values.put("selectFlag", entity.getSelectFlag());
				
				// insert reports a failed row by returning -1 rather than throwing, so the loop
				// goes on and the remaining rows still commit; the "name" column hack only matters
				// when values would be empty.
				sqLiteDatabase.insert(Const.studentTableName(), "name", values);
			}
			
			// All rows commit together here; an exception part-way through the loop rolls back
			// every insert of this call.
			sqLiteDatabase.setTransactionSuccessful();
			Log.i("MyInfo", "==================================学生多条数据插入完成=============================");
		}finally{
			sqLiteDatabase.endTransaction(); //结束事务
		}
	}
	
	/**
	 * 删除一条学生数据
	 * @param entity
	 * @throws DataOperationFailed_Student.DeleteFailed 
	 */
	public void deleteOne(Student entity) throws DataOperationFailed_Student.DeleteFailed{
		int rows = 0;
		sqLiteDatabase.beginTransaction(); //开始事务
		
		try{
			// The int id is concatenated into the clause, e.g. id 42 gives "id=42"; when no row
			// has that id, delete returns 0 and the transaction still commits.
			String whereClause =  "id"+"="+entity.getId();
			rows = sqLiteDatabase.delete(Const.studentTableName(), whereClause, null);

			//删除失败,抛异常
			if(rows < 0){
				throw new DataOperationFailed_Student().new DeleteFailed(entity);
			}else{
				sqLiteDatabase.setTransactionSuccessful();
			}
		}finally{
			sqLiteDatabase.endTransaction(); //结束事务
		}
	}
	
	/**
	 * 删除多条学生数据
	 * @param entities
	 * @throws DataOperationFailed_Student.DeleteFailed 
	 */
	public void deleteMulti(List<Student> entities) throws DataOperationFailed_Student.DeleteFailed{
		for(int i=0;i<entities.size();i++){
			// Each deleteOne commits in its own transaction, so an exception stops the loop with
			// the earlier students already deleted.
			deleteOne(entities.get(i));
		}
	}
	
	/**
	 * 根据name模糊删除数据
	 * @param args
	 * @throws DataOperationFailed_Student.DeleteFailed
	 */
	public void deleteNameFuzzy(String[] args) throws DataOperationFailed_Student.DeleteFailed{
		int rows = 0;
		sqLiteDatabase.beginTransaction(); //开始事务
		
		try{
			// args fills the one placeholder, so it needs exactly one element, and any wildcards
			// must be inside it: {"%Li%"} deletes every name containing Li, while {"Li"} matches
			// only that exact name.
			rows = sqLiteDatabase.delete(Const.studentTableName(), "name"+" like ?", args);

			//删除失败,抛异常
			if(rows < 0){
				throw new DataOperationFailed_Student().new DeleteFailed();
			}else{
				sqLiteDatabase.setTransactionSuccessful();
			}
		}finally{
			sqLiteDatabase.endTransaction(); //结束事务
		}
	}
	
	/**
	 * 清空所有数据
	 */
	public void deleteAll(){
		sqLiteDatabase.beginTransaction(); //开始事务
		
		try{
			int count = sqLiteDatabase.delete(Const.studentTableName(), null,null);//在删除的时候这样写，不会把表删掉，而是把全部内容删掉
			Log.i("MyInfo", "清空student表中所有数据，供清空"+count+"条数据");
			
			sqLiteDatabase.setTransactionSuccessful();
		}finally{
			sqLiteDatabase.endTransaction(); //结束事务
		}
	}
	
	/**
	 * 查询表是否存在,表名存在时返回true,不存在时返回false
	 * @param tabName
	 * @return
	 */
	public boolean tabIsExist(String tabName){
        boolean result = false;
        // A null name returns false without touching the database or starting a transaction.
        if(tabName == null){
            return false;
        }
        
        Cursor cursor = null;
        sqLiteDatabase.beginTransaction(); //开始事务
        try{
            // count(*) always yields exactly one row, so the result depends only on whether that
            // count is above 0; the name is trimmed first, so " student " is looked up as
            // "student".
            String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
            cursor = sqLiteDatabase.rawQuery(sql, new String[]{tabName.trim()});
            if(cursor.moveToNext()){
                int count = cursor.getInt(0);
                if(count > 0){
                    result = true;
                }
            }
            
            sqLiteDatabase.setTransactionSuccessful();
        }catch (Exception e) {
        	
        }finally{
            if(cursor != null){
                cursor.close();
            }
        	sqLiteDatabase.endTransaction(); //结束事务
        }
        
        // An exception inside the try is caught and leaves result false, so a failed lookup reads
        // the same as a missing table.
        return result;
    }
	
	/**
	 * 根据id更新一条学生数据,更新失败反馈错误
	 * @param entity
	 * @throws DataOperationFailed_Student.UpdateFailed 
	 */
	public void updateOne(Student entity) throws DataOperationFailed_Student.UpdateFailed{
		int rows = 0;
		sqLiteDatabase.beginTransaction(); //开始事务
		
		try{
			ContentValues values = new ContentValues();
			// selectFlag is not put, so the stored flag keeps its value; id is written back with
			// the same value used in the where clause.
			values.put("id", entity.getId());
			values.put("name", entity.getName());
			values.put("studentNO", entity.getStudentNO());
			values.put("fatherName", entity.getFatherName());
			values.put("fatherPhoneNum", entity.getFatherPhoneNum());
			values.put("motherName", entity.getMotherName());
			values.put("motherPhoneNum", entity.getMotherPhoneNum());
			values.put("firstLetter", entity.getFirstLetter());
			
			// Matching uses the entity's id, so a row changes only if a student with that id
			// already exists; otherwise update returns 0 and still commits.
			String whereClause =  "id"+"="+entity.getId();
			rows = sqLiteDatabase.update(Const.studentTableName(), values, whereClause, null);

			//更新失败,抛异常
			if(rows < 0){
				throw new DataOperationFailed_Student().new UpdateFailed(entity);
			}else{
				sqLiteDatabase.setTransactionSuccessful();
			}
		}finally{
			sqLiteDatabase.endTransaction(); //结束事务
		}
	}
	
	/**
	 * 根据id更新多条学生数据，更新失败时反馈错误
	 * @param entities
	 * @throws DataOperationFailed_Student.UpdateFailed 
	 */
	public void updateMulti(List<Student> entities) throws DataOperationFailed_Student.UpdateFailed{
		for(int i=0;i<entities.size();i++){
			// Each updateOne commits separately, so an exception stops the loop with the earlier
			// students already updated.
			updateOne(entities.get(i));
		}
	}
	
	/**
	 * 模糊更新：根据name模糊更新学生数据，一般用于修改学生姓名
	 * @param args
	 * @param entity
	 * @throws DataOperationFailed_Student.UpdateFailed
	 */
	public void updateNameFuzzy(String[] args, Student entity) throws DataOperationFailed_Student.UpdateFailed{
		int rows = 0;
		sqLiteDatabase.beginTransaction(); //开始事务
		
		try{
			ContentValues values = new ContentValues();
			// Every row whose name matches args receives all eight of these values, including this
			// entity's id, so a pattern matching several rows gives them the same contents.
			values.put("id", entity.getId());
			values.put("name", entity.getName());
			values.put("studentNO", entity.getStudentNO());
			values.put("fatherName", entity.getFatherName());
			values.put("fatherPhoneNum", entity.getFatherPhoneNum());
			values.put("motherName", entity.getMotherName());
			values.put("motherPhoneNum", entity.getMotherPhoneNum());
			values.put("firstLetter", entity.getFirstLetter());
			
			rows = sqLiteDatabase.update(Const.studentTableName(),
				values, "name"+" like ?", args);

			//更新失败,抛异常
			if(rows < 0){
				throw new DataOperationFailed_Student().new UpdateFailed(entity);
			}else{
				sqLiteDatabase.setTransactionSuccessful();
			}
		}finally{
			sqLiteDatabase.endTransaction(); //结束事务
		}
	}
	
	/**
	 * 根据name模糊搜索学生数据
	 * @param args
	 * @return
	 */
	public Cursor getCursor(String[] args){
		Cursor cursor = null;
			
		sqLiteDatabase.beginTransaction(); //开始事务
		try{
			// selectFlag is not among these columns, so students built from this cursor in
			// queryByName never have it set.
			String[] columns ={"id","name", "studentNO","fatherName","fatherPhoneNum","motherName","motherPhoneNum","firstLetter"};
			String orderBy="name desc";
	        
			// args is bound to the one "name like ?" placeholder, so callers add the % wildcards
			// themselves.
			cursor = sqLiteDatabase.query(Const.studentTableName(),columns,"name like ?",args,null,null,orderBy);

			sqLiteDatabase.setTransactionSuccessful();
		}finally{
			sqLiteDatabase.endTransaction(); //结束事务
		}
		
		// The cursor is returned open; the caller must close it, as queryByName does after reading
		// every row.
		return cursor;
	}
	
	/**
	 * 根据name模糊查询学生数据,查询失败则反馈错误(抛异常)
	 * @param args
	 * @return
	 * @throws DataOperationFailed_Student.QueryFailed 
	 */
	public ArrayList<Student> queryByName(String[] args) throws DataOperationFailed_Student.QueryFailed{
		ArrayList<Student> entities = new ArrayList<Student>();
		Student entity;
		Cursor cursor = getCursor(args);
		
		//查询成功
		if(cursor != null){
			String[] columnNames = cursor.getColumnNames();
			
			while(cursor.moveToNext()){
				entity = new Student();
				
				// Each column name is checked against the known fields, so a cursor carrying only
				// some columns still fills those fields and any other names are skipped.
				for(String s : columnNames){
					if(s.equals("id")){
						entity.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
					}else if(s.equals("name")){
						entity.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
					}else if(s.equals("studentNO")){
						entity.setStudentNO(cursor.getString(cursor.getColumnIndexOrThrow("studentNO")));
					}else if(s.equals("fatherName")){
						entity.setFatherName(cursor.getString(cursor.getColumnIndexOrThrow("fatherName")));
					}else if(s.equals("fatherPhoneNum")){
						entity.setFatherPhoneNum(cursor.getString(cursor.getColumnIndexOrThrow("fatherPhoneNum")));
					}else if(s.equals("motherName")){
						entity.setMotherName(cursor.getString(cursor.getColumnIndexOrThrow("motherName")));
					}else if(s.equals("motherPhoneNum")){
						entity.setMotherPhoneNum(cursor.getString(cursor.getColumnIndexOrThrow("motherPhoneNum")));
					}else if(s.equals("firstLetter")){
						entity.setFirstLetter(cursor.getString(cursor.getColumnIndexOrThrow("firstLetter")));
					}else if(s.equals("selectFlag")){
						entity.setSelectFlag(cursor.getInt(cursor.getColumnIndexOrThrow("selectFlag")));
					}
				}
				entities.add(entity);
			}
			cursor.close();
			
			return entities;
		}
		//搜索失败
		else{
			// The message joins all args with no separator, e.g. {"%Li%"} gives "%Li%".
			StringBuilder msg = new StringBuilder("");;
			for(int i=0;i<args.length;i++){
				msg.append(args[i]);
			}
			
			throw new DataOperationFailed_Student().new QueryFailed(msg.toString());
		}
	}
	
	/**
	 * 获取所有学生号码数据
	 * @return
	 * @throws com.rentavel.teacher.sqlte.DataOperationFailed_Student.QueryFailed 
	 */
	public ArrayList<Student> getAllStudentPhone() throws DataOperationFailed_Student.QueryFailed {
		
		ArrayList<Student> allStudentPhones = new ArrayList<Student>();
		Student entity;
		Cursor cursor = null;
		sqLiteDatabase.beginTransaction(); //开始事务
		try{
			// Null columns select every column, so selectFlag is read here, unlike in queryByName;
			// a null selection returns all rows in no set order.
			cursor = sqLiteDatabase.query(Const.studentTableName(), null , null, null, null, null, null);
			sqLiteDatabase.setTransactionSuccessful();
		}finally{
			sqLiteDatabase.endTransaction(); //结束事务
		}
		
		if(cursor==null){
			throw new DataOperationFailed_Student().new QueryFailed();
		}
		
		//查询成功
		String[] columnNames = cursor.getColumnNames();
		while(cursor.moveToNext()){
			entity = new Student();
			
			for(String s : columnNames){
				if(s.equals("id")){
					entity.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
				}else if(s.equals("name")){
					entity.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
				}else if(s.equals("studentNO")){
					entity.setStudentNO(cursor.getString(cursor.getColumnIndexOrThrow("studentNO")));
				}else if(s.equals("fatherName")){
					entity.setFatherName(cursor.getString(cursor.getColumnIndexOrThrow("fatherName")));
				}else if(s.equals("fatherPhoneNum")){
					entity.setFatherPhoneNum(cursor.getString(cursor.getColumnIndexOrThrow("fatherPhoneNum")));
				}else if(s.equals("motherName")){
					entity.setMotherName(cursor.getString(cursor.getColumnIndexOrThrow("motherName")));
				}else if(s.equals("motherPhoneNum")){
					entity.setMotherPhoneNum(cursor.getString(cursor.getColumnIndexOrThrow("motherPhoneNum")));
				}else if(s.equals("firstLetter")){
					entity.setFirstLetter(cursor.getString(cursor.getColumnIndexOrThrow("firstLetter")));
				}else if(s.equals("selectFlag")){
					entity.setSelectFlag(cursor.getInt(cursor.getColumnIndexOrThrow("selectFlag")));
				}
			}
			allStudentPhones.add(entity);
		}
		// Closed only after every row is copied into the list, so the returned students do not
		// depend on the cursor.
		cursor.close();
		
		return allStudentPhones;
	}
	
	/**
	 * 关闭数据库
	 */
	public void closeSQLite(){
		// The isOpen check makes a repeated call do nothing; any other method called afterwards
		// fails, because the field still holds the closed database.
		if(sqLiteDatabase.isOpen()){
			sqLiteDatabase.close();
		}
	}
}
