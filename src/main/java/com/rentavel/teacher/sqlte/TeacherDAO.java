/*
 * Stores and reads teacher phone records (id, name, phone number, first letter and two int flags)
 * in one SQLite table. All access goes through a single writable SQLiteDatabase that the
 * constructor opens and every method reuses. Writes run inside beginTransaction,
 * setTransactionSuccessful and endTransaction, so an exception thrown before the success mark
 * rolls that transaction back. The list variants either batch into one transaction (insertMulti)
 * or call the single-row method once per item, each in its own transaction. Reads turn cursor rows
 * into TeacherPhone objects by column name, and problems surface as nested exception types of
 * DataOperationFailed_Teacher.
 */
package com.rentavel.teacher.sqlte;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.rentavel.teacher.entity.TeacherPhone;
import com.rentavel.teacher.utils.Const;

import java.util.ArrayList;
import java.util.List;

public class TeacherDAO {
    private DBOpenHelper dbOpenHelper;
    /**
     * The one connection all methods share. It is opened in the constructor and no method reopens
     * it, so after closeSQLite the other methods on this instance can no longer use it.
     */
    private SQLiteDatabase sqLiteDatabase;

    public TeacherDAO(Context context) {
        // The helper comes from getInstance, and the writable database is opened once here and
        // kept for every call on this instance. The table is the logged-in teacher's, made here if
        // that teacher has none yet.
        dbOpenHelper = DBOpenHelper.getInstance(context);
        sqLiteDatabase = dbOpenHelper.getWritableDatabase();
        sqLiteDatabase.execSQL(Const.CREATE_TABLE_teacher());
    }

    /*
     以下为增加数据的方法
     */
    //增加单条数据
    public void insertOne(TeacherPhone entity){
        // The bind positions 1 to 6 must follow the column order of the placeholders in
        // Const.SQLITEMENT_TEACHER_insert(). bindString rejects null, so realName, phoneNum and
        // firstLetter must be non-null here, while insertMulti stores nulls.
        SQLiteStatement sqliteStatement = sqLiteDatabase.compileStatement(Const.SQLITEMENT_TEACHER_insert());
        // The statement is closed in finally whether or not executeInsert throws. An exception
        // there, such as a constraint violation, skips setTransactionSuccessful, so endTransaction
        // rolls back, the exception reaches the caller and the log line below is not reached.
        sqLiteDatabase.beginTransaction();
        try {
            sqliteStatement.bindLong(1,entity.getId());
            sqliteStatement.bindString(2,entity.getRealName());
            sqliteStatement.bindString(3,entity.getPhoneNum());
            sqliteStatement.bindString(4,entity.getFirstLetter());
            sqliteStatement.bindLong(5,entity.getSendFlag());
            sqliteStatement.bindLong(6,entity.getSelectFlag());
            sqliteStatement.executeInsert();
            sqLiteDatabase.setTransactionSuccessful();
        }finally {
            sqliteStatement.close();
            sqLiteDatabase.endTransaction();
        }
        Log.i("MyInfo","=================================="+"教师一条数据插入完成"+"=============================");
    }

    //增加多条数据
    public void insertMulti(ArrayList<TeacherPhone> teacherPhones){
        // One transaction covers the whole list, so the rows are committed together at the end
        // rather than one by one; an empty list commits nothing.
        sqLiteDatabase.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            for (TeacherPhone teacher : teacherPhones ){
                Log.e("=======","========teacher======"+teacher.toString());
                // A single ContentValues is reused for every teacher, and clearing it on each pass
                // keeps the previous teacher's values from carrying over.
                values.clear();
                values.put("id",teacher.getId());
                values.put("realName",teacher.getRealName());
                values.put("phoneNum",teacher.getPhoneNum());
                values.put("firstLetter",teacher.getFirstLetter());
                values.put("sendFlag",teacher.getSendFlag());
                values.put("selectFlag",teacher.getSelectFlag());

                // insert reports a failed row by returning -1 instead of throwing, and that result
                // is not checked here. A failing row therefore does not stop the loop, and the
                // remaining rows are still committed.
                sqLiteDatabase.insert(Const.teacherTableName(),"realName",values);
            }
            sqLiteDatabase.setTransactionSuccessful();
            Log.i("MyInfo","=================================="+"教师多条数据插入完成"+"=============================");
        }finally {
            sqLiteDatabase.endTransaction();
        }
    }




    /*
        以下为删除数据的方法
     */
    //删除一条数据
    public void deleteOne(TeacherPhone teacher) throws DataOperationFailed_Teacher.DeleteFailed{
        sqLiteDatabase.beginTransaction();
        try {
            // The id is written into the where clause as a number, for example id 7 gives "id=7".
            // An id with no matching row deletes zero rows, and the method returns normally.
            int flag = sqLiteDatabase.delete(Const.teacherTableName(),"id="+teacher.getId(),null);
            if(flag<0){
                throw (new DataOperationFailed_Teacher()).new DeleteFailed(teacher);
            }
            sqLiteDatabase.setTransactionSuccessful();
        }finally {
            sqLiteDatabase.endTransaction();
        }
    }
    //删除多条数据
    public void deleteMulti(List<TeacherPhone> teacherPhones) throws DataOperationFailed_Teacher.DeleteFailed{
        // Each deleteOne commits on its own. If one throws, the teachers before it stay deleted
        // and those after it are not tried.
        for (int i=0;i<teacherPhones.size();i++){
            deleteOne(teacherPhones.get(i));
        }
    }
    //根据名字模糊删除数据
    public void deleteNameFuzzy(String[] strings) throws DataOperationFailed_Teacher.DeleteFailed{
        sqLiteDatabase.beginTransaction();
        try {
            // Each element of strings binds to a ? in order, and the clause has one, so callers
            // pass one pattern with its own wildcards: {"Li%"} removes every row whose realName
            // starts with Li. SQLite's LIKE ignores case for ASCII letters by default.
            int flag = sqLiteDatabase.delete(Const.teacherTableName(),"realName like ?",strings);
            if(flag<0){
                throw (new DataOperationFailed_Teacher()).new DeleteFailed();
            }
            sqLiteDatabase.setTransactionSuccessful();
        }finally {
            sqLiteDatabase.endTransaction();
        }
    }
    //删除全部数据
    public void deleteAll(){
        sqLiteDatabase.beginTransaction();
        try {
            // A null where clause targets every row of the table; the count logged next is
            // whatever delete returned.
            int flag = sqLiteDatabase.delete(Const.teacherTableName(),null,null);
            Log.i("MyInfo","清空teacher表中所有数据，供清空"+flag+"条数据");
            sqLiteDatabase.setTransactionSuccessful();
        }finally {
            sqLiteDatabase.endTransaction();
        }
    }




    /*
    以下为更新数据的方法
     */
    //更新一个对象
    public void updateOne(TeacherPhone teacher) throws DataOperationFailed_Teacher.UpdateFailed {
        sqLiteDatabase.beginTransaction();
        try {
            // selectFlag is not put, so the stored selection flag is kept. The other five columns
            // are overwritten, id included with the same value it is matched on.
            ContentValues values = new ContentValues();
            values.put("id",teacher.getId());
            values.put("realName",teacher.getRealName());
            values.put("phoneNum",teacher.getPhoneNum());
            values.put("firstLetter",teacher.getFirstLetter());
            values.put("sendFlag",teacher.getSendFlag());
            // The row is found by id, for example "id=7". No match updates zero rows and returns
            // normally.
            int flag = sqLiteDatabase.update(Const.teacherTableName(),values,"id="+teacher.getId(),null);
            if(flag<0){
                throw (new DataOperationFailed_Teacher()).new UpdateFailed(teacher);
            }
            sqLiteDatabase.setTransactionSuccessful();
        }finally {
            sqLiteDatabase.endTransaction();
        }
    }
    //更新多个对象
    public void updateMulti(List<TeacherPhone> teachers) throws DataOperationFailed_Teacher.UpdateFailed {
        // Each updateOne commits separately, so if one throws partway, the earlier teachers stay
        // updated and the later ones are not tried.
        for (int i=0;i<teachers.size();i++){
            updateOne(teachers.get(i));
        }
    }
    //根据名字模糊更新对象
    public void updateNameFuzzy(String[] strings,TeacherPhone teacher)throws DataOperationFailed_Teacher.UpdateFailed{
        sqLiteDatabase.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("id",teacher.getId());
            values.put("realName",teacher.getRealName());
            values.put("phoneNum",teacher.getPhoneNum());
            values.put("firstLetter",teacher.getFirstLetter());
            values.put("sendFlag",teacher.getSendFlag());
            // Every row whose realName matches the single pattern receives the same id, name,
            // number, letter and send flag from teacher, while each row keeps its own selectFlag.
            int flag = sqLiteDatabase.update(Const.teacherTableName(),values,"realName like ?",strings);
            if(flag<0){
                throw (new DataOperationFailed_Teacher()).new UpdateFailed(teacher);
            }
            sqLiteDatabase.setTransactionSuccessful();
        }finally {
            sqLiteDatabase.endTransaction();
        }
    }



    /*
    查询相关方法
    */
    public Cursor getCursor(String[] strings){
        Cursor cursor;
        sqLiteDatabase.beginTransaction();
        try {
            // Rows matching the one-element LIKE pattern come back sorted by realName descending.
            // The cursor is returned open, so the caller owns it and must close it; queryByName
            // does so after reading.
            cursor = sqLiteDatabase.query(Const.teacherTableName(),null, "realName like ?", strings, null, null, "realName desc");
            sqLiteDatabase.setTransactionSuccessful();
        }finally {
            sqLiteDatabase.endTransaction();
        }
        return cursor;
    }


    //查询所有
    public ArrayList<TeacherPhone> getAllTeacherPhone() throws DataOperationFailed_Teacher.QueryFailed {
        ArrayList<TeacherPhone> teacherPhones = new ArrayList<>();
        Cursor cursor;
        sqLiteDatabase.beginTransaction();
        try {
            cursor = sqLiteDatabase.query(Const.teacherTableName(),null, null, null, null, null, null);
            sqLiteDatabase.setTransactionSuccessful();
        }finally {
            sqLiteDatabase.endTransaction();
        }

        // A null cursor becomes QueryFailed. An empty table instead gives a cursor with no rows,
        // and so an empty list.
        if(cursor==null){
            throw (new DataOperationFailed_Teacher()).new QueryFailed();
        }else {
            String[] columnNames = cursor.getColumnNames();
            while (cursor.moveToNext()){
                TeacherPhone teacherPhone = new TeacherPhone();
                // Values are matched by column name rather than position, so the mapping holds for
                // any column order in the table, and a column that is not one of the six is
                // skipped.
                for (String name : columnNames){
                    if(name.equals("id")){
                        teacherPhone.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                    }else if (name.equals("realName")){
                        teacherPhone.setRealName(cursor.getString(cursor.getColumnIndexOrThrow("realName")));
                    }else if (name.equals("phoneNum")){
                        teacherPhone.setPhoneNum(cursor.getString(cursor.getColumnIndexOrThrow("phoneNum")));
                    }else if (name.equals("firstLetter")){
                        teacherPhone.setFirstLetter(cursor.getString(cursor.getColumnIndexOrThrow("firstLetter")));
                    }else if (name.equals("sendFlag")){
                        teacherPhone.setSendFlag(cursor.getInt(cursor.getColumnIndexOrThrow("sendFlag")));
                    }else if (name.equals("selectFlag")){
                        teacherPhone.setSelectFlag(cursor.getInt(cursor.getColumnIndexOrThrow("selectFlag")));
                    }
                }
                teacherPhones.add(teacherPhone);
            }
            cursor.close();
        }
        return teacherPhones;
    }

    //查询所有发送的
    public ArrayList<TeacherPhone> getSendTeacherPhone() throws DataOperationFailed_Teacher.QueryFailed {
        ArrayList<TeacherPhone> teacherPhones = new ArrayList<>();
        Cursor cursor;
        // Only rows whose sendFlag equals 1 are read, with the value bound as the text "1". Each
        // row is then mapped by column name the same way getAllTeacherPhone does it.
        String sendFlag = "1";
        sqLiteDatabase.beginTransaction();
        try {
            cursor = sqLiteDatabase.query(Const.teacherTableName(),null, "sendFlag=?", new String[]{sendFlag}, null, null, null);
            sqLiteDatabase.setTransactionSuccessful();
        }finally {
            sqLiteDatabase.endTransaction();
        }
        if(cursor==null){
            throw (new DataOperationFailed_Teacher()).new QueryFailed();
        }else {

            String[] columnNames = cursor.getColumnNames();
            while (cursor.moveToNext()){
                TeacherPhone teacherPhone = new TeacherPhone();
                for (String name : columnNames){
                    if(name.equals("id")){
                        teacherPhone.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                    }else if (name.equals("realName")){
                        teacherPhone.setRealName(cursor.getString(cursor.getColumnIndexOrThrow("realName")));
                    }else if (name.equals("phoneNum")){
                        teacherPhone.setPhoneNum(cursor.getString(cursor.getColumnIndexOrThrow("phoneNum")));
                    }else if (name.equals("firstLetter")){
                        teacherPhone.setFirstLetter(cursor.getString(cursor.getColumnIndexOrThrow("firstLetter")));
                    }else if (name.equals("sendFlag")){
                        teacherPhone.setSendFlag(cursor.getInt(cursor.getColumnIndexOrThrow("sendFlag")));
                    }else if (name.equals("selectFlag")){
                        teacherPhone.setSelectFlag(cursor.getInt(cursor.getColumnIndexOrThrow("selectFlag")));
                    }
                }
                teacherPhones.add(teacherPhone);
            }
            cursor.close();
        }
        return teacherPhones;
    }
    //根据条件查询
    public ArrayList<TeacherPhone> queryByName(String[] strings) throws DataOperationFailed_Teacher.QueryFailed {
        ArrayList<TeacherPhone> teacherPhones = new ArrayList<>();
        // Going through getCursor gives the same LIKE filter and realName descending order, so the
        // returned list keeps that order.
        Cursor cursor = getCursor(strings);

        if(cursor==null){
            // For the error message the patterns are joined with no separator; for example {"Li%"}
            // gives "Li%".
            StringBuilder stringBuilder =new StringBuilder();
            for (int i=0;i<(strings.length);i++){
                stringBuilder.append(strings[i]);
            }
            throw (new DataOperationFailed_Teacher()).new QueryFailed(stringBuilder.toString());
        }else {
            String[] columnNames = cursor.getColumnNames();
            while (cursor.moveToNext()){
                TeacherPhone teacherPhone = new TeacherPhone();
                for (String name : columnNames){
                    if(name.equals("id")){
                        teacherPhone.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                    }else if (name.equals("realName")){
                        teacherPhone.setRealName(cursor.getString(cursor.getColumnIndexOrThrow("realName")));
                    }else if (name.equals("phoneNum")){
                        teacherPhone.setPhoneNum(cursor.getString(cursor.getColumnIndexOrThrow("phoneNum")));
                    }else if (name.equals("firstLetter")){
                        teacherPhone.setFirstLetter(cursor.getString(cursor.getColumnIndexOrThrow("firstLetter")));
                    }else if (name.equals("sendFlag")){
                        teacherPhone.setSendFlag(cursor.getInt(cursor.getColumnIndexOrThrow("sendFlag")));
                    }else if (name.equals("selectFlag")){
                        teacherPhone.setSelectFlag(cursor.getInt(cursor.getColumnIndexOrThrow("selectFlag")));
                    }
                }
                teacherPhones.add(teacherPhone);
            }
            cursor.close();

        }

        return teacherPhones;
    }

    //判断表是否存在
    public boolean tabIsExist(String tabName){
        // The lookup uses sqlite_master, where SQLite lists each table by name. A null name
        // returns false without touching the database.
        boolean result = false;
        if(tabName == null){
            return false;
        }
        Cursor cursor = null;
        sqLiteDatabase.beginTransaction();
        try {
            // count(*) always yields exactly one row, so the count alone decides the result. The
            // name is trimmed first, so " scores " is looked up as "scores".
            String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
            // Any exception from the query or the read is swallowed by the empty catch below. The
            // method then returns false, and because setTransactionSuccessful is skipped,
            // endTransaction rolls back.
            cursor = sqLiteDatabase.rawQuery(sql, new String[]{tabName.trim()});
            if(cursor.moveToNext()){
                int count = cursor.getInt(0);
                if(count>0){
                    result = true;
                }
            }
            sqLiteDatabase.setTransactionSuccessful();
        }catch (Exception e){

        }finally {
            // Closed here so that a failed read does not leave the cursor open either.
            if(cursor != null){
                cursor.close();
            }
            sqLiteDatabase.endTransaction();
        }
        return result;

    }



    //关闭数据库
    public void closeSQLite(){
        // The isOpen check makes a repeated call do nothing instead of acting on an already closed
        // database.
        if(sqLiteDatabase.isOpen()){
            sqLiteDatabase.close();
        }
    }

}
