/*
 * Recovers purchases that an earlier session left unconsumed. Each row saved in the local purchase
 * table supplies an item ID and order context. The billing helper is asked about that item, and if
 * the store still reports it as owned, the purchase is consumed. A successful consume posts the
 * purchase to the payment callback server, and a success code from the server triggers AppsFlyer
 * and Facebook purchase events. Row values, the SKU list and the derived price fields live in
 * static fields shared between the loop and the asynchronous callbacks.
 */
package com.dallerio.android.initgooglepurchase;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.dallerio.android.DalleRio;
import com.dallerio.android.googleinapp.googleverify.DalleRioGooglePurchaseVerify;
import com.dallerio.android.googleinapp.util.IabHelper;
import com.dallerio.android.googleinapp.util.IabResult;
import com.dallerio.android.googleinapp.util.Inventory;
import com.dallerio.android.googleinapp.util.Purchase;
import com.dallerio.android.googleinapp.util.SkuDetails;
import com.dallerio.android.utils.DalleRioExceptionUtil;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.galdeno.DalleRioDBHelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

import org.json.JSONObject;

public class DalleRioInitConsumeAsync {
	
	static String TAG = DalleRioInitConsumeAsync.class.getSimpleName();
	
	/**
	 * Values from the current database row, overwritten on each loop pass; the asynchronous
	 * listeners read them when they run, not when they were registered.
	 */
	static String itemId;
	static String serverId;
	static String payext;
	static String userId;
	static String userToken;
	static String unionId;
	static String childUnionId;
	
	
	/**
	 * Currency code and decimal amount parsed from the SKU details in the inventory callback; the
	 * consume-finish step later reads them for the server request and the tracking events.
	 */
	static String pay_currency;
	static String pay_amount;
	
	 // The list of SKUs to query 配置查询的商品列表
    static ArrayList<String> additionalSkuList = new ArrayList<String>();
    
    
    /**
     * Expects DalleRio.mHelper to be set up before it is called; the method only starts queries
     * and returns, and all further work happens in billing callbacks.
     */
    public static void GaeaGameinitConsumeAsync(final Context context_param)
    {
    	
    	DalleRioDBHelper db = DalleRio.db;
    	// Each returned row describes one earlier purchase; an empty table gives a count of 0 and
    	// the loop does nothing.
    	Cursor cursor = DalleRioDBHelper.getInsatnce(context_param).select_googlepurchase_data();
    	
    	
    	DalleRioLogUtil.i(TAG, "上次掉单的数量："+cursor.getCount());
    	
    	if(cursor != null)
    	{
    		
    		
    		// Iterates by count but advances with moveToNext, so a row is processed only when the
    		// cursor can actually move to it.
    		for(int i=0;i<cursor.getCount();i++)
    		{
    			if(cursor.moveToNext())
    			{
    				int itemIdIndex = cursor.getColumnIndex("itemId");
    				int serverIdIndex = cursor.getColumnIndex("serverId");
    				int payextIndex = cursor.getColumnIndex("payext");
    				int userIdIndex = cursor.getColumnIndex("userId");
    				int userTokenIndex = cursor.getColumnIndex("userToken");
    				int unionIdIndex = cursor.getColumnIndex("unionId");
    				int childUnionIdIndex = cursor.getColumnIndex("childUnionId");
				
    				
    				itemId = cursor.getString(itemIdIndex);
    				serverId = cursor.getString(serverIdIndex);
    				payext = cursor.getString(payextIndex);
    				userId = cursor.getString(userIdIndex);
    				userToken = cursor.getString(userTokenIndex);
    				unionId = cursor.getString(unionIdIndex);
    				childUnionId = cursor.getString(childUnionIdIndex);
    				
    				
    				// The SKU list is not cleared here, so the query for the nth row asks for all
    				// n item IDs collected so far, and the list is non-empty at the check below.
    				additionalSkuList.add(itemId);
    		        if (!additionalSkuList.isEmpty()) {
    		        	
    		        	// Clears the helper's async-in-progress marker so queryInventoryAsync will
    		        	// start even if an earlier operation has not reported back.
    		        	if(DalleRio.mHelper != null) DalleRio.mHelper.flagEndAsync();
    		        	// Passing true requests SKU details along with owned purchases, which the
    		        	// price parsing below needs.
    		        	DalleRio.mHelper.queryInventoryAsync(true, additionalSkuList, new IabHelper.QueryInventoryFinishedListener() {

    						@Override
    						public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
    							Log.d(TAG, "Query inventory finished." + additionalSkuList.size());
    				            Log.d(TAG, "Query inventory finished." + inventory);

    				            // Have we been disposed of in the meantime? If so, quit.
    				            if (DalleRio.mHelper == null) return;
    				            // A failed query ends this row's handling with only a log entry.
    				            if (result.isFailure()) {
    				            	
    				            	 Log.d(TAG, "Query inventory finished." + itemId + ",data" + result);
    				                 return;
    				            }
    				            else
    				            {
    				            	Log.d(TAG, "Query inventory was successful--." + itemId );
    				            	// Query inventory was successful.
        							// Check for items we own.
    				            	Purchase myPurchase = null;
        							// myPurchase stays null unless the store still reports this
        							// SKU as owned, and that decides whether a consume is
        							// attempted below.
        							if (inventory.hasPurchase(itemId)){
        								myPurchase = inventory.getPurchase(itemId); 
        								Log.d(TAG, " myPurchase:" + myPurchase );
    				            	
        								
        								if(myPurchase != null){
        		 
        								Log.d(TAG, "Query inventory was successful myPurchase=====");
    				  			    	   
    				  			           Log.d(TAG, " myPurchase.itemType():" + myPurchase.getItemType());
    				  			           Log.d(TAG, " myPurchase.getOrderId():" + myPurchase.getOrderId());
    				  			           Log.d(TAG, " myPurchase.getOriginalJson():" + myPurchase.getOriginalJson());
    				  			           Log.d(TAG, " myPurchase.getPurchaseState():" + myPurchase.getPurchaseState());
    				  			           Log.d(TAG, " myPurchase.getPurchaseTime():" + myPurchase.getPurchaseTime());
    				  			           Log.d(TAG, " myPurchase.getSku():" + myPurchase.getSku());
    				  			           Log.d(TAG, " myPurchase.getToken():" + (myPurchase.getToken() != null ? "***" : null));
    				  			           Log.d(TAG, " myPurchase.getSignature():" + myPurchase.getSignature());
    				  			           Log.d(TAG, " myPurchase.getPackageName():" + myPurchase.getPackageName());
    				  			           Log.d(TAG, " myPurchase.getDeveloperPayload():" + myPurchase.getDeveloperPayload());

    				            		}
    				            	}
        							
        							//sku detail info
        							if (inventory.hasDetails(itemId)){
        								SkuDetails skuDetails = inventory.getSkuDetails(itemId);
        								Log.d(TAG, "skuDetails my:" + skuDetails );
    				            	
        								
        								if(skuDetails != null){
        		 
        										Log.d(TAG, "Query inventory was successful skuDetails=====");
    				  			    	   
	        								Log.d(TAG, "skuDetails.getDescription():" + skuDetails.getDescription());
	        								Log.d(TAG, "skuDetails.getPrice():" + skuDetails.getPrice());
	        								Log.d(TAG, "skuDetails.getSku():" + skuDetails.getSku());
	        								Log.d(TAG, "skuDetails.getTitle():" + skuDetails.getTitle());
	        								Log.d(TAG, "skuDetails.getType():" + skuDetails.getType());
        				            		}
    				            	
    				            	}
        							
    				            	// Derives the tracking price: price_amount_micros "4990000" is
    				            	// parsed as a long, widened to double and divided by
    				            	// 1,000,000, giving "4.99". Any parse error or missing field
    				            	// goes to the exception handler and leaves the previous static
    				            	// values in place.
    				            	try{
    				            		// SkuDetails.toString() has an 11-character prefix before the JSON
    				            		String skuDetailsString = inventory.getSkuDetails(itemId).toString().substring(11);
    				            		
    				            		JSONObject skuDetailsjson;
    				            		
    				            		skuDetailsjson = new JSONObject( skuDetailsString );
    				            		
    				            		
    				            		DalleRioLogUtil.i(TAG, "a[1]:" + skuDetailsString);
    				            		
    				            		pay_currency = skuDetailsjson.getString("price_currency_code");
    					           		double pay_amount_micros_d = Long.valueOf(Long.parseLong(skuDetailsjson.getString("price_amount_micros")));
    					           		pay_amount = Double.toString(pay_amount_micros_d/1000000);
    				        			
    					           		
    					           		DalleRioLogUtil.i(TAG, "appsflyer货币类型："+pay_currency);
    				        			DalleRioLogUtil.i(TAG, "appsflyer货币钱数："+pay_amount);

    				            	}
    				            	catch(Exception e)
    				            	{
    				            		DalleRioExceptionUtil.handle(e);
    				            	}
    				            	
    					            // verifyDeveloperPayload accepts every purchase, so a consume
    					            // is attempted whenever an owned purchase was found, even if
    					            // the price parsing above failed.
    					            if (myPurchase != null && verifyDeveloperPayload(myPurchase)) {
    					            	// Only a successful consume leads to the server callback;
    					            	// a failed consume gets no further handling.
    					            	DalleRio.mHelper.consumeAsync(inventory.getPurchase(itemId), new IabHelper.OnConsumeFinishedListener() {

    					            		@Override
    					            		public void onConsumeFinished(Purchase purchase, IabResult consumeResult) {
    					            			if (consumeResult.isSuccess()) {
    					            				DalleRioGooglePlayV3_ConsumeFinish(context_param, serverId, purchase, payext);
    					            			}
    					            		}
    					            	});
    					            }
    				            }
    						}});
    		        }
    			}
    		}
    	}
	}

    /**
     * Accepts every purchase without inspecting it.
     */
    static boolean verifyDeveloperPayload(Purchase p) {
        return true;
    }
    
    
    /**
     * Reports a consumed purchase to the payment server. The request combines the logged-in
     * session values held in DalleRio, the row's serverId and payext, the purchase's SKU, package,
     * order ID and token, and the static price fields. The response code then chooses between
     * reporting failure, passing the purchase to DalleRioGooglePurchaseVerify, and sending
     * tracking events.
     */
    static void DalleRioGooglePlayV3_ConsumeFinish(final Context context_param, final String serverId, final Purchase p, final String payext)
    {
    	
    	Log.d(TAG, "Consumption successful. Provisioning.");
    	 
    	Log.i(TAG,	"2222222222");
        	
        Bundle params = new Bundle();

        params.putString("uid", DalleRio.LOGIN_AUTH_USERID);
        params.putString("product_id", DalleRio.GAME_ID);
        params.putString("union_id", DalleRio.UNION_ID);
        params.putString("child_union_id", DalleRio.UNION_SUB_ID);
        params.putString("game_code", DalleRio.GAMECODE);
        params.putString("v", "Android5.2.6");
        params.putString("sign", DalleRio.LOGIN_AUTH_TOKEN);
        params.putString("pay_ext", payext );
        params.putString("cid", "13");
        // pay_amount and pay_currency come from the last successful SKU-details parse and are null
        // if no parse has succeeded yet.
        params.putString("pay_amount", pay_amount);
        
		
        params.putString("pay_currency", pay_currency);
        params.putString("server_id", serverId);
        params.putString("item", p.getSku());
        params.putString("package_name", p.getPackageName());
        params.putString("orderId", p.getOrderId());
        params.putString("token", p.getToken());
        
		
    	Log.i(TAG,	"uid:" + DalleRio.LOGIN_AUTH_USERID);
    	Log.i(TAG,	"product_id:" + DalleRio.GAME_ID); 
		Log.i(TAG,	"union_id:" + DalleRio.UNION_ID);
		Log.i(TAG,	"child_union_id:" + DalleRio.UNION_SUB_ID); 
		Log.i(TAG,	"game_code:" + DalleRio.GAMECODE);
		Log.i(TAG,	"sdk:Android5.2.6"); 
		Log.i(TAG,	"sign:" + (DalleRio.LOGIN_AUTH_TOKEN != null ? "***" : null));
		Log.i(TAG,	"server_id:" + serverId);
		Log.i(TAG,	"item:" + p.getSku());
		Log.i(TAG,	"package_name:" + p.getPackageName());
		Log.i(TAG,	"orderId:" + p.getOrderId());
		Log.i(TAG,	"token:" + (p.getToken() != null ? "***" : null));
    	
        
        try {
            // The request runs asynchronously; network errors are only printed, so the purchase
            // listener is not told about them.
            DalleRio.asyncRequest(DalleRio.GAEAPAYMENT_CALLBACK_URL, params, "POST", new DalleRio.IRequestListener() {

                @Override
                public void onMalformedURLException(MalformedURLException e) {
                    e.printStackTrace();
                }
                
                @Override
                public void onIOException(IOException e) {
                    e.printStackTrace();
                }
                
                @Override
                public void onFileNotFoundException(FileNotFoundException e) {
                    e.printStackTrace();
                }

                @Override
                public void onComplete(String msg) {
                	
                	Log.d(TAG, "Response msg ==========================>>" + msg);

                    JSONObject jo;
					try {
						// The code field is read as a string and converted with parseInt; a
						// missing field or a non-numeric code throws, and the catch below handles
						// it without notifying the listener.
						jo = new JSONObject(msg);
						String code = jo.getString("code");
	                    String message = jo.getString("message");
	                    
	                    Log.d(TAG, "code:" + code);
	                    Log.d(TAG, "msg:" + message);
	                    
	                    
	                    int fbcode= Integer.parseInt(code);
	                    // Codes 104 and 105 report failure to the purchase listener and then pass
	                    // the SKU, package name and token to DalleRioGooglePurchaseVerify; 0 does
	                    // nothing here and is handled after the switch; any other code only
	                    // reports failure.
	                    switch(fbcode) {     
	                      case 104: 
	                    	  DalleRio.PURCHASE_LISTENER.onComplete(1,"支付失败");
	                    	  DalleRioGooglePurchaseVerify.DalleRioGooglePurchaseVerify(p.getSku(),p.getPackageName(),p.getToken() );
	                        break;
	                      case 105: 
	                    	  DalleRio.PURCHASE_LISTENER.onComplete(1,"支付失败");
	                    	  DalleRioGooglePurchaseVerify.DalleRioGooglePurchaseVerify(p.getSku(),p.getPackageName(),p.getToken());
	                        break;
	                        //支付成功
	  	                   case 0: 
	  	                    break;
		                      default:   
		                    	  DalleRio.PURCHASE_LISTENER.onComplete(1,"支付失败");
		                        break;
	                     } 
	                    
	                    // 如果交易成功，则执行此方法
	                    if(fbcode == 0)
	                    {
	                    	
	                    	//appsflyer
		               		DalleRioLogUtil.i(TAG, "appsflyer货币类型："+pay_currency);
		            		DalleRioLogUtil.i(TAG, "appsflyer货币钱数："+pay_amount);
		            		
		            		// AppsFlyer receives the currency first, then a purchase event
		            		// carrying the amount string.
		            		AppsFlyerLib.setCurrencyCode(pay_currency);
		            		AppsFlyerLib.sendTrackingWithEvent(context_param.getApplicationContext(), "purchase", pay_amount);
	                    	
	                    	
	                    	//Facebook 支付追踪
	            			AppEventsLogger logger = null;
	            			// A failure to create the logger is only printed and leaves logger
	            			// null, so the Facebook event is skipped.
	            			try
	            			{
	            				logger = AppEventsLogger.newLogger(context_param);
	            			
	            			} catch (Exception e)
	            			{
	            				e.printStackTrace();
	            			}
	            			   	
	          	        	if (logger != null)
	          	        	{
	          	        		// This Bundle shadows the request params and carries one item, the
	          	        		// currency and the SKU as content type.
	          	        		Bundle params = new Bundle();
	          	            	
	          	            	params.putString("fb_num_items", "1");
	          	            	params.putString("fb_currency", pay_currency);
	          	            	params.putString("fb_content_type", p.getSku());
	          	            	params.putString("fb_content_id", "HDFU-8452"); 
	          	            
	          	            	// The amount string is parsed back to a double; a null pay_amount
	          	            	// makes parseDouble throw, and the outer catch handles it.
	          	            	logger.logEvent(AppEventsConstants.EVENT_NAME_PURCHASED, Double.parseDouble( pay_amount ), params);	          	            
	          	        	}
	                    } 
	                    
	                } catch (Exception e) {
		    	        DalleRioExceptionUtil.handle(e);
		    	    }
                }
                
            });
        } catch (Exception e) {
			DalleRioExceptionUtil.handle(e);
		}
        
    }
    
    
}
