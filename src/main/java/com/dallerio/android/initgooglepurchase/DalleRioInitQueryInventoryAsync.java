/*
 * Loads store listings for the configured SKU list and caches them by SKU in
 * DalleRio.GAEAGoogleSkuDetailsMap, adding a currency code and a decimal amount parsed from each
 * listing's JSON. The query runs only when the SKU list is non-empty and the billing helper
 * exists, and the results arrive in an asynchronous callback. If starting the query throws
 * IllegalStateException, startup is run again and a delayed handler message is sent, at most once
 * per process through the static initflag counter.
 */
package com.dallerio.android.initgooglepurchase;

import android.content.Context;
import android.util.Log;

import com.dallerio.android.DalleRio;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.googleinapp.util.IabHelper;
import com.dallerio.android.googleinapp.util.IabResult;
import com.dallerio.android.googleinapp.util.Inventory;
import com.dallerio.android.googleinapp.util.Purchase;
import com.dallerio.android.googleinapp.util.SkuDetails;
import com.dallerio.android.utils.DalleRioExceptionUtil;
import com.dallerio.android.utils.DalleRioLogUtil;

import org.json.JSONObject;

public class DalleRioInitQueryInventoryAsync {

	 private static String TAG = DalleRioInitQueryInventoryAsync.class.getSimpleName();
	 /**
	  * Counts retries after IllegalStateException; because it is static, the single retry is
	  * shared by all calls in the process.
	  */
	 private static int initflag=0;
	
    public static void initQueryInventoryAsync(final Context context)
    {
    	try
		{
		    	if(!DalleRioAdstrack.GAEASkuItems.isEmpty()&&DalleRio.mHelper != null) 
		    	{
		    		
		    		// Passing true asks for SKU details, which are the only part of the inventory
		    		// this callback uses.
		    		DalleRio.mHelper.queryInventoryAsync(true, DalleRioAdstrack.GAEASkuItems, new IabHelper.QueryInventoryFinishedListener() {
    					
    					@Override
    					public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
    					Log.d(TAG, "Query inventory finished." +  DalleRioAdstrack.GAEASkuItems.size());
    					Log.d(TAG, "Query inventory finished." + inventory);

    					// Skips everything if the helper was cleared before the callback ran.
    					if(DalleRio.mHelper != null) {
    						if (result.isFailure()) {
    							Log.d(TAG, "Query inventory finished." + DalleRioAdstrack.GAEASkuItems.size() +",data" + result);
    							return;
    						}
    		            	else
    		            	{
    		            		Log.d(TAG, "Query inventory was successful--." +  DalleRioAdstrack.GAEASkuItems.size());
    		            		// Iterates the configured list rather than the inventory, so
    		            		// hasDetails skips SKUs the store did not return.
    		            		for (String jid : DalleRioAdstrack.GAEASkuItems) {
    		            			
    		            			DalleRioLogUtil.i(TAG, "需要开始查询的商品Item："+jid);
    		            			
    		            			 if(inventory != null && inventory.hasDetails(jid)){
    		     							SkuDetails skuDetails = inventory.getSkuDetails(jid);
    		     							Log.d(TAG, "skuDetails my:" + skuDetails);
    		                   		 
    		     							if(skuDetails != null){
    		     								
    		     								Log.d(TAG, "Query inventory was successful skuDetails=====");
    		     								Log.d(TAG, "skuDetails.getDescription():" + skuDetails.getDescription());
    		     								Log.d(TAG, "skuDetails.getPrice():" + skuDetails.getPrice());
    		     								Log.d(TAG, "skuDetails.getSku():" + skuDetails.getSku());
    		     								Log.d(TAG, "skuDetails.getTitle():" + skuDetails.getTitle());
    		     								Log.d(TAG, "skuDetails.getType():" + skuDetails.getType());   
    		     								
    		         	            			// The empty strings are stored if the JSON parse
    		         	            			// below fails, so a map entry exists even without a
    		         	            			// price.
    		         	            			String pay_currency ="";
    		         	            			String pay_amount ="";
    		     							
    		     								// 重要：回调中获取支付货币种类和支付钱数
    		     					            	try{
    		     					            		// SkuDetails.toString() has an 11-character prefix before the JSON
    		     					            		String skuDetailsString = inventory.getSkuDetails(jid).toString().substring(11);
    		     					            		
    		     					            		JSONObject skuDetailsjson;
    		     					            		
    		     					            		skuDetailsjson = new JSONObject( skuDetailsString );
    		     					            		
    		     					            		
    		     					            		DalleRioLogUtil.i(TAG, "a[1]:" + skuDetailsString);
    		     					            		
    		     					            		pay_currency = skuDetailsjson.getString("price_currency_code");
    		     						           		// Same conversion as the consume path: micros 990000
    		     						           		// become 0.99 and are stored as "0.99".
    		     						           		double pay_amount_micros_d = Long.valueOf(Long.parseLong(skuDetailsjson.getString("price_amount_micros")));
    		     						           		pay_amount = Double.toString(pay_amount_micros_d/1000000);
    		     					        			
    		     						           		
    		     						           		DalleRioLogUtil.i(TAG, "appsflyer货币类型："+pay_currency);
    		     					        			DalleRioLogUtil.i(TAG, "appsflyer货币钱数："+pay_amount);
    		     				            	}
    		     				            	catch(Exception e)
    		     				            	{
    		     				            		DalleRioExceptionUtil.handle(e);
    		     				            	}
    		     								
    		     								//将 GoogleSkuDetails信息 存入 HashMap 变量中
    		     								
    		     								DalleRioGoogleSkuDetails gaeagamegoogleskudetails =new DalleRioGoogleSkuDetails();
    		     								
    		     								gaeagamegoogleskudetails.setDescription(skuDetails.getDescription());
    		     								gaeagamegoogleskudetails.setPrice(skuDetails.getPrice());
    		     								gaeagamegoogleskudetails.setSku(skuDetails.getSku());
    		     								gaeagamegoogleskudetails.setTitle(skuDetails.getTitle());
    		     								gaeagamegoogleskudetails.setType(skuDetails.getType());
    		     								
    		     								gaeagamegoogleskudetails.setPayCurrency(pay_currency);
    		     								gaeagamegoogleskudetails.setPayAmount(pay_amount);
    		     								
    		     								// Keyed by the listing's own SKU, so a repeated SKU
    		     								// overwrites the earlier entry.
    		     								DalleRio.GAEAGoogleSkuDetailsMap.put( skuDetails.getSku(), gaeagamegoogleskudetails);
    		     							}
    		                    		}
    		    	         }
    		            	}
    					}
    				}
		    		});
		    	}
		}
    	catch(IllegalStateException e)
		{
		        // Only a synchronous failure when starting the query reaches this catch; the
		        // callback runs later, outside this try.
		        e.printStackTrace();
		        DalleRioLogUtil.i(TAG, "initflag = "+initflag);
		        // With initflag at 0, the first failure reruns startup, posts message 18 to
		        // DalleRioHandler after 5000 ms and sets initflag to 1, so later failures are only
		        // printed.
		        if(initflag<1)
				{
		        	initflag+=1;
		        	DalleRioLogUtil.i(TAG, "initQueryInventoryAsync failed, gaeaGameinitStartUp again ");
		        	DalleRioInitStartup.gaeaGameinitStartUp(context);
		        	DalleRio.DalleRioHandler.sendEmptyMessageDelayed(18, 5000);
				}
		}
    }
    
    
    static boolean verifyDeveloperPayload(Purchase p) {
        return true;
    }
    
}
