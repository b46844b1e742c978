/*
 * Logs out a stored account by deleting the saved account rows through the shared database. It
 * then reads the account table back and reports to the listener: code 0 when no account name or
 * password was read, code 1 otherwise.
 */
package com.weldeza;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.dallerio.android.DalleRio;
import com.dallerio.android.utils.DalleRioExceptionUtil;

public class DalleRioGaeaLogout {
	/**
	 * These static fields are shared across calls, so they are reset to null before each
	 * read-back.
	 */
	private static String logout_type;
	private static String logout_name;
	private static String logout_pwd;
	private static Cursor db_account;
	private static final String TAG = "DalleRioGaeaLogout";

	public static void logout(Context context, DalleRio.ILogoutListener listener) {
		DalleRio.db.delete_gaeaaccount();
		DalleRio.db.delete_gaeaaccountTwice();
		try {
			logout_type = null;
			logout_name = null;
			logout_pwd = null;
			// Reading after the deletes lets the outcome depend on whether any row still remains.
			db_account = DalleRio.db.select_gaeaaccount_Cursor();
			Cursor getNumber = db_account;
			for (int j = 0; j < getNumber.getCount(); j++) {
				if (getNumber != null) {
					// Each row overwrites the fields, so only the last row read decides the
					// result.
					while (getNumber.moveToNext()) {
						int type_index = getNumber.getColumnIndex("type");
						int account_index = getNumber.getColumnIndex("account");
						int pwd_index = getNumber.getColumnIndex("pwd");

						logout_type = getNumber.getString(type_index);
						logout_name = getNumber.getString(account_index);
						logout_pwd = getNumber.getString(pwd_index);

						Log.d(TAG, logout_type);
						Log.d(TAG, logout_name);
					}
				}
			}
			// An empty cursor leaves both fields null, which gives code 0.
			if(logout_name==null&&logout_pwd==null){
				listener.onComplete(0,"注销成功");
			}else{
				listener.onComplete(1,"注销失败");
			}
		} catch (Exception e) {
			DalleRioExceptionUtil.handle(e);
			// An exception during the read reports code 1 instead of propagating.
			listener.onComplete(1,"注销失败");
		} finally {
			// The cursor is closed in the finally block, whether or not the read fails.
			if (db_account != null) {
				db_account.close();
			}
		}
	}
}
