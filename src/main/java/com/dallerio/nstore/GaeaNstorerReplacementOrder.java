/*
 * Re-delivers purchases that NIAPHelper.getPurchasesAsync still reports.
 * gaeaNstoreReplacementOrder stores the context, creates DalleRioNstoreIapPurchaseV2.niapHelper
 * from BASE64_PUBLIC_KEY when it is absent, initializes it if needed, and then queries purchases
 * through getPurchasesListener. A purchase with a matching local lost-order row becomes a
 * GaeaOrderInfo passed to DalleRio.gaeaReplacementOrder, and a purchase without one is consumed
 * directly. Every consume, whether from that loop, from consumeLeavePurchase or from a
 * replacementorderfinished message to nstoreIaphandler, ends in LeavePurchaseConsumeListener,
 * which signals DalleRio.DalleRioHandler, finishes GaeaNstoreIapV2PaymentActivity and tears down
 * the shared helper.
 */
package com.dallerio.nstore;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.dallerio.android.DalleRio;
import com.dallerio.android.model.GaeaOrderInfo;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.naver.android.appstore.iap.NIAPHelper;
import com.naver.android.appstore.iap.NIAPHelperErrorType;
import com.naver.android.appstore.iap.Purchase;
import com.galdeno.DalleRioDBHelper;

import java.util.List;

public class GaeaNstorerReplacementOrder {

	/**
	 * Set on every gaeaNstoreReplacementOrder call and used by getPurchasesListener for database
	 * lookups, so that call must come first.
	 */
	static Context context = null;
	public static String TAG = "GaeaNstorerReplacementOrder";
	
	/**
	 * Message code that nstoreIaphandler treats as a request to consume the Purchase carried in
	 * msg.obj.
	 */
	public static final int replacementorderfinished = 0;
	
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that first initializes this class,
	 * and messages are handled on that thread.
	 */
	public static Handler nstoreIaphandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			switch (msg.what) {
			
			case replacementorderfinished:

				DalleRioLogUtil.i(TAG,"replacementorderfinished, consume order start!");
				
				// Both a live helper and a Purchase in msg.obj are required; if either is missing
				// the message is only logged and dropped.
				if (DalleRioNstoreIapPurchaseV2.niapHelper == null){
					DalleRioLogUtil.i(TAG,"Error, DalleRioNstoreIapPurchaseV2.niapHelper == null !");
				}else if(msg.obj ==null){
					DalleRioLogUtil.i(TAG,"Error, msg.obj == null !");
				}else{
				Purchase p = (Purchase) msg.obj;
				DalleRioNstoreIapPurchaseV2.niapHelper.consumeAsync(p, LeavePurchaseConsumeListener);
				}
				
				break;
			
			default:
				break;
			}
		}
	};
	
	
	public static void gaeaNstoreReplacementOrder(Context con) {
		DalleRioLogUtil.i(TAG,"gaeaNstoreReplacementOrder start...");
				context = con;
		
		if (DalleRioNstoreIapPurchaseV2.niapHelper == null) {
			DalleRioLogUtil.i(TAG,"DalleRioNstoreIapPurchaseV2.niapHelper = null");
			Log.d(TAG, "onRestart - Recreate helper");
			// With an empty key no helper is created and the function returns, so no purchases are
			// queried.
			if(TextUtils.isEmpty(DalleRioNstoreIapPurchaseV2.BASE64_PUBLIC_KEY)){
				DalleRioLogUtil.i(TAG,"NIAPHelper initialize failed. BASE64_PUBLIC_KEY is null !");
				return ;
			}
			DalleRioNstoreIapPurchaseV2.niapHelper = new NIAPHelper(context,
					DalleRioNstoreIapPurchaseV2.BASE64_PUBLIC_KEY);
		}
		// An initialized helper goes straight to the query; otherwise the query waits for
		// onInitializeFinishedListener.onSuccess.
		if (!(DalleRioNstoreIapPurchaseV2.niapHelper.isInitialized())) {
			DalleRioLogUtil.i(TAG,"onRestart - Initialize helper");
			Log.d(TAG, "onRestart - Initialize helper");
			DalleRioNstoreIapPurchaseV2.niapHelper.initialize(onInitializeFinishedListener);
		}
		else
		{
			DalleRioLogUtil.i(TAG,"onRestart - Initialize is inited");
			nstoreReplacementOrder();
		}
	}
	
	static NIAPHelper.OnInitializeFinishedListener onInitializeFinishedListener = new NIAPHelper.OnInitializeFinishedListener(){
		@Override
		public void onSuccess() {
			DalleRioLogUtil.i(TAG,"onRestart - onInitializeFinishedListener");
			
			
				if(DalleRioNstoreIapPurchaseV2.niapHelper == null)
				{
					
					DalleRioLogUtil.i(TAG,"onRestart - onInitializeFinishedListener DalleRioNstoreIapPurchaseV2.niapHelper == null");
					
				}
				else
				{
					DalleRioLogUtil.i(TAG,"onRestart - onInitializeFinishedListener DalleRioNstoreIapPurchaseV2.niapHelper != null");
					nstoreReplacementOrder();
				}
			
			
		}

		@Override
		public void onFail(NIAPHelperErrorType errType) {
			
		}
		
	};
	
	private static void nstoreReplacementOrder() {
		
		
		//查询有未掉单成功的单
		DalleRioNstoreIapPurchaseV2.niapHelper.getPurchasesAsync(getPurchasesListener);

	}
	
	static NIAPHelper.GetPurchasesListener getPurchasesListener = new NIAPHelper.GetPurchasesListener(){
		
		@Override
        public void onSuccess(List<Purchase> purchases) {
          
			DalleRioLogUtil.i(TAG,"getPurchasesListener onSuccess");
			
			if(DalleRioNstoreIapPurchaseV2.niapHelper != null)
			{
            for (Purchase p : purchases) {
            	
            	DalleRioLogUtil.i(TAG,"有未消费的订单");
            	
                // verifyDeveloperPayload returns true, so no purchase is skipped at this step.
                if (!verifyDeveloperPayload(DalleRio.LOGIN_AUTH_USERID, p)) {
                    continue;
                }
                // The result is only logged; the lookup below runs whether or not the table
                // exists.
                Boolean flag = DalleRioDBHelper.getInsatnce(context).tableIsExist("TABLE_NAME_LOSTORDERS");
                DalleRioLogUtil.i(TAG,"TABLE_NAME_LOSTORDERS"+" == " + flag);
                // Looks up the saved order by the purchase's developer payload; the row supplies
                // the server_id and pay_ext that the Purchase itself lacks.
                Cursor cursor = DalleRioDBHelper.getInsatnce(context).select_lostOrdersbyPayload_data(p.getDeveloperPayload());
                DalleRioLogUtil.i("cursor",cursor.toString());
                if(cursor != null && cursor.moveToFirst()){
                	int serverIdindex = cursor.getColumnIndex("server_id");
                	int payExtindex = cursor.getColumnIndex("pay_ext");
                	cursor.moveToFirst();
                	String server_id = (String) cursor.getString(serverIdindex);
                	String pay_ext = (String) cursor.getString(payExtindex);
					//执行补单
                	GaeaOrderInfo orderInfo = new GaeaOrderInfo();
                	
                	// The order is rebuilt from the Purchase (sequence, product code, payload,
                	// signature, token, nonce) plus the two stored fields.
                	orderInfo.setOrderId(p.getPaymentSeq());
                	orderInfo.setServerId(server_id);
                	orderInfo.setProductCode(p.getProductCode());
                	// The currency is fixed to "KRW" for every re-delivered order.
                	orderInfo.setPay_currency("KRW");
                	orderInfo.setPay_ext(pay_ext);
					orderInfo.setNstore_payload(p.getDeveloperPayload());
                	orderInfo.setSignature(p.getSignature());
					orderInfo.setToken(p.getPurchaseToken());
					orderInfo.setNonce(String.valueOf(p.getNonce()));//Nstore专用
                	orderInfo.setCid("20");//Nstore专用
                	orderInfo.setNstore_purchase(p);//Nstore专用,保存purchase对象，用于consume订单
                	DalleRioLogUtil.i(TAG,"补单开始...");
                	DalleRioLogUtil.i("server_id",server_id);
                	DalleRioLogUtil.i("pay_ext",pay_ext);
                	DalleRio.gaeaReplacementOrder(context, orderInfo);
                }else{
                	DalleRioLogUtil.i(TAG,"本地没有存档掉单信息");
                	// Consumes the purchase and returns at once, so later purchases in the same
                	// list wait for the next run; for [A without a row, B with a row], A is
                	// consumed and B is not re-delivered this time.
                	DalleRioNstoreIapPurchaseV2.niapHelper.consumeAsync(p, LeavePurchaseConsumeListener);
                	cursor.close();
                	return;
                }
            }
				DalleRioLogUtil.i(TAG,"relogin 补单流程完成");
			}else{
				DalleRioLogUtil.i(TAG,"DalleRioNstoreIapPurchaseV2.niapHelper == null");
			}

        }
		

		@Override
		public void onFail(NIAPHelperErrorType errType) {
			DalleRioLogUtil.i(TAG,"getPurchases failed! == "+errType.toString());

		}
		
	};
	
	/**
	 * payload 目前不做校验，始终返回 true
	 */
	static boolean verifyDeveloperPayload(String playerId, Purchase p) {
		return true;
	}
	
	
	//漏单consume
	public static void consumeLeavePurchase(final Purchase purchase){
		
		// Same consume path as the replacementorderfinished message, without needing the Handler.
		DalleRioLogUtil.i(TAG,"replacementorderfinished, consume order start!");
		
		if (DalleRioNstoreIapPurchaseV2.niapHelper == null){
			DalleRioLogUtil.i(TAG,"Error, DalleRioNstoreIapPurchaseV2.niapHelper == null !");
		}else{
			DalleRioNstoreIapPurchaseV2.niapHelper.consumeAsync(purchase, LeavePurchaseConsumeListener);			
		}		
		
	}

	 static NIAPHelper.ConsumeListener LeavePurchaseConsumeListener = new NIAPHelper.ConsumeListener() {
			@Override
			public void onSuccess(final Purchase purchase) {
				DalleRioLogUtil.i(TAG, "Consumption finished. Purchase: " + purchase
						+ ", result: " + purchase.getOriginalPurchaseAsJsonText());

				DalleRioLogUtil.i(TAG,"ProductCode:" + purchase.getProductCode());
				DalleRioLogUtil.i(TAG,"token:" +purchase.getPurchaseToken());
				DalleRioLogUtil.i(TAG,"json:" +purchase.getOriginalPurchaseAsJsonText());
				DalleRioLogUtil.i(TAG,"orderid:" +purchase.getPaymentSeq());
				DalleRioLogUtil.i(TAG,"LeavePurchaseConsumeListener success");
				
				// Sends what=4 to DalleRio.DalleRioHandler on success and on failure alike.
				Message msg = new Message();
		    	msg.what = 4;
		    	DalleRio.DalleRioHandler.sendMessage(msg);

                // Finishes the payment activity only if it still exists and is not already
                // finishing.
                if(GaeaNstoreIapV2PaymentActivity.ctx != null && !GaeaNstoreIapV2PaymentActivity.ctx.isFinishing()){
                    GaeaNstoreIapV2PaymentActivity.ctx.finish();
                }
				// Drops the helper after each consume, so the next recovery run builds and
				// initializes a new one.
				GaeaNstoreIapV2PaymentActivity.distroyNiapHelper();

			}
			@Override
			public void onFail(NIAPHelperErrorType errType) {
				// PRODUCT_NOT_OWNED only changes the log label; both branches continue the same
				// way.
				if(errType == NIAPHelperErrorType.PRODUCT_NOT_OWNED){
					DalleRioLogUtil.i("You don't have product.", errType.toString());
				}
				else{
					DalleRioLogUtil.i("consumeAsync failed", errType.toString());
				}

				Message msg = new Message();
		    	msg.what = 4;
		    	DalleRio.DalleRioHandler.sendMessage(msg);
		    	
		    	if(GaeaNstoreIapV2PaymentActivity.ctx != null && !GaeaNstoreIapV2PaymentActivity.ctx.isFinishing()){
					GaeaNstoreIapV2PaymentActivity.ctx.finish();
				}
				// Terminates the helper here, so distroyNiapHelper below finds null and does
				// nothing.
				if (DalleRioNstoreIapPurchaseV2.niapHelper != null){
					DalleRioLogUtil.i(TAG,"DalleRioNstoreIapPurchaseV2.niapHelper != null");
					(DalleRioNstoreIapPurchaseV2.niapHelper).terminate();
					DalleRioNstoreIapPurchaseV2.niapHelper = null;
				}
				GaeaNstoreIapV2PaymentActivity.distroyNiapHelper();
			}
	    };

	
}
