/*
 * Saves a purchase's details to a local database table so that the order can later be looked up by
 * its payload and submitted again. insertOrder adds the login and game values held in DalleRio
 * statics to the order fields, puts them all in a Bundle, and passes it to the DalleRioDBHelper
 * instance from getInsatnce(context). replacementOrder queries that helper by pay_load and
 * rebuilds a GaeaOrderInfo from the first matching row. It hands that order to
 * DalleRio.gaeaReplacementOrder, or only logs if no row matches.
 */
package com.dallerio.android.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.dallerio.android.DalleRio;
import com.dallerio.android.model.GaeaOrderInfo;
import com.galdeno.DalleRioDBHelper;

/**
 * 
 *  防丢单机制  把订单放入本地数据库  之后从数据库读取订单进行补单
 */
public class GaeaPreventLostOrders {
	private static final String TAG = "GaeaPreventLostOrders";
	
	/**
	 * 把订单插入数据库
	 * 
	 */
	public static void insertOrder(Context context, String orderId, String item, String pay_ext, String pay_load, 
			String server_id, int channel) {
		
		// replacementOrder reads server_id, pay_ext, orderId and item back under these same key
		// names, so renaming a key here breaks the lookup there.
		Bundle params = new Bundle();
		params.putString("uid", DalleRio.LOGIN_AUTH_USERID);
		params.putString("product_id", DalleRio.GAME_ID);
		params.putString("union_id", DalleRio.UNION_ID);
		params.putString("child_union_id", DalleRio.UNION_SUB_ID);
		params.putString("game_code", DalleRio.GAMECODE);
		params.putString("v", "Android5.2.6");
		params.putString("sign", DalleRio.LOGIN_AUTH_TOKEN);
		params.putString("pay_ext", pay_ext);
		// The channel is stored as its decimal text, so 3 becomes "3".
		params.putString("cid", String.valueOf(channel));
		params.putString("server_id", server_id);
		params.putString("orderId", orderId);
		params.putString("item", item);
		params.putString("package_name", context.getPackageName());
		params.putString("pay_load", pay_load);
		
		
		DalleRioLogUtil.i(TAG, "把订单插入数据库");
		// The table check only feeds this log line; the insert below runs whatever it returns.
		DalleRioLogUtil.i(TAG, "TABLE_NAME_LOSTORDERS == "+DalleRioDBHelper.getInsatnce(context).tableIsExist("TABLE_NAME_LOSTORDERS"));
		DalleRioDBHelper.getInsatnce(context).insert_lostOrder_data(params);
		
	}
	
	/**
	 * 从数据库中读取订单并进行补单
	 */
	public static void replacementOrder(Context context, String pay_load){
		
		// Both values are overwritten from the row before they are used; the empty defaults reach
		// no call.
		String pay_ext = "";
		String server_id = "";
		
		DalleRioLogUtil.i(TAG, "TABLE_NAME_LOSTORDERS == "+DalleRioDBHelper.getInsatnce(context).tableIsExist("TABLE_NAME_LOSTORDERS"));
		Cursor cursor = DalleRioDBHelper.getInsatnce(context).select_lostOrdersbyPayload_data(pay_load);
		
		DalleRioLogUtil.i("cursor", cursor.toString());
		
		// On an empty result moveToFirst leaves the cursor after the last row, so isAfterLast is
		// true and the else branch runs. Otherwise only the first matching row is replayed, and
		// any further rows with the same payload are ignored.
		cursor.moveToFirst();
		if(cursor.isAfterLast()== false){
			int server_idIndex = cursor.getColumnIndex("server_id");
			int pay_extIndex = cursor.getColumnIndex("pay_ext");
			cursor.moveToFirst();
			server_id = cursor.getString(server_idIndex);
			pay_ext = cursor.getString(pay_extIndex);
			
			// The cid saved by insertOrder is not read back. The replayed order takes
			// DalleRio.PAY_CHANNEL instead.
			GaeaOrderInfo order = new GaeaOrderInfo();
			//订单ID
			order.setOrderId(cursor.getString(cursor.getColumnIndex("orderId")));
			//ServerId
			order.setServerId(server_id);
			//商品code
			order.setProductCode(cursor.getString(cursor.getColumnIndex("item")));
			// pay_currency, signdata, token and nonce are read from the row, although insertOrder
			// puts none of them in its Bundle.
			order.setPay_currency(cursor.getString(cursor.getColumnIndex("pay_currency")));
			order.setPay_ext(pay_ext);
			//透传参数
			order.setNstore_payload(pay_load);
			//签名信息
			order.setSignature(cursor.getString(cursor.getColumnIndex("signdata")));
			order.setToken(cursor.getString(cursor.getColumnIndex("token")));
			order.setNonce(cursor.getString(cursor.getColumnIndex("nonce")));
			//渠道号
			order.setCid(DalleRio.PAY_CHANNEL+"");
			
			// The cursor is closed only after every column has been read, and before the replay
			// call. Each branch closes it once.
			cursor.close();
			
			DalleRioLogUtil.i(TAG, "补单开始...");
			DalleRioLogUtil.i("server_id", server_id);
			DalleRioLogUtil.i("pay_ext", pay_ext);
			
			//开始补单
			DalleRio.gaeaReplacementOrder(context, order);
			
			
		}else{
			// No saved order matches this payload, so nothing is replayed.
			DalleRioLogUtil.i(TAG, "本地没有存档掉单信息");
			
			cursor.close();
		}
	}
	
}
