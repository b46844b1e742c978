/*
 * Wraps the SQLite database "hotspot.db" at version 1, offering insert, query, delete and update
 * on the user_infos table. onCreate and onUpgrade do nothing, so every table operation depends on
 * user_infos already existing. Each operation opens its own writable database. insert closes it
 * afterwards, while query leaves it open for the returned cursor.
 */
package com.dw.WLanLink;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WLDBHelper extends SQLiteOpenHelper
{
	private Context mContext = null;
	private static final String DB_NAME = "hotspot.db";
	private static final String TBL_USER = "user_infos";
	private static final String TBL_GROUP = "groups";
	
	private static final String CREATE_TBL = " create table  CollTbl" +
			"(_id integer primary key autoincrement," +
			"name text,url text, desc text) "  ;
	
	
	/**
	 * Passed to SQLiteOpenHelper; raising it makes the framework call onUpgrade on an older
	 * database.
	 */
	private static final int DB_VERSION = 1; // 定义版本

	private SQLiteDatabase _db ;

	public WLDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		mContext = context;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * The row id or -1 returned by insert is discarded, so a failed insert goes unnoticed.
	 */
	public void insert(ContentValues values)
	{
		// 获取SQLiteDatabase实例
		 SQLiteDatabase db = this.getWritableDatabase();
		// 插入数据库中
        db.insert(TBL_USER, null, values);
        // 关闭Database
        db.close();
	}
	
	/**
	 * Returns every row and column unsorted; the database stays open because the cursor reads from
	 * it, so the caller must close the cursor.
	 */
	public Cursor query()
	{
		//获取SQLiteDatabase实例
		SQLiteDatabase db = this.getWritableDatabase();
		return db.query(TBL_USER, null, null, null, null, null, null);
	}
	
	public void delete(int id)
	{
		//获取SQLiteDatabase实例
		SQLiteDatabase db = this.getWritableDatabase();
		// The id is bound as text through the placeholder, and at most the matching row is
		// removed.
		db.delete(TBL_USER, "_id=?", new String[] { String.valueOf(id) });
	}
	
	public void update()
	{
		
		//获取SQLiteDatabase实例
		SQLiteDatabase db = this.getWritableDatabase();
		db.update(TBL_USER, null, null, null) ;
		
	}
	
	/**
	 * Overrides the helper's close: only the _db field is closed, and only when it is non-null.
	 */
	@Override
	public void close() {
		if(_db!=null){
			_db.close();
		}
	}
}
