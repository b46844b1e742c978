/*
 * Keeps one SQLite database, named account_db unless a constructor is given another name, with
 * eight tables: three of saved login accounts (type, account and password, two of them also with
 * nick and user_id), per-channel configuration triples, purchase records, pending order rows, and
 * queued achievement and leaderboard entries. Callers get the helper from the synchronized
 * getInsatnce singleton or build one with a constructor; each method opens the database through
 * getReadableDatabase or getWritableDatabase and runs one query, insert, update or delete. Methods
 * that return a Cursor leave it open for the caller to close, while the count, isHave and
 * map-building methods close their own. The two static lookups reach the database through
 * DalleRio.db, not through the singleton, so that field must be set before they run.
 */
package com.galdeno;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.util.Log;

import com.dallerio.android.DalleRio;
import com.dallerio.android.utils.DalleRioExceptionUtil;
import com.dallerio.android.utils.DalleRioLogUtil;

import java.util.HashMap;

public class DalleRioDBHelper extends SQLiteOpenHelper {

	private static final String TAG = "DalleRioDBHelper";
	
	/**
	 * Used by the one-argument constructor and so by getInsatnce; a helper built with another
	 * dbName opens a separate database file.
	 */
	public static final String DATABASE_NAME = "account_db";
	/**
	 * Passed as the schema version by the first two constructors; opening an existing file with a
	 * higher version through the three-argument constructor makes SQLiteOpenHelper run onUpgrade.
	 */
	private static final int DATABASE_VERSION = 1;
	
	/**
	 * These names go straight into SQL text by concatenation, and tableIsExist matches its
	 * argument against them with equals, so the spelling must match exactly.
	 */
	private static final String TABLE_NAME_ACCOUNT = "TABLE_NAME_ACCOUNT";
	
	private static final String TABLE_NAME_GAEA_ACCOUNT = "TABLE_NAME_GAEA_ACCOUNT";

	private static final String TABLE_NAME_GAEA_ACCOUNTTWICE = "TABLE_NAME_GAEA_ACCOUNTTWICE";
	
	private static final String TABLE_NAME_GOOGLEPURCHASE = "TABLE_NAME_GOOGLEPURCHASE";
	
	private static final String TABLE_NAME_UNIONCONFIG = "TABLE_NAME_UNIONCONFIG";
	
	private static final String TABLE_NAME_LOSTORDERS = "TABLE_NAME_LOSTORDERS";
	
	private static final String TABLE_NAME_NEEDUNLOCKACHIEVEMENT = "TABLE_NAME_NEEDUNLOCKACHIEVEMENT";
	
	private static final String TABLE_NAME_NEEDSUBMITLEADERBOARDS = "TABLE_NAME_NEEDSUBMITLEADERBOARDS";
	
	/**
	 * Filled lazily by getInsatnce; it is public and static, so any code can read or replace it,
	 * and the constructors never set it.
	 */
	public static DalleRioDBHelper Insatance;

	/**
	 * Shared across all helpers: select_account_Cursor and select_gaeaaccount_Cursor both
	 * overwrite it, so it only holds the cursor from whichever of them ran last.
	 */
	public static Cursor account_cursor;
	

	/**
	 * Synchronized on the class so two threads racing on first use get one instance; the Context
	 * of the first call is kept and later contexts are ignored.
	 */
	public synchronized static DalleRioDBHelper getInsatnce(Context context) {
		if (Insatance == null) {
			Insatance = new DalleRioDBHelper(context);

		}
		return Insatance;

	}
	/**
	 * Uses DATABASE_NAME and DATABASE_VERSION; this is the form getInsatnce builds.
	 */
	public DalleRioDBHelper(Context context) {
		super(context,DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * Same schema code on a differently named file, still at version 1.
	 */
	public DalleRioDBHelper(Context context,String dbName) {
		super(context, dbName, null, DATABASE_VERSION);
	}
	
	/**
	 * A version above the one stored in an existing file leads to onUpgrade on first open.
	 */
	public DalleRioDBHelper(Context context,String dbName,int version) {
		super(context, dbName, null, version);
	}
	
	// Returns whether the table existed; a missing known table is created.
	public boolean tableIsExist(String tableName){
		// Stays false unless the sqlite_master lookup finds the table, so a table created further
		// down still yields false.
		boolean result = false;
		  if(tableName == null){
		        return false;
		  }
		  Cursor cursor = null;
		  try {
			SQLiteDatabase db = getReadableDatabase();
			String sql = "SELECT COUNT(*) FROM sqlite_master where type='table' and name =?";
			cursor = db.rawQuery(sql, new String[] { tableName });
			// COUNT(*) gives exactly one row, so this reads that single count; any value above
			// zero means a table of that name exists.
			if(cursor.moveToNext()){
			   int count = cursor.getInt(0);
			   if(count>0){
			      result = true;
			   }
			}
			// Returning here skips all creation; the finally block still closes the cursor on this
			// path.
			if(result)
				return result;
			String createTable = null;
			// Each branch repeats the CREATE statement from onCreate for one table. Only names
			// matching a branch get a statement; TABLE_NAME_GOOGLEPURCHASE and any other name
			// leave createTable null.
			if(tableName.equals(TABLE_NAME_ACCOUNT))
				createTable =  
						"Create table if not exists "
						+ TABLE_NAME_ACCOUNT
						+ "(_id integer primary key autoincrement,"
						+ "type text not null,"
						+ "account text not null,"
						+ "pwd text not null)";
			else if(tableName.equals(TABLE_NAME_GAEA_ACCOUNT))
				createTable = 
						"Create table if not exists "
						+ TABLE_NAME_GAEA_ACCOUNT
						+ "(_id integer primary key autoincrement,"
						+ "type text not null,"
						+ "nick text not null,"
						+ "account text not null,"
						+ "pwd text not null,"
						+ "user_id text not null)";
			else if(tableName.equals(TABLE_NAME_GAEA_ACCOUNTTWICE))
				createTable = 
						"Create table if not exists "
						+ TABLE_NAME_GAEA_ACCOUNTTWICE
						+ "(_id integer primary key autoincrement,"
						+ "type text not null,"
						+ "nick text not null,"
						+ "account text not null,"
						+ "pwd text not null,"
						+ "user_id text not null)";
			else if(tableName.equals(TABLE_NAME_UNIONCONFIG))
				createTable = 
						"Create table if not exists "
						+ TABLE_NAME_UNIONCONFIG
						+ "(_id integer primary key autoincrement,"
						+ "segment text not null,"
						+ "channel text not null,"
						+ "number1 text ,"
						+ "number2 text ,"
						+ "number3 text "
						+ ")";
			else if(tableName.equals(TABLE_NAME_LOSTORDERS))
				createTable = 
						"Create table if not exists "
						+ TABLE_NAME_LOSTORDERS
						+ "(_id integer primary key autoincrement,"
						+ "uid text not null,"
						+ "product_id text not null,"
						+ "appid text ,"
						+ "union_id text ,"
						+ "child_union_id text ,"
						+ "game_code text ,"
						+ "v text ,"
						+ "sign text ,"
						+ "pay_load text not null ,"
						+ "pay_ext text ,"
						+ "pay_currency text ,"
						+ "server_id text ,"
						+ "item text ,"
						+ "package_name text ,"
						+ "orderId text ,"
						+ "token text ,"
						+ "nonce text ,"
						+ "signdata text ,"
						+ "cid text not null,"

						+ "pay_amount text "
						+ ")";
			else if(tableName.equals(TABLE_NAME_NEEDUNLOCKACHIEVEMENT))
				createTable = 
						"Create table if not exists "
						+ TABLE_NAME_NEEDUNLOCKACHIEVEMENT
						+ "(_id integer primary key autoincrement,"
						+ "achievement_id text not null,"
						+ "increment_step text not null "
						+ ")";
			else if(tableName.equals(TABLE_NAME_NEEDSUBMITLEADERBOARDS))
				createTable = 
						"Create table if not exists "
						+ TABLE_NAME_NEEDSUBMITLEADERBOARDS
						+ "(_id integer primary key autoincrement,"
						+ "leaderboard_id text not null,"
						+ "leaderboard_score text not null "
						+ ")";
			// "if not exists" keeps this harmless when the table appeared between the count query
			// and this call.
			db.execSQL(createTable);
		} catch (Exception e) {
			// Failures from opening the database, querying or creating are passed to the handler
			// and not rethrown, so the caller just sees false.
			DalleRioExceptionUtil.handle(e);
		} finally {
			// The cursor is closed on every exit, including the early return, since it is only
			// assigned once rawQuery succeeds.
			if (cursor != null) {
				cursor.close();
			}
		}
		  return result;
	}
	
	/**
	 * The same sqlite_master count as tableIsExist, but read-only: a missing table stays missing
	 * and the answer is only true when it exists.
	 */
	public boolean tableIsExistNotCreateTable(String tableName){
		boolean result = false;
		  if(tableName == null){
		        return false;
		  }
		  Cursor cursor = null;
		  try {
			SQLiteDatabase db = getReadableDatabase();
			String sql = "SELECT COUNT(*) FROM sqlite_master where type='table' and name =?";
			cursor = db.rawQuery(sql, new String[] { tableName });
			if(cursor.moveToNext()){
			   int count = cursor.getInt(0);
			   if(count>0){
			      result = true;
			   }
			}
		} catch (Exception e) {
			DalleRioExceptionUtil.handle(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		  return result;
	}

	/**
	 * SQLiteOpenHelper calls this when the database file is first created; "if not exists" on
	 * every statement also lets onUpgrade call it again over tables it did not drop.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		DalleRioLogUtil.i(TAG,111111);
		db.execSQL(
				"Create table if not exists "
				+ TABLE_NAME_ACCOUNT
				+ "(_id integer primary key autoincrement,"
				+ "type text not null,"
				+ "account text not null,"
				+ "pwd text not null)");
		
		db.execSQL(
				"Create table if not exists "
				+ TABLE_NAME_GAEA_ACCOUNT
				+ "(_id integer primary key autoincrement,"
				+ "type text not null,"
				+ "nick text not null,"
				+ "account text not null,"
				+ "pwd text not null,"
				+ "user_id text not null)");
		
		db.execSQL(
				"Create table if not exists "
				+ TABLE_NAME_GAEA_ACCOUNTTWICE
				+ "(_id integer primary key autoincrement,"
				+ "type text not null,"
				+ "nick text not null,"
				+ "account text not null,"
				+ "pwd text not null,"
				+ "user_id text not null)");
		
		db.execSQL(
				"Create table if not exists "
				+ TABLE_NAME_UNIONCONFIG
				+ "(_id integer primary key autoincrement,"
				+ "segment text not null,"
				+ "channel text not null,"
				+ "number1 text ,"
				+ "number2 text ,"
				+ "number3 text "
				+ ")");
		
		// This table is only created here; tableIsExist has no branch that can recreate it.
		db.execSQL(
				"Create table if not exists "
				+ TABLE_NAME_GOOGLEPURCHASE
				+ "(_id integer primary key autoincrement,"
				+ "orderId text not null,"
				+ "itemId text not null,"
				+ "serverId text ,"
				+ "payext text ,"
				+ "userId text ,"
				+ "userToken text ,"
				+ "productId text ,"
				+ "payCurrency text ,"
				+ "payAmount text ,"
				+ "unionId text ,"
				+ "childUnionId text "
				+ ")");
		
		db.execSQL(
				"Create table if not exists "
				+ TABLE_NAME_LOSTORDERS
				+ "(_id integer primary key autoincrement,"
				+ "uid text not null,"
				+ "product_id text not null,"
				+ "appid text ,"
				+ "union_id text ,"
				+ "child_union_id text ,"
				+ "game_code text ,"
				+ "v text ,"
				+ "sign text ,"
				+ "pay_load text not null ,"
				+ "pay_ext text ,"
				+ "pay_currency text ,"
				+ "server_id text ,"
				+ "item text ,"
				+ "package_name text ,"
				+ "orderId text ,"
				+ "token text ,"
				+ "nonce text ,"
				+ "signdata text ,"
				+ "cid text not null,"

				+ "pay_amount text "
				+ ")");
		
		db.execSQL(
				"Create table if not exists "
				+ TABLE_NAME_NEEDUNLOCKACHIEVEMENT
				+ "(_id integer primary key autoincrement,"
				+ "achievement_id text not null,"
				+ "increment_step text not null "
				+ ")");
		
		db.execSQL(
				"Create table if not exists "
				+ TABLE_NAME_NEEDSUBMITLEADERBOARDS
				+ "(_id integer primary key autoincrement,"
				+ "leaderboard_id text not null,"
				+ "leaderboard_score text not null "
				+ ")");
		
	}
	
	/**
	 * Only three of the eight tables are dropped, so their rows are lost, then onCreate rebuilds
	 * them; the other five keep their rows and old columns because their CREATE statements are
	 * skipped.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		  db.execSQL(" DROP TABLE IF EXISTS " + TABLE_NAME_ACCOUNT);
		  db.execSQL(" DROP TABLE IF EXISTS " + TABLE_NAME_GAEA_ACCOUNT);
		  db.execSQL(" DROP TABLE IF EXISTS " + TABLE_NAME_UNIONCONFIG);
		  onCreate(db);
	}
	
	/**
	 * The eleven arguments bind in order to orderId, itemId, serverId, payext, userId, userToken,
	 * productId, payCurrency, payAmount, unionId, childUnionId. orderId and itemId are NOT NULL,
	 * so null in val1 or val2 makes execSQL throw, and nothing here catches it.
	 */
	public void insert_googlepurchase_data(String val1,String val2,String val3,
			String val4,String val5,String val6,String val7,String val8,String val9,String val10,String val11){
		SQLiteDatabase  sqlitedatabase = getWritableDatabase();
		String sp = "insert into " + TABLE_NAME_GOOGLEPURCHASE
				+ "(orderId,itemId,serverId,payext,userId,userToken,productId,payCurrency,payAmount,unionId,childUnionId) " + "values(?,?,?,?,?,?,?,?,?,?,?)";
		Object [] obj = new Object[]{val1,val2,val3,val4,val5,val6,val7,val8,val9,val10,val11};
		sqlitedatabase.execSQL(sp, obj);  
	}
	
	/**
	 * No uniqueness constraint exists, so the same achievement_id can be queued more than once;
	 * delete_needUnlockAchievement later removes all such rows together.
	 */
	public void insert_needUnlockAchievement(String val1,String val2){
		SQLiteDatabase  sqlitedatabase = getWritableDatabase();
		String sp = "insert into " + TABLE_NAME_NEEDUNLOCKACHIEVEMENT
				+ "(achievement_id,increment_step) " + "values(?,?)";
		Object [] obj = new Object[]{val1,val2};
		sqlitedatabase.execSQL(sp, obj);  
	}
	
	/**
	 * Same pattern as the achievement queue: leaderboard_id then score, both NOT NULL, duplicates
	 * allowed.
	 */
	public void insert_needSubmitLeaderboards(String val1,String val2){
		SQLiteDatabase  sqlitedatabase = getWritableDatabase();
		String sp = "insert into " + TABLE_NAME_NEEDSUBMITLEADERBOARDS
				+ "(leaderboard_id,leaderboard_score) " + "values(?,?)";
		Object [] obj = new Object[]{val1,val2};
		sqlitedatabase.execSQL(sp, obj);  
	}
	
	/**
	 * Bundle.getString gives null for an absent key; uid, product_id, pay_load and cid are NOT
	 * NULL, so a Bundle missing any of them makes the insert throw.
	 */
	public void insert_lostOrder_data(Bundle b){
		SQLiteDatabase  sqlitedatabase = getWritableDatabase();
		String sp = "insert into " + TABLE_NAME_LOSTORDERS
				+ "(uid,product_id,appid,union_id,child_union_id,game_code,v,sign,pay_load,pay_ext,"
				+ "pay_currency,server_id,item,package_name,orderId,token,nonce,signdata"
				+ ",cid,pay_amount) " + "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		// The array order must follow the column list above exactly, since binding is by position:
		// the first value goes to uid and the twentieth to pay_amount.
		Object [] obj = new Object[]{
				b.getString("uid"),b.getString("product_id"),b.getString("appid"),
				b.getString("union_id"),b.getString("child_union_id"),b.getString("game_code"),
				b.getString("v"),b.getString("sign"),b.getString("pay_load"),
				b.getString("pay_ext"),b.getString("pay_currency"),b.getString("server_id"),
				b.getString("item"),b.getString("package_name"),b.getString("orderId"),
				b.getString("token"),b.getString("nonce"),b.getString("signdata"),
				b.getString("cid"),b.getString("pay_amount")
		};
		sqlitedatabase.execSQL(sp, obj);  
	}
	
	/**
	 * Returns every column of every purchase row; the caller owns the open cursor.
	 */
	public Cursor select_googlepurchase_data(){
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(TABLE_NAME_GOOGLEPURCHASE, null, null, null, null, null, null);
		return c;
	}
	
	/**
	 * Removes every row whose orderId matches, not just one; no match is a no-op.
	 */
	public void delete_googlepurchase_data(String orderId) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_NAME_GOOGLEPURCHASE, "orderId=?", new String[] { orderId });
	}
	
	public Cursor select_needUnlockAchievement(){
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(TABLE_NAME_NEEDUNLOCKACHIEVEMENT, null, null, null, null, null, null);
		return c;
	}
	
	public Cursor select_needSubmitLeaderboards(){
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(TABLE_NAME_NEEDSUBMITLEADERBOARDS, null, null, null, null, null, null);
		return c;
	}
	
	/**
	 * Unfiltered read of all pending order rows; the three overloads below narrow it by uid,
	 * orderId or pay_load.
	 */
	public Cursor select_lostOrders_data(){
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(TABLE_NAME_LOSTORDERS, null, null, null, null, null, null);
		return c;
	}
	
	/**
	 * uid is NOT NULL in the schema, so every stored row can be found by this filter.
	 */
	public Cursor select_lostOrders_data(String uid) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(TABLE_NAME_LOSTORDERS, null, "uid=?",
				new String[] { uid }, null, null, null);
		 return c;
	}
	
	/**
	 * orderId is a nullable column, so rows stored without it are never returned here and can be
	 * reached by pay_load instead.
	 */
	public Cursor select_lostOrdersbyorderid_data(String orderId) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(TABLE_NAME_LOSTORDERS, null, "orderId=?",
				new String[] { orderId }, null, null, null);
		 return c;
	}
	
	/**
	 * Matches on pay_load, which the schema requires, so each stored order can be looked up this
	 * way.
	 */
	public Cursor select_lostOrdersbyPayload_data(String payload) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(TABLE_NAME_LOSTORDERS, null, "pay_load=?",
				new String[] { payload }, null, null, null);
		return c;
	}
	
	/**
	 * Deletes all rows carrying this achievement_id, which clears duplicates queued by repeated
	 * inserts in one call.
	 */
	public void delete_needUnlockAchievement(String val) {
		DalleRioLogUtil.i(TAG, "删除本地数据库存储的成就记录，achievement_id： "+val);
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_NAME_NEEDUNLOCKACHIEVEMENT, "achievement_id=?", new String[] { val });
	}
	
	/**
	 * Same as the achievement delete: every row with the id goes, whatever its score.
	 */
	public void delete_needSubmitLeaderboards(String val) {
		DalleRioLogUtil.i(TAG, "删除本地数据库存储的排行榜记录，leaderboard_id： "+val);
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_NAME_NEEDSUBMITLEADERBOARDS, "leaderboard_id=?", new String[] { val });
	}
	
	/**
	 * Every order row with this pay_load is removed, so two orders that share a pay_load disappear
	 * together.
	 */
	public void delete_lostOrderbypayload_data(String payload) {
		DalleRioLogUtil.i(TAG, "删除本地数据库存储的掉单记录，pay_load： "+payload);
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_NAME_LOSTORDERS, "pay_load=?", new String[] { payload });
	}
	
	/**
	 * Orders stored with a null orderId are untouched by this delete.
	 */
	public void delete_lostOrderbyOrderId(String OrderId) {
		DalleRioLogUtil.i(TAG, "删除本地数据库存储的掉单记录，orderId： "+OrderId);
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_NAME_LOSTORDERS, "orderId=?", new String[] { OrderId });
	}

	/**
	 * The caller owns and must close this cursor.
	 */
	public Cursor select_account_pwd() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(TABLE_NAME_ACCOUNT, null, null, null, null, null, null);
		return c;
	}
	/**
	 * Same query as select_account_pwd, but the cursor is also stored in the shared static field,
	 * replacing whatever it held.
	 */
	public Cursor select_account_Cursor() {
		SQLiteDatabase db = getReadableDatabase();
		account_cursor = db.query(TABLE_NAME_ACCOUNT, null, null, null, null, null, null);
		return account_cursor;
	}
	
	/**
	 * Matches on the account column, so every row with that account value goes, whatever its type.
	 */
	public void delete_account_name(String name) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_NAME_ACCOUNT, "account=?", new String[] { name });
	}

	/**
	 * True means no row has this type and false means at least one does; the cursor is closed
	 * before returning.
	 */
	public boolean isHaveColumnFromAccount(String str){
		boolean ishave = false;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME_ACCOUNT, new String[] {
				"account","pwd" }, "type=?",
				new String[] {str}, null, null, null);
		int count = cursor.getCount();
		DalleRioLogUtil.i(TAG, "cursor数据："+count);
		if (count==0) {
			ishave = true;
			DalleRioLogUtil.i(TAG, "查询不到"+str+"对应的数据");
		} else {
			DalleRioLogUtil.i(TAG, "查询到"+str+"对应的数据");
		}
		cursor.close();
		return ishave;
	}
	
	/**
	 * Every row with this type is rewritten, but success is reported only when exactly one row
	 * changed: with two rows of that type both change and false comes back, and with none nothing
	 * changes and false comes back.
	 */
	public boolean updateDataFromAccount(String type,String name,String pwd) {
		boolean isupdate = true;
		SQLiteDatabase db = getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("account", name);
		values.put("pwd", pwd);
		int back = db.update(TABLE_NAME_ACCOUNT, values, "type=?", new String[] { type });
		if (back == 1) {
			isupdate = true;
			DalleRioLogUtil.i(TAG, "修改"+type+"成功");
		} else {
			isupdate = false;
			DalleRioLogUtil.i(TAG, "修改"+type+"失败");
		}
		return isupdate;
	}

	/**
	 * Only the account and pwd columns are projected; the caller closes the cursor.
	 */
	public Cursor select_account_type(String str) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME_ACCOUNT, new String[] {
				"account","pwd" }, "type=?",
				new String[] {str}, null, null, null);
		return cursor;
	}
	
	/**
	 * Static, so it uses DalleRio.db; a null there, or any query failure, is caught and yields an
	 * empty map.
	 */
	public static HashMap<String, String> select_account_valueBaseType(String str) {
		Cursor c = null;
		HashMap<String, String> map=new HashMap<String, String>();
		try {
			c = DalleRio.db.select_account_type(str);
			// The inner while exhausts the cursor on the first pass, so later passes of this for
			// loop find no rows. Each row overwrites the same two keys, so with rows ("a","p1")
			// then ("b","p2") the map ends as number1=b, number2=p2.
			for (int C = 0; C < c.getCount(); C++) {
				if (c != null) {
					while (c.moveToNext()) {
						int accountIndex = c.getColumnIndex("account");
						int pwdIndex = c.getColumnIndex("pwd");

						String account = c.getString(accountIndex);
						String pwd = c.getString(pwdIndex);
						DalleRioLogUtil.i(TAG, "db:"+account);
						map.put("number1", account);
						map.put("number2", pwd);
					}
				}
			}
		} catch (Exception e) {
			DalleRioExceptionUtil.handle(e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return map;
	}

	/**
	 * No uniqueness on type, so inserting the same type twice leaves two rows, after which
	 * updateDataFromAccount returns false for it.
	 */
	public void insert_account_pwd(String type, String account, String pwd) {
		SQLiteDatabase sqlitedatabase = getWritableDatabase();
		String sp = "insert into " + TABLE_NAME_ACCOUNT
				+ "(type,account,pwd) values(?,?,?)";
		Object[] obj = new Object[] { type, account, pwd };
		sqlitedatabase.execSQL(sp, obj);	
	}
	
	/**
	 * Null where clause: every row in the table is deleted.
	 */
	public void delete_account() {
		SQLiteDatabase db = getWritableDatabase();
		 db.delete(TABLE_NAME_ACCOUNT, null, null);
	}
	
	/**
	 * Reads TABLE_NAME_ACCOUNT; each row overwrites the type, name and pwd keys, so the map holds
	 * only the last row and is empty when the table is.
	 */
	public HashMap<String, String> select_gaeaaccountpwd() {
		HashMap<String, String> map = new HashMap<String, String>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(TABLE_NAME_ACCOUNT, null, null, null, null, null,
				null);
		for (int C = 0; C < c.getCount(); C++) {
			if (c != null) {
				while (c.moveToNext()) {
					int accountidIndex = c.getColumnIndex("type");
					int accountIndex = c.getColumnIndex("account");
					int pwdIndex = c.getColumnIndex("pwd");

					String accountid = c.getString(accountidIndex);
					String account = c.getString(accountIndex);
					String pwd = c.getString(pwdIndex);
					Log.d(TAG, accountid);
					Log.d(TAG, account);

					
					map.put("type", accountid);
					map.put("name", account);
					map.put("pwd", pwd);
				}
			}
			
		}
		c.close();
		return map;
	}
	/**
	 * Binds in order to type, nick, account, pwd, user_id; all five columns are NOT NULL, so a
	 * null argument makes the insert throw.
	 */
	public void insert_gaeaaccount_pwd(String accountId, String nickname,
			String account, String pwd, String webuserid) {
		DalleRioLogUtil.i(TAG, "进入db进行insert");
		SQLiteDatabase sqlitedatabase = getWritableDatabase();
		String sp = "insert into "
				+ TABLE_NAME_GAEA_ACCOUNT
				+ "(type,nick,account,pwd,user_id) values(?,?,?,?,?)";
		Object[] obj = new Object[] { accountId, nickname, account, pwd,
				webuserid };
		sqlitedatabase.execSQL(sp, obj);
		DalleRioLogUtil.i(TAG, "进入db进行insert完成");
	}
	
	/**
	 * Removes rows by user_id, the same key updateGaeaData uses to find them.
	 */
	public void delete_gaeaaccount_name(String id) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_NAME_GAEA_ACCOUNT, "user_id=?", new String[] { id });
	}	
	/**
	 * All rows and columns of the nick/user_id account table, left open for the caller.
	 */
	public Cursor select_gaeaaccount() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(TABLE_NAME_GAEA_ACCOUNT, null, null, null, null, null, null);
		return c;
	}

	/** The number of rows of the account table; the cursor that counts them is closed. */
	public int count_gaeaaccount() {
		Cursor c = select_gaeaaccount();
		int count = c.getCount();
		c.close();
		return count;
	}
	
	/**
	 * Clears every row in this table; the second account table is untouched.
	 */
	public void delete_gaeaaccount() {
		SQLiteDatabase db = getWritableDatabase();
		 db.delete(TABLE_NAME_GAEA_ACCOUNT, null, null);
	}
	
	/**
	 * Writes into the same static field as select_account_Cursor, so after this call that field no
	 * longer refers to the plain account cursor.
	 */
	public Cursor select_gaeaaccount_Cursor() {
		SQLiteDatabase db = getReadableDatabase();
		account_cursor = db.query(TABLE_NAME_GAEA_ACCOUNT, null, null, null, null, null, null);
		return account_cursor;
	}
	/**
	 * Logs the type, nick, account and user_id of each row with this user_id, then returns true
	 * only when no row matched.
	 */
	public boolean isHaveGaeaColumn(String str) {
		boolean ishave = false;
		SQLiteDatabase db = getReadableDatabase();

		Cursor cursor = db.query(TABLE_NAME_GAEA_ACCOUNT, null, "user_id=?",
				new String[] { str }, null, null, null);
		DalleRioLogUtil.i(TAG, "cursor数据："+cursor.getCount());

		// The inner while consumes all rows on the first pass, so later passes of the for loop
		// only recheck an exhausted cursor.
		for (int C = 0; C < cursor.getCount(); C++) {
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int typeIndex = cursor.getColumnIndex("type");
					int nickIndex = cursor.getColumnIndex("nick");
					int accountIndex = cursor.getColumnIndex("account");
					int user_idIndex = cursor.getColumnIndex("user_id");

					String type = cursor.getString(typeIndex);
					String nick = cursor.getString(nickIndex);
					String account = cursor.getString(accountIndex);
					String user_id = cursor.getString(user_idIndex);
					Log.d(TAG, type);
					Log.d(TAG, nick);
					Log.d(TAG, account);
					Log.d(TAG, user_id);

				}
			}
		}

		int count = cursor.getCount();
		DalleRioLogUtil.i(TAG, "cursor数据："+count);
		if (count==0) {
			ishave = true;
			DalleRioLogUtil.i(TAG, "查询gaeaaccount不到对应的数据");
		} else {
			DalleRioLogUtil.i(TAG, "查询gaeaaccount到对应的数据");
		}
		cursor.close();
		return ishave;
	}
	
	/**
	 * Same check as isHaveGaeaColumn but keyed on the account column; true means no row has that
	 * account.
	 */
	public boolean isHaveGaeaColumnName(String str) {
		boolean ishave = false;
		SQLiteDatabase db = getReadableDatabase();

		Cursor cursor = db.query(TABLE_NAME_GAEA_ACCOUNT, null, "account=?",
				new String[] { str }, null, null, null);
		DalleRioLogUtil.i(TAG, "cursor数据："+cursor.getCount());

		for (int C = 0; C < cursor.getCount(); C++) {
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int typeIndex = cursor.getColumnIndex("type");
					int nickIndex = cursor.getColumnIndex("nick");
					int accountIndex = cursor.getColumnIndex("account");
					int user_idIndex = cursor.getColumnIndex("user_id");

					String type = cursor.getString(typeIndex);
					String nick = cursor.getString(nickIndex);
					String account = cursor.getString(accountIndex);
					String user_id = cursor.getString(user_idIndex);
					Log.d(TAG, type);
					Log.d(TAG, nick);
					Log.d(TAG, account);
					Log.d(TAG, user_id);

				}
			}
		}

		int count = cursor.getCount();
		DalleRioLogUtil.i(TAG, "cursor数据："+count);
		if (count==0) {
			ishave = true;
			DalleRioLogUtil.i(TAG, "查询gaeaaccountname不到对应的数据");
		} else {
			DalleRioLogUtil.i(TAG, "查询gaeaaccountname到对应的数据");
		}
		cursor.close();
		return ishave;
	}
	
	/**
	 * Looks in TABLE_NAME_ACCOUNT by type and, like the other isHave methods, returns true only
	 * when nothing matched.
	 */
	public boolean isHaveGaeaColumnTypeGuest(String str) {
		boolean ishave = false;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME_ACCOUNT, null, "type=?",
				new String[] { str }, null, null, null);
		
		DalleRioLogUtil.i(TAG, "guest_cursor数据："+cursor.getCount());

				for (int C = 0; C < cursor.getCount(); C++) {
					if (cursor != null) {
						while (cursor.moveToNext()) {
							int typeIndex = cursor.getColumnIndex("type");
							int accountIndex = cursor.getColumnIndex("account");

							String type = cursor.getString(typeIndex);
							String account = cursor.getString(accountIndex);
							Log.d(TAG, type);
							Log.d(TAG, account);
						}
					}
				}

		int count = cursor.getCount();
		DalleRioLogUtil.i(TAG, "cursor数据："+count);
		if (count==0) {
			ishave = true;
			DalleRioLogUtil.i(TAG, "查询gaeaaccountguest不到对应的数据");
		} else {
			DalleRioLogUtil.i(TAG, "查询gaeaaccountguest到对应的数据");
		}
		cursor.close();
		return ishave;
	}
	
	
	/**
	 * Returns how many rows were deleted, 0 when the user_id is absent.
	 */
	public int delete_gaeaaccount(String userid) {
		int i = 0;
		SQLiteDatabase db = getWritableDatabase();
		i = db.delete(TABLE_NAME_GAEA_ACCOUNT, "user_id=?", new String[] { userid });
		DalleRioLogUtil.i(TAG, "删除对应数据："+i);
		return i;
	}
	
	/**
	 * All five columns are overwritten, user_id included, on rows selected by webuserid; true only
	 * when exactly one row matched.
	 */
	public boolean updateGaeaData(String accountId, String nickname,
			String account, String pwd, String webuserid) {
		boolean isupdate = true;
		DalleRioLogUtil.i(TAG, "进入db进行update");
		SQLiteDatabase db = getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("type", accountId);
		values.put("nick", nickname);
		values.put("account", account);
		values.put("pwd", pwd);
		values.put("user_id", webuserid);
		
		int back = db.update(TABLE_NAME_GAEA_ACCOUNT, values,
				"user_id=?", new String[] { webuserid });
		if (back == 1) {
			isupdate = true;
			DalleRioLogUtil.i(TAG, "修改"+nickname+"成功");
		} else {
			isupdate = false;
			DalleRioLogUtil.i(TAG, "修改"+nickname+"失败");
		}
		return isupdate;
	}
	/**
	 * The row is chosen by the literal type "guest", not by accountId, so a guest row can be
	 * turned into another type. Example: with two guest rows both are rewritten and false is
	 * returned.
	 */
	public boolean updateGaeaDataGuest(String accountId, String nickname,
			String account, String pwd, String webuserid) {
		boolean isupdate = true;
		DalleRioLogUtil.i(TAG, "进入db进行update");
		SQLiteDatabase db = getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("type", accountId);
		values.put("nick", nickname);
		values.put("account", account);
		values.put("pwd", pwd);
		values.put("user_id", webuserid);
		
		int back = db.update(TABLE_NAME_GAEA_ACCOUNT, values,
				"type=?", new String[] {"guest"});
		if (back == 1) {
			isupdate = true;
			DalleRioLogUtil.i(TAG, "修改"+nickname+"成功");
		} else {
			isupdate = false;
			DalleRioLogUtil.i(TAG, "修改"+nickname+"失败");
		}
		return isupdate;
	}

	/**
	 * Same columns and NOT NULL rules as insert_gaeaaccount_pwd, but into the second account
	 * table.
	 */
	public void insert_gaeaaccount_pwdTwice(String accountId, String nickname,
			String account, String pwd, String webuserid) {
		SQLiteDatabase sqlitedatabase = getWritableDatabase();
		String sp = "insert into "
				+ TABLE_NAME_GAEA_ACCOUNTTWICE
				+ "(type,nick,account,pwd,user_id) values(?,?,?,?,?)";
		Object[] obj = new Object[] { accountId, nickname, account, pwd,
				webuserid };
		sqlitedatabase.execSQL(sp, obj);
	}

	/**
	 * Every row of the second account table; caller closes.
	 */
	public Cursor select_gaeaaccountTwice() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(TABLE_NAME_GAEA_ACCOUNTTWICE, null, null, null,
				null, null, null);
		return c;
	}

	/** The number of rows of the second account table; the cursor that counts them is closed. */
	public int count_gaeaaccountTwice() {
		Cursor c = select_gaeaaccountTwice();
		int count = c.getCount();
		c.close();
		return count;
	}

	/**
	 * There is no where clause, so every row of the second table receives these values; the result
	 * is true only when the table held exactly one row, and an empty table gives false with
	 * nothing inserted.
	 */
	public boolean updateGaeaDataTwice(String accountId, String nickname,
			String account, String pwd, String webuserid) {
		boolean isupdate = true;
		DalleRioLogUtil.i(TAG, "进入editText修改"+nickname);
		SQLiteDatabase db = getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("type", accountId);
		values.put("nick", nickname);
		values.put("account", account);
		values.put("pwd", pwd);
		values.put("user_id", webuserid);
		int back = db.update(TABLE_NAME_GAEA_ACCOUNTTWICE, values, null, null);
		if (back == 1) {
			isupdate = true;
			DalleRioLogUtil.i(TAG, "修改editText"+nickname+"成功");
		} else {
			isupdate = false;
			DalleRioLogUtil.i(TAG, "修改editText"+nickname+"失败");
		}
		return isupdate;
	}
	// The account picked from the login window's list, saved under its name or under the
	// encrypted form of its name.
	public Cursor select_account2_Cursor(String account, String encryptedAccount) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(TABLE_NAME_GAEA_ACCOUNT, null, "account=? or account=?",
				new String[] { account, encryptedAccount }, null, null, null);
		return c;
	}

	// The account shown on the login window: the field holds the account name after a pick from
	// the list and the nick after a restore, so either one finds its row.
	public Cursor select_accountquery_Cursor(String account) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(TABLE_NAME_GAEA_ACCOUNT, null, "account=? or nick=?",
				new String[] { account, account }, null, null, null);
		return c;
	}

	/**
	 * The local variable shadows the static account_cursor, so this call leaves the shared field
	 * as it was.
	 */
	public Cursor select_gaeaaccountTwice_Cursor() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor account_cursor = db.query(TABLE_NAME_GAEA_ACCOUNTTWICE, null, null, null,
				null, null, null);
		return account_cursor;
	}
	
	/**
	 * Reads the second account table; each row overwrites type, nick, name, pwd and userid, so the
	 * map holds the last row's values or is empty.
	 */
	public HashMap<String, String> select_gaeaaccountTwiceNick() {
		HashMap<String, String> map = new HashMap<String, String>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(TABLE_NAME_GAEA_ACCOUNTTWICE, null, null, null,
				null, null, null);
		for (int C = 0; C < c.getCount(); C++) {
			if (c != null) {

				while (c.moveToNext()) {
					int accountidIndex = c.getColumnIndex("type");
					int accountnickIndex = c.getColumnIndex("nick");
					int accountIndex = c.getColumnIndex("account");
					int pwdIndex = c.getColumnIndex("pwd");
					int webuserIndex = c.getColumnIndex("user_id");

					String accountid = c.getString(accountidIndex);
					String accountnick = c.getString(accountnickIndex);
					String account = c.getString(accountIndex);
					String pwd = c.getString(pwdIndex);
					String webuser = c.getString(webuserIndex);
					Log.d(TAG, accountid);
					Log.d(TAG, accountnick);
					Log.d(TAG, account);
					Log.d(TAG, webuser);

					
					map.put("type", accountid);
					map.put("nick", accountnick);
					map.put("name", account);
					map.put("pwd", pwd);

					map.put("userid", webuser);
				}
			}
			
		}
		c.close();
		return map;
	}
	
	/**
	 * Unconditional: every row of the second account table is removed.
	 */
	public void delete_gaeaaccountTwice( ) {
		SQLiteDatabase db = getWritableDatabase();
		 db.delete(TABLE_NAME_GAEA_ACCOUNTTWICE, null, null);
	}
	/**
	 * Returns the number of rows deleted for this user_id, 0 when none matched.
	 */
	public int delete_gaeaaccountTwice(String userid) {
		int i = 0;
		SQLiteDatabase db = getWritableDatabase();
		i = db.delete(TABLE_NAME_GAEA_ACCOUNTTWICE, "user_id=?", new String[] { userid });
		DalleRioLogUtil.i(TAG, "删除对应数据："+i);
		return i;
	}
	

	
	/**
	 * All configuration rows with every column; caller closes.
	 */
	public Cursor select_account_unionConfig() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(TABLE_NAME_UNIONCONFIG, null, null, null, null, null, null);
		return c;
	}
	
	/**
	 * Rows are chosen by channel, which is str2, and only the three number columns come back.
	 */
	public Cursor select_defaultaccount_unionConfig(String str,String str2) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME_UNIONCONFIG, new String[] {
			"number1","number2","number3"}, "channel=?",
				new String[] {str2}, null, null, null);
		return cursor;
	}
	
	/**
	 * Static and routed through DalleRio.db; a null there or any query failure is caught and gives
	 * an empty map.
	 */
	public static HashMap<String,String> select_defaultunionConfig_allvalue(String str,String str2) {
		HashMap<String,String> map = new HashMap<String,String>();
		Cursor c = null;
		try {
			c = DalleRio.db.select_defaultaccount_unionConfig(str,str2);
			for (int C = 0; C < c.getCount(); C++) {
				if (c != null) {
					while (c.moveToNext()) {

						// The projection is fixed at three columns, so indexes 0 to 2 always exist
						// here.
						String Column[] = c.getColumnNames();
						DalleRioLogUtil.i(TAG, Column[0]);
						DalleRioLogUtil.i(TAG, Column[1]);
						DalleRioLogUtil.i(TAG, Column[2]);
						DalleRioLogUtil.i(TAG, c.getCount());
						int number1Index = c.getColumnIndex("number1");
						int number2Index = c.getColumnIndex("number2");
						int number3Index = c.getColumnIndex("number3");
						
						String number1 = c.getString(number1Index);
						String number2 = c.getString(number2Index);
						String number3 = c.getString(number3Index);

						DalleRioLogUtil.i(TAG, "db:"+number1);
						DalleRioLogUtil.i(TAG, "db:"+number2);
						DalleRioLogUtil.i(TAG, "db:"+number3);
						// Each matching row overwrites the three keys, so the map reflects the
						// last row for the channel.
						map.put("number1", number1);
						map.put("number2", number2);
						map.put("number3", number3);
					}
				}
			}
		} catch (Exception e) {
			DalleRioExceptionUtil.handle(e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return map;
	}
	/**
	 * The str1 to str3 parameters are reassigned from the map before being read, so the result
	 * depends only on channel. The array is number1, number2, number3 in that order; a channel
	 * with no row gives three nulls.
	 */
	public static String[] getStringFromMap(String str,String channel,String str1, String str2, String str3) {
		HashMap<String, String> map = DalleRioDBHelper.select_defaultunionConfig_allvalue(str, channel);
		str1 = map.get("number1");
		str2 = map.get("number2");
		str3 = map.get("number3");
		DalleRioLogUtil.i(TAG, "从数据库取"+channel+"数据str1："+str1);
		DalleRioLogUtil.i(TAG, "从数据库取"+channel+"数据str2："+str2);
		DalleRioLogUtil.i(TAG, "从数据库取"+channel+"数据str3："+str3);
		return new String[] {str1, str2, str3};
		
	}
	
	/**
	 * True means the channel has no configuration row; that case also dismisses DalleRio.mSpinner
	 * when it is non-null and showing.
	 */
	public boolean isHaveColumn(String str, String str2) {
		boolean ishave = false;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME_UNIONCONFIG, new String[] {
			"number1","number2","number3"}, "channel=?",
				new String[] {str2}, null, null, null);
		int count = cursor.getCount();
		DalleRioLogUtil.i(TAG, "cursor数据："+count);
		if (count==0) {
			ishave = true;
			DalleRioLogUtil.i(TAG, "查询不到对应的数据");
			if (DalleRio.mSpinner != null && DalleRio.mSpinner.isShowing()) {
				DalleRio.mSpinner.dismiss();
			}
		} else {
			DalleRioLogUtil.i(TAG, "查询到对应的数据");
		}
		cursor.close();
		return ishave;
	}
	/**
	 * The segment argument is not written; number1 to number3 are rewritten on rows matching
	 * channel, and true only when exactly one row changed.
	 */
	public boolean updateData(String segment,String channel,String number1,String number2,String number3) {
		boolean isupdate = true;
		SQLiteDatabase db = getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("number1", number1);
		values.put("number2", number2);
		values.put("number3", number3);
		int back = db.update(TABLE_NAME_UNIONCONFIG, values, "channel=?", new String[] { channel });
		if (back == 1) {
			isupdate = true;
			DalleRioLogUtil.i(TAG, "修改"+channel+"成功");
		} else {
			isupdate = false;
			DalleRioLogUtil.i(TAG, "修改"+channel+"失败");
		}
		return isupdate;
	}

	/**
	 * chanbit goes into channel, mainbit into number1, then str2 and str3 into number2 and
	 * number3; segment and channel are NOT NULL, so nulls there make the insert throw.
	 */
	public void insert_account_unionConfig(String segment, String chanbit, String mainbit,String str2,String str3) {
		SQLiteDatabase sqlitedatabase = getWritableDatabase();
		String sp = "insert into " + TABLE_NAME_UNIONCONFIG
				+ "(segment,channel,number1,number2,number3) values(?,?,?,?,?)";
		Object[] obj = new Object[] { segment, chanbit, mainbit,str2,str3 };
		sqlitedatabase.execSQL(sp, obj);
		DalleRioLogUtil.i(TAG, "unionconfig_insert");
	}
}
