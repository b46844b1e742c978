/*
 * Runs one in-app purchase through NIAPHelper, coordinated by static fields and asynchronous
 * listener callbacks. nstoreInAppPurchasev3 stores the order parameters, records a pending-order
 * row, and creates and initializes the helper if needed. Initialization leads to a scan of owned
 * purchases, which either recovers an unfinished earlier order for the same product or starts a
 * new payment. A successful payment is checked against its payload and the public key, then handed
 * to DalleRio.gaeaPayment_ConsumeFinish; consumption starts later through consumeAsync or a
 * serverCheckFinished message, and its listener clears the shared fields.
 */
package com.dallerio.nstore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.dallerio.android.DalleRio;
import com.dallerio.android.googleinapp.paymark.DalleRioPurchasePayMark;
import com.dallerio.android.model.GaeaOrderInfo;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.dallerio.android.utils.GaeaPreventLostOrders;
import com.naver.android.appstore.iap.NIAPHelper;
import com.naver.android.appstore.iap.NIAPHelperErrorType;
import com.naver.android.appstore.iap.Purchase;
import com.galdeno.DalleRioDBHelper;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;
import java.util.UUID;

/**
 * All members are static, so the class holds the state of one purchase at a time; a second call to
 * nstoreInAppPurchasev3 overwrites the fields of any purchase still in progress.
 */
public class DalleRioNstoreIapPurchaseV2 extends Activity {
	private static final String TAG = "GaeaGameNstoreIapPurchaseV2";
	private static final String KEY_ALGORITHM = "RSA";
	private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";
	/**
	 * Sent as the cid of new orders and of the pending-order row; the recovery path in
	 * getPurchasesListener writes "20" literally instead of reading this field.
	 */
	public static int CHANNEL_NSTORE_ID = 20;
	static DalleRio.IGaeaPayListener gaeaPayListener = null;
	static Context context = null;
	static GaeaOrderInfo gaeaOrderInfo;
	/**
	 * pay_load is set by nstoreInAppPurchasev3 to the user id, an underscore and a random UUID,
	 * and is nulled after a failed or cancelled payment.
	 */
	static String pay_load, serverId, pay_amount, pay_currency ;
	/**
	 * Holds the last successful payment until it is consumed; consumeAsync and serverCheckFinished
	 * do nothing while it is null.
	 */
	private static Purchase purchase = null;
	/**
	 * A Handler built with no Looper argument binds to the thread that initializes this class, so
	 * the class must first be used on a thread that has a Looper, normally the main thread.
	 */
	public static Handler nstoreIaphandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DalleRioLogUtil.i(TAG, "msg.what = " + msg.what);
			switch (msg.what) {
			
			// Starts a payment directly, skipping the owned-purchase scan that the normal flow
			// runs first.
			case CheckPurchasesFinished :
				DalleRioLogUtil.i(TAG, "CheckPurchasesFinished start "+ msg.what);
				if(niapHelper == null){
					DalleRioLogUtil.i(TAG,"CheckPurchasesFinished niapHelper == null");
					DalleRioLogUtil.i(TAG,"CheckPurchasesFinished niapHelper == null");
					GaeaNstoreIapV2PaymentActivity.nstoreIapProgressmSpinner.dismiss();
	            	if (GaeaNstoreIapV2PaymentActivity.ctx != null && !GaeaNstoreIapV2PaymentActivity.ctx.isFinishing())
	            		GaeaNstoreIapV2PaymentActivity.ctx.finish();
					break;
				}else{
					DalleRioLogUtil.i(TAG,"CheckPurchasesFinished niapHelper ！= null");
					niapHelper.requestPayment((Activity) context, productId, pay_load, NIAP_REQUEST_CODE, requestPaymentListener);
				}
				break;
			// Consumes the stored purchase, the same work as the public consumeAsync() method.
			case serverCheckFinished:
				if(niapHelper == null){
					DalleRioLogUtil.i(TAG,"serverCheckFinished niapHelper == null");
					GaeaNstoreIapV2PaymentActivity.nstoreIapProgressmSpinner.dismiss();
	            	if (GaeaNstoreIapV2PaymentActivity.ctx != null && !GaeaNstoreIapV2PaymentActivity.ctx.isFinishing())
	            		GaeaNstoreIapV2PaymentActivity.ctx.finish();
					break;
				}else{
					if (purchase != null) {
						niapHelper.consumeAsync(purchase, consumeListener);
					}
				}
				break;
			// Runs the owned-purchase scan, the same step as a successful initialization.
			case initFinished:
				if(niapHelper == null){
					DalleRioLogUtil.i(TAG,"initFinished niapHelper == null");
					Message gameMessage = new Message();
					// When the helper is missing, DalleRio.DalleRioHandler is sent message 4
					// instead of the spinner being dismissed here.
					gameMessage.what = 4;
					DalleRio.DalleRioHandler.sendMessage(gameMessage);
					if (GaeaNstoreIapV2PaymentActivity.ctx != null && !GaeaNstoreIapV2PaymentActivity.ctx.isFinishing())
	            		GaeaNstoreIapV2PaymentActivity.ctx.finish();
					break;
				}else{
					DalleRioLogUtil.i(TAG,"initFinished niapHelper ！= null");
					niapHelper.getPurchasesAsync(getPurchasesListener);
				}
				break;
			default:
				break;
			}
		}
	};
	
	public static NIAPHelper niapHelper = null;
	/**
	 * Must be set before nstoreInAppPurchasev3 runs; an empty key stops the purchase with an
	 * alert, and isValidSignature decodes the same key.
	 */
	public static String BASE64_PUBLIC_KEY = "";
	public static String NSTORE_APP_LINK = "http://nstore.naver.com/appstore/web/detail.nhn?productNo=1672353";
	private static final int NIAP_REQUEST_CODE = 100;
	private static String productId;
	/**
	 * Switch case labels need compile-time constants, so these three codes must stay static final
	 * ints.
	 */
	private static final int CheckPurchasesFinished = 1000;
	public static final int serverCheckFinished = 2000;
	private static final int initFinished = 3000;

	/**
	 * This default holds only until nstoreInAppPurchasev3 replaces it with the caller's value.
	 */
	private static String pay_ext = "user001";

	static NIAPHelper.OnInitializeFinishedListener onInitializeFinishedListener = new NIAPHelper.OnInitializeFinishedListener() {
		@Override
		public void onSuccess() {
			// The helper can be destroyed while initialization is pending; then the payment screen
			// is closed instead of continuing.
			if(niapHelper == null){
            	if(GaeaNstoreIapV2PaymentActivity.nstoreIapProgressmSpinner != null)
            		GaeaNstoreIapV2PaymentActivity.nstoreIapProgressmSpinner.dismiss();
            	if (GaeaNstoreIapV2PaymentActivity.ctx != null && !GaeaNstoreIapV2PaymentActivity.ctx.isFinishing())
            		GaeaNstoreIapV2PaymentActivity.ctx.finish();
			}else{
				Log.d(TAG, "initialize finished.");
				niapHelper.getPurchasesAsync(getPurchasesListener);
			}
	   }
	   // Reports code 1 to gaeaPayListener before anything else, so that listener must already be
	   // set by nstoreInAppPurchasev3.
	   @Override
	   public void onFail(NIAPHelperErrorType errorType){
		   if (GaeaNstoreIapV2PaymentActivity.nstoreIapProgressmSpinner != null)
        		GaeaNstoreIapV2PaymentActivity.nstoreIapProgressmSpinner.dismiss();
		   gaeaPayListener.onComplete(1, "支付初始化失败");
	       // A missing or outdated store app sends the user to install or update it and closes the
	       // payment screen; other errors show an alert whose OK button closes it.
	       if (errorType == NIAPHelperErrorType.NEED_INSTALL_OR_UPDATE_APPSTORE){
	    	   niapHelper.updateOrInstallAppstore((Activity) DalleRio.context);
           		if (GaeaNstoreIapV2PaymentActivity.ctx != null && !GaeaNstoreIapV2PaymentActivity.ctx.isFinishing())
               		GaeaNstoreIapV2PaymentActivity.ctx.finish(); 
	       }else{
	    	   complain("NIAPHelper initialize failed", errorType);
	    	   }
	   }
	};

	static NIAPHelper.ConsumeListener consumeListener = new NIAPHelper.ConsumeListener() {
		// Clears every per-order field and destroys the helper, so the next purchase has to create
		// and initialize a new NIAPHelper.
		@Override
		public void onSuccess(Purchase purchase) {
			DalleRioLogUtil.i(TAG, "消费新支付订单成功，开始调服务器验证！");
			DalleRioLogUtil.i(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + purchase.getOriginalPurchaseAsJsonText());
			DalleRioLogUtil.i(TAG, "ProductCode:" + purchase.getProductCode());
			DalleRioLogUtil.i(TAG, "token:" + purchase.getPurchaseToken());
			DalleRioLogUtil.i(TAG, "json:" + purchase.getOriginalPurchaseAsJsonText());
			DalleRioLogUtil.i(TAG, "orderid:" + purchase.getPaymentSeq());
			DalleRioLogUtil.i(TAG, "nonce:" + String.valueOf(purchase.getNonce()));
			DalleRioLogUtil.i(TAG, "consumAsync successful finish.");
			DalleRioNstoreIapPurchaseV2.purchase = null;
			productId = null;
			gaeaPayListener = null;
			context = null;
			serverId = null;
			gaeaOrderInfo = null;
			if (GaeaNstoreIapV2PaymentActivity.nstoreIapProgressmSpinner != null)
        		GaeaNstoreIapV2PaymentActivity.nstoreIapProgressmSpinner.dismiss();
			GaeaNstoreIapV2PaymentActivity.distroyNiapHelper();
        	if (GaeaNstoreIapV2PaymentActivity.ctx != null && !GaeaNstoreIapV2PaymentActivity.ctx.isFinishing())
        		GaeaNstoreIapV2PaymentActivity.ctx.finish();
		}

		// Performs the same cleanup as success; only the log line differs by error type, so a
		// failed consume still ends the order.
		@Override
		public void onFail(NIAPHelperErrorType errorType) {
			purchase = null;
			productId = null;
			gaeaPayListener = null;
			context = null;
			serverId = null;
			gaeaOrderInfo = null;
			if (GaeaNstoreIapV2PaymentActivity.nstoreIapProgressmSpinner != null)
        		GaeaNstoreIapV2PaymentActivity.nstoreIapProgressmSpinner.dismiss();
			if (errorType == NIAPHelperErrorType.PRODUCT_NOT_OWNED) {
		    	  DalleRioLogUtil.i("You don't have product.", errorType.toString());
		      } else {
		    	  DalleRioLogUtil.i("consumeAsync failed", errorType.toString());
		      }
			GaeaNstoreIapV2PaymentActivity.distroyNiapHelper();
        	if (GaeaNstoreIapV2PaymentActivity.ctx != null && !GaeaNstoreIapV2PaymentActivity.ctx.isFinishing())
        		GaeaNstoreIapV2PaymentActivity.ctx.finish();
		}
	};

	static NIAPHelper.RequestPaymentListener requestPaymentListener = new NIAPHelper.RequestPaymentListener() {
		// Records the order and marks the store success before any check, so the mark and purchase
		// log are written even if a later check rejects the purchase. The checks then run in
		// order: payload, signature, product code.
		@Override
		public void onSuccess(Purchase purchase) {
			DalleRioLogUtil.i(TAG, "requestPaymentListener onSuccess");
			DalleRioNstoreIapPurchaseV2.purchase = purchase;
			gaeaOrderInfo = new GaeaOrderInfo();
			gaeaOrderInfo.setOrderId(purchase.getPaymentSeq());
			gaeaOrderInfo.setServerId(serverId);
			gaeaOrderInfo.setProductCode(purchase.getProductCode());
			gaeaOrderInfo.setPay_currency("KER");
			gaeaOrderInfo.setPay_ext(pay_ext);
			gaeaOrderInfo.setNstore_payload(purchase.getDeveloperPayload());
			gaeaOrderInfo.setSignature(purchase.getSignature());
			gaeaOrderInfo.setToken(purchase.getPurchaseToken());
			gaeaOrderInfo.setNonce(String.valueOf(purchase.getNonce()));
			gaeaOrderInfo.setCid(String.valueOf(CHANNEL_NSTORE_ID));
			gaeaOrderInfo.setPay_amount(pay_amount);
			DalleRio.payInfo.setOrderId(purchase.getPaymentSeq());
			DalleRio.payInfo.setPay_ext(pay_ext);
			DalleRio.payInfo.setProductCode(purchase.getProductCode());
			DalleRioPurchasePayMark.dallerioPurchasePayMark(DalleRio.payInfo, purchase.getPaymentSeq(), DalleRioPurchasePayMark.STORE_SUCCESS);
			DalleRio.instaceManage.DalleRioPurchaseLogManage(context, pay_ext, pay_amount, pay_currency, serverId, purchase
					.getProductCode(), purchase.getPackageName(), purchase.getPaymentSeq(), purchase.getPurchaseToken());
			DalleRioLogUtil.i(TAG, "支付成功逻辑开始");
			if(niapHelper == null){
            	if(GaeaNstoreIapV2PaymentActivity.nstoreIapProgressmSpinner != null)
            		GaeaNstoreIapV2PaymentActivity.nstoreIapProgressmSpinner.dismiss();
            	if (GaeaNstoreIapV2PaymentActivity.ctx != null && !GaeaNstoreIapV2PaymentActivity.ctx.isFinishing())
            		GaeaNstoreIapV2PaymentActivity.ctx.finish();
			}else{
				// Compares against this call's pay_load; since the store returns the payload given
				// to requestPayment, a genuine purchase matches it exactly.
				if (!DalleRioNstoreIapPurchaseV2.verifyDeveloperPayload(pay_load, purchase)) {
					DalleRioLogUtil.i(TAG, "Error has occurred while purchasing. Payload verification failed.");
					complain("Error has occurred while purchasing. Payload verification failed.");
					return;
					}
					// The signature is checked over the purchase's original JSON text with
					// BASE64_PUBLIC_KEY.
					if (!isValidSignature(purchase.getSignature(), purchase.getOriginalPurchaseAsJsonText())) {
						DalleRioLogUtil.i(TAG, "Error has occurred while purchasing. Signature verification failed.");
						complain("Error has occurred while purchasing. Signature verification failed.");
						return;
					}
					// On a product code mismatch this method does nothing further.
					if (purchase.getProductCode().equals(productId)) {
						gaeaOrderInfo.setOrderId(purchase.getPaymentSeq());
						gaeaOrderInfo.setServerId(serverId);
						gaeaOrderInfo.setProductCode(purchase.getProductCode());
						gaeaOrderInfo.setPay_currency("KER");
						gaeaOrderInfo.setPay_ext(pay_ext);
						gaeaOrderInfo.setSignature(purchase.getSignature());
						gaeaOrderInfo.setToken(purchase.getPurchaseToken());
						gaeaOrderInfo.setNonce(String.valueOf(purchase.getNonce()));
						gaeaOrderInfo.setCid(String.valueOf(CHANNEL_NSTORE_ID));
						gaeaOrderInfo.setPay_amount(pay_amount);
						DalleRioLogUtil.i(TAG, "支付成功，开始消费订单");
						// Consumption is not started here; it waits for consumeAsync() or a
						// serverCheckFinished message, both of which use the purchase stored
						// above.
						DalleRio.gaeaPayment_ConsumeFinish(context, gaeaOrderInfo);
						}
				}
		}
		
		// Marks and logs the failure with a placeholder order id, reports code -20 with the
		// store's error details, and shows an alert.
		@Override
		public void onFail(NIAPHelperErrorType errorType) {
			DalleRioLogUtil.i(TAG, "支付失败逻辑开始");
			DalleRioPurchasePayMark.dallerioPurchasePayMark(DalleRio.payInfo, errorType.toString(), DalleRioPurchasePayMark.STORE_ERROR);
			DalleRio.instaceManage.DalleRioPurchaseLogManage(context, pay_ext, pay_amount, pay_currency, serverId, productId, context.getPackageName(), "no order id! nstore payment failed!", "error: " + errorType.toString());
			gaeaPayListener.onComplete(-20, errorType.getErrorDetails());
			complain(errorType.getErrorDetails());
			// Deletes the pending-order row by pay_load before the field is nulled; reversing
			// these two lines would delete by null.
			DalleRio.db.delete_lostOrderbypayload_data(pay_load);
			pay_load = null;
			if (GaeaNstoreIapV2PaymentActivity.nstoreIapProgressmSpinner != null)
        		GaeaNstoreIapV2PaymentActivity.nstoreIapProgressmSpinner.dismiss();
        	if (GaeaNstoreIapV2PaymentActivity.ctx != null && !GaeaNstoreIapV2PaymentActivity.ctx.isFinishing())
        		GaeaNstoreIapV2PaymentActivity.ctx.finish();
		}

		// Handled like a failure but reports code -1 and shows no alert.
		@Override
		public void onCancel() {
			DalleRioLogUtil.i(TAG, "requestPaymentListener onSuccess");
			DalleRioPurchasePayMark.dallerioPurchasePayMark(DalleRio.payInfo, "nstore_payment", DalleRioPurchasePayMark.PAYMENT_CANNCEL);
			DalleRio.instaceManage.DalleRioPurchaseLogManage(context, pay_ext, pay_amount, pay_currency, serverId, productId,context.getPackageName(), "no order id! nstore payment cancel!", "payment cancel");
			gaeaPayListener.onComplete(-1, "onCancel");
			DalleRio.db.delete_lostOrderbypayload_data(pay_load);
			pay_load = null;
			if (GaeaNstoreIapV2PaymentActivity.nstoreIapProgressmSpinner != null)
        		GaeaNstoreIapV2PaymentActivity.nstoreIapProgressmSpinner.dismiss();
        	if (GaeaNstoreIapV2PaymentActivity.ctx != null && !GaeaNstoreIapV2PaymentActivity.ctx.isFinishing())
        		GaeaNstoreIapV2PaymentActivity.ctx.finish();
		}
	};
	

	static NIAPHelper.GetPurchasesListener getPurchasesListener = new NIAPHelper.GetPurchasesListener() {
		// Scans purchases the store still holds; at most one matching purchase is handled per
		// call, and a new payment is requested only when none matched.
		@Override
		public void onSuccess(List<Purchase> purchaseList) {
			if(niapHelper != null){
				DalleRioLogUtil.i(TAG, "getPurchasesListener niapHelper ！= null");
				for (Purchase purchase : purchaseList) {
					if (purchase.getProductCode().equals(productId)) {
						DalleRioLogUtil.i(TAG, "有未消费的订单:produce_id === " + purchase.getProductCode());
						// Matches against the user id, not this order's payload, so any earlier
						// payload of the form userId_UUID passes through the underscore prefix
						// rule, while purchases tied to other user ids are skipped.
						if (!DalleRioNstoreIapPurchaseV2.verifyDeveloperPayload(DalleRio.LOGIN_AUTH_USERID, purchase)) {
							continue;
						}else{
							DalleRioLogUtil.i(TAG, "TABLE_NAME_LOSTORDERS == " + DalleRioDBHelper.getInsatnce(context).tableIsExist("TABLE_NAME_LOSTORDERS"));
							// Looks up the row written by GaeaPreventLostOrders.insertOrder for
							// that payload, which supplies the server id and pay_ext of the
							// interrupted order.
							Cursor cursor_bl = DalleRioDBHelper.getInsatnce(context).select_lostOrdersbyPayload_data(purchase.getDeveloperPayload());
							DalleRioLogUtil.i("cursor", cursor_bl.toString());
							if(null != cursor_bl && cursor_bl.moveToFirst()){
								int server_id = cursor_bl.getColumnIndex("server_id");
								int pay__ext = cursor_bl.getColumnIndex("pay_ext");
								cursor_bl.moveToFirst();
								String ServerId = cursor_bl.getString(server_id);
								String Pay_ext = cursor_bl.getString(pay__ext);
								GaeaOrderInfo gaeaOrderInfo = new GaeaOrderInfo();
								gaeaOrderInfo.setOrderId(purchase.getPaymentSeq());
								gaeaOrderInfo.setServerId(ServerId);
								gaeaOrderInfo.setProductCode(purchase.getProductCode());
								gaeaOrderInfo.setPay_currency("KRW");
								gaeaOrderInfo.setPay_ext(Pay_ext);
								gaeaOrderInfo.setNstore_payload(purchase.getDeveloperPayload());
								gaeaOrderInfo.setSignature(purchase.getSignature());
								gaeaOrderInfo.setToken(purchase.getPurchaseToken());
								gaeaOrderInfo.setNonce(String.valueOf(purchase.getNonce()));
								gaeaOrderInfo.setCid("20");
								gaeaOrderInfo.setNstore_purchase(purchase);
								DalleRioLogUtil.i(TAG, "补单开始...");
								DalleRioLogUtil.i("server_id", ServerId);
								DalleRioLogUtil.i("pay_ext", Pay_ext);
								DalleRioLogUtil.i(TAG, "have leaveorder");
								// The recovered order goes to DalleRio.gaeaReplacementOrder and
								// the method returns, so no new payment is requested in this call.
								DalleRio.gaeaReplacementOrder(context, gaeaOrderInfo);
								return;
								}else{
									DalleRioLogUtil.i(TAG, "本地没有存档掉单信息");
									// With no local row the purchase is consumed through
									// GaeaNstorerReplacementOrder's listener, so the product is no
									// longer owned.
									niapHelper.consumeAsync(purchase, GaeaNstorerReplacementOrder.LeavePurchaseConsumeListener);	
								}
							cursor_bl.close();
							return;
							}
					}
				}
				// Reached only when no owned purchase matched both the product id and the user's
				// payload.
				DalleRioLogUtil.i(TAG, "getPurchasesListener end");
				niapHelper.requestPayment((Activity) context, productId, pay_load,
						NIAP_REQUEST_CODE, requestPaymentListener);
			}else{
				DalleRioLogUtil.i(TAG, "getPurchasesListener niapHelper == null");
			}
			
		}

		// Reports code 1 with the error type appended and dismisses the spinner; the payment
		// screen closes only when the user presses OK on the alert.
		@Override
		public void onFail(NIAPHelperErrorType errorType) {
			gaeaPayListener.onComplete(1, "Get Purchases failed." + errorType);
			if (GaeaNstoreIapV2PaymentActivity.nstoreIapProgressmSpinner != null)
        		GaeaNstoreIapV2PaymentActivity.nstoreIapProgressmSpinner.dismiss();
			if (errorType == NIAPHelperErrorType.SIGNATURE_VERIFICATION_ERROR) {
				complain("Purchase signature verification has been failed", errorType);
				} else if(errorType == NIAPHelperErrorType.USER_NOT_LOGGED_IN){
				complain("Please login NAVER APPSTORE", errorType);
				} else {
				complain("Get Purchases failed", errorType);
				}
		}
	};
	
	/**
	 * Entry point for a purchase; mcontext must be an Activity, because requestPayment casts the
	 * stored context.
	 */
	public static void nstoreInAppPurchasev3(Context mcontext, String produceid,
			String mpay_ext, String server_id, String mpay_amount, DalleRio.IGaeaPayListener igaeaPayListener) {
		// For user id "42" this gives "42_" followed by a new random UUID, unique to this call.
		pay_load = getPayLoad(DalleRio.LOGIN_AUTH_USERID);
		pay_amount = mpay_amount;
		productId = produceid;
		gaeaPayListener = igaeaPayListener;
		context = mcontext;
		serverId = server_id;
		pay_ext = mpay_ext;
		// The pending order is saved before the store is contacted, so an interrupted purchase can
		// later be matched by payload during the owned-purchase scan.
		GaeaPreventLostOrders.insertOrder(mcontext, "onorderid", produceid, mpay_ext, pay_load, server_id, CHANNEL_NSTORE_ID);
		if (niapHelper == null){
			Log.d(TAG, "onRestart - Recreate helper");
			// With no key the method returns after an alert, leaving the pending-order row
			// inserted above.
			if(TextUtils.isEmpty(BASE64_PUBLIC_KEY)){
				complain("NIAPHelper initialize failed. BASE64_PUBLIC_KEY is null !");
				DalleRioLogUtil.i(TAG, "NIAPHelper initialize failed. BASE64_PUBLIC_KEY is null !");
				return;
			}
			niapHelper = new NIAPHelper(mcontext, BASE64_PUBLIC_KEY);
		}
		// Both branches end in getPurchasesListener: the uninitialized path reaches it through
		// onInitializeFinishedListener.
		if (!niapHelper.isInitialized()) {
			Log.d(TAG, "onRestart - Initialize helper");
			niapHelper.initialize(onInitializeFinishedListener);
		} else {
			DalleRioLogUtil.i(TAG, "不用初始化，直接查询订单");
			niapHelper.getPurchasesAsync(getPurchasesListener);
			};
	}
	
	/**
	 * For message "Payment" the alert reads "Payment error has occurred"; the overload below
	 * appends the error type's details instead.
	 */
	private static void complain(String message) {
		String string = message + " error has occurred";
		Log.e(TAG, string);
		alert(string);
	}
	
	private static void complain(String message, NIAPHelperErrorType errorType) {
		String string = message + ", details : " + errorType.getErrorDetails();
		Log.e(TAG, string);
		alert(string);
	}
	
	/**
	 * The OK button dismisses the payment spinner and finishes the payment activity, so these
	 * alerts also end the payment screen.
	 */
	private static void alert(String message) {
		// The dialog is built on DalleRio.context, not on the payment activity that its OK button
		// finishes.
		AlertDialog.Builder bld = new AlertDialog.Builder(DalleRio.context);
		bld.setMessage(message);
		bld.setNeutralButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				GaeaNstoreIapV2PaymentActivity.nstoreIapProgressmSpinner.dismiss();
            	if (GaeaNstoreIapV2PaymentActivity.ctx != null && !GaeaNstoreIapV2PaymentActivity.ctx.isFinishing())
            		GaeaNstoreIapV2PaymentActivity.ctx.finish();
			}
		});
		final AlertDialog alertDialog =  bld.create();
		alertDialog.show();
	}
	
	
	
	
	/**
	 * With gamePayLoad "42", payloads "42" and "42_ab" match, but "421_ab" does not because the
	 * prefix includes the underscore; an empty gamePayLoad or a null payload always fails.
	 */
	static boolean verifyDeveloperPayload(String gamePayLoad, Purchase purchase) {
		// The developer payload must be the one created for this order, or one created for this user id.
		String payload = purchase.getDeveloperPayload();
		if (TextUtils.isEmpty(gamePayLoad) || payload == null) {
			return false;
		}
		return payload.equals(gamePayLoad) || payload.startsWith(gamePayLoad + "_");
	}
	
	/**
	 * Java string concatenation turns a null uid into "null_" followed by the UUID rather than
	 * throwing.
	 */
	private static String getPayLoad(String uid) {
		return uid + "_" + UUID.randomUUID();
	}
	
	/**
	 * Flag 0 is Base64.DEFAULT; the decoded bytes must be an X.509 SubjectPublicKeyInfo RSA key,
	 * and key-factory errors are rethrown wrapped in a plain Exception.
	 */
	private static PublicKey generatePublicKey(String encodedPublicKey) throws Exception {
		byte[] decodedKey = Base64.decode(encodedPublicKey, 0);
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(decodedKey);
		
		try {
			return KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(keySpec);
		} catch (GeneralSecurityException e) {
			throw new Exception("Fail to create public RSA key.", e);
		}
	}
	
	/**
	 * Any exception, including a bad key or malformed Base64, is caught and logged, so the method
	 * returns false instead of throwing.
	 */
	private static boolean isValidSignature(String signature, String purchaseData) {
		boolean result = false;
		try {
			PublicKey publicKey = generatePublicKey(BASE64_PUBLIC_KEY);
			Signature signatureVerifier = Signature.getInstance(SIGNATURE_ALGORITHM);
			signatureVerifier.initVerify(publicKey);
			// getBytes uses the platform default charset, so the signed JSON is hashed in that
			// encoding.
			signatureVerifier.update(purchaseData.getBytes());
			result = signatureVerifier.verify(Base64.decode(signature, 0));
			Log.d(TAG, "Signature Veryfied - " + result);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		
		return result;
	}
	
	/**
	 * Public trigger for consuming the stored payment; with no helper it closes the payment
	 * screen, and with no stored purchase it does nothing.
	 */
	public static void consumeAsync() {
		if(niapHelper == null){
        	if(GaeaNstoreIapV2PaymentActivity.nstoreIapProgressmSpinner != null)
        		GaeaNstoreIapV2PaymentActivity.nstoreIapProgressmSpinner.dismiss();
        	if (GaeaNstoreIapV2PaymentActivity.ctx != null && !GaeaNstoreIapV2PaymentActivity.ctx.isFinishing())
        		GaeaNstoreIapV2PaymentActivity.ctx.finish();
		}else{
			if (purchase != null) {
				niapHelper.consumeAsync(purchase, consumeListener);
			}
		}
		
	}
}
