/*
 * Runs a Google Play in-app billing purchase of one product from an Activity. It resolves the
 * licence key, creates the shared IabHelper and sets it up, queries the inventory for that
 * product, and then either consumes a purchase that is already owned or launches a new purchase
 * flow and consumes its result. Each step is started from the callback of the one before it, so
 * control goes setup, then query, then consume or purchase, then consume. The static mHelper,
 * pay_currency and pay_amount are shared by these nested callbacks and by
 * DalleRioConsumeFinishedListener. A pending purchase row is written when the purchase flow
 * returns a purchase and is deleted once consumption succeeds.
 */
package com.dallerio.android.activitygooglepurchase;

import android.app.Activity;
import android.content.Context;

import com.dallerio.pelvanex.GaeaAfGameManager;
import com.dallerio.android.DalleRio;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.adstrack.DalleRioUnionConfig;
import com.dallerio.android.googleinapp.paymark.DalleRioPurchasePayMark;
import com.dallerio.android.googleinapp.purchasefailed.DalleRioPurchaseFailed;
import com.dallerio.android.googleinapp.util.IabHelper;
import com.dallerio.android.googleinapp.util.IabResult;
import com.dallerio.android.googleinapp.util.Inventory;
import com.dallerio.android.googleinapp.util.Purchase;
import com.dallerio.android.googleinapp.util.SkuDetails;
import com.dallerio.android.model.GaeaOrderInfo;
import com.dallerio.android.model.GaeaPayInfo;
import com.dallerio.android.utils.DalleRioExceptionUtil;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.galdeno.DalleRioDBHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**google支付的具体实现类
 */
public class DalleRioGoogleInAppPurchaseV3 extends Activity {
    /**
     * Static so that the nested callbacks and DalleRioConsumeFinishedListener reach the same
     * helper. Each call to googleInAppPurchasev3 replaces it, and every callback returns early
     * when it is null.
     */
    public static IabHelper mHelper;
    private static final String TAG = "GaeaGameGoogleInAppPurchaseV3";
    /**
     * Set from the product's details during the inventory query, then read later by the purchase
     * and consume callbacks. Because the field is static, it keeps the value from an earlier call
     * whenever the price step fails.
     */
    static String pay_currency;
    /**
     * Decimal price as a string made from price_amount_micros, for example "0.99". It is static
     * and shared like pay_currency.
     */
    static String pay_amount;


    /**
     * Returns as soon as setup has been started, and all further work runs in the callbacks. The
     * context is cast to Activity on every failure path. googleplayv3Listener receives code 1 only
     * for setup and query failures; a failed purchase is reported through DalleRio.gaeaPayListener
     * instead.
     */
    public static void googleInAppPurchasev3(final Context context, final String productId, final String pay_ext,
                                             final String serverId, final DalleRio.IGaeaPayListener googleplayv3Listener) {
        try {
            DalleRioLogUtil.i(TAG, ">>>>>>>>>>>>>>>");
            DalleRioLogUtil.i(TAG, "开始调用googleInAppPurchasev3()方法");

            DalleRioLogUtil.i(TAG, "Creating IAB helper." + productId);


            // The stored key is used only when no key has arrived from the network.
            if (DalleRioAdstrack.google_play_key == null) {  //采用本地保存的google_play_key数据
                // The config row is read only when isHaveColumn returns false. Otherwise the key
                // stays null and the helper below is built with a null key.
                boolean db_exit = DalleRio.db.isHaveColumn(DalleRioUnionConfig.segment, DalleRioUnionConfig.googleplay_channel);
                if (!db_exit) {
                    DalleRioLogUtil.i(TAG, "sqlite中有googleplay对应的数据");
                    HashMap map = DalleRioDBHelper.select_defaultunionConfig_allvalue(DalleRioUnionConfig.segment, DalleRioUnionConfig.googleplay_channel);
                    // If the "number1" entry is missing, toString throws a NullPointerException,
                    // which the outer catch handles by finishing the activity.
                    DalleRioAdstrack.google_play_key = map.get("number1").toString();
                    DalleRioLogUtil.i(TAG, "从数据库取googleplay数据：" + map.get("number1").toString());
                }
            } else {
                DalleRioLogUtil.i(TAG, "从网络取googleplay对应的数据");
                DalleRioLogUtil.i(TAG, "从网络取googleplay对应的数据：" + DalleRioAdstrack.google_play_key);
            }
            // Each call builds a new helper, and callbacks still pending from an earlier call will
            // then read this new instance through the static field.
            mHelper = new IabHelper(context, DalleRioAdstrack.google_play_key);

            DalleRioLogUtil.i(TAG, "google_play_key:" + DalleRioAdstrack.google_play_key);

            // enable debug logging (for a production application, you should set this to false).
            mHelper.enableDebugLogging(true);
            DalleRioLogUtil.i(TAG, "Starting setup.");
            // Setup finishes asynchronously. Everything below runs inside this callback and the
            // ones nested in it.
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    DalleRioLogUtil.i(TAG, "Setup finished." + productId);
                    // A failed setup ends the flow: it reports code 1, finishes the activity and
                    // queries nothing.
                    if (!result.isSuccess()) {
                        googleplayv3Listener.onComplete(1, "支付初始化失败");
                        ((Activity) context).finish();
                        DalleRioLogUtil.i(TAG, "Problem setting up in-app billing:" + result);
                    }else if(mHelper != null){
                        DalleRioLogUtil.i(TAG, "Setup successful. Querying inventory." + productId);
                        final ArrayList<String> skuList = new ArrayList<>();
                        skuList.add(productId);
                        // The list holds only productId, so the query returns details and any
                        // owned purchase for that single product. The true flag asks for the
                        // product details, which the price step below needs.
                        mHelper.queryInventoryAsync(true, skuList, new IabHelper.QueryInventoryFinishedListener() {
                            @Override
                            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                                DalleRioLogUtil.i(TAG, "Query inventory finished." + productId);
                                DalleRioLogUtil.i(TAG, "Query inventory finished." + inventory);
                                if(mHelper != null){
                                    // A failed query reports code 1 and finishes the activity
                                    // before any purchase or consumption starts.
                                    if (result.isFailure()) {
                                        DalleRioLogUtil.i(TAG, "Query inventory finished." + productId + ",data" + result);
                                        googleplayv3Listener.onComplete(1, "查询失败");
                                        ((Activity) context).finish();
                                        return;
                                    }
                                    DalleRioLogUtil.i(TAG, "Query inventory was successful--." + productId);

                                    // This stays null unless the inventory already holds an
                                    // unconsumed purchase of productId. That null check later
                                    // decides between consuming that purchase and launching a new
                                    // one.
                                    Purchase myPurchase = null;


                                    /*
                                     * Check for items we own. Notice that for each purchase, we check
                                     * the developer payload to see if it's correct! See
                                     * verifyDeveloperPayload().
                                     */
                                    GaeaPayInfo orderInfoBackInfo = new GaeaPayInfo();
                                    // Declared final because the purchase and consume callbacks
                                    // below capture it and fill it in again from the new purchase.
                                    final GaeaOrderInfo orderInfo = new GaeaOrderInfo();

                                    if (inventory != null && inventory.hasPurchase(productId)) {
                                        myPurchase = inventory.getPurchase(productId);
                                        DalleRioLogUtil.i(TAG, " myPurchase:" + myPurchase);
                                
                                
                                        if (myPurchase != null) {
                                            // Copies the identifiers of the owned purchase so that
                                            // DalleRioConsumeFinishedListener can report this
                                            // order. The cid value "13" is the same constant that
                                            // the purchase path sets.
                                            orderInfo.setPay_ext(pay_ext);
                                            orderInfo.setServerId(serverId);
                                            orderInfo.setProductCode(myPurchase.getSku());
                                            orderInfo.setOrderId(myPurchase.getOrderId());
                                            orderInfo.setPackageName(myPurchase.getPackageName());
                                            orderInfo.setToken(myPurchase.getToken());
                                            orderInfo.setCid("13");

                                            DalleRioLogUtil.i(TAG, "Query inventory was successful myPurchase=====");
                                            DalleRioLogUtil.i(TAG, " myPurchase.itemType():" + myPurchase.getItemType());
                                            DalleRioLogUtil.i(TAG, " myPurchase.getOrderId():" + myPurchase.getOrderId());
                                            DalleRioLogUtil.i(TAG, " myPurchase.getOriginalJson():" + myPurchase.getOriginalJson());
                                            DalleRioLogUtil.i(TAG, " myPurchase.getPurchaseState():" + myPurchase.getPurchaseState());
                                            DalleRioLogUtil.i(TAG, " myPurchase.getPurchaseTime():" + myPurchase.getPurchaseTime());
                                            DalleRioLogUtil.i(TAG, " myPurchase.getSku():" + myPurchase.getSku());
                                            DalleRioLogUtil.i(TAG, " myPurchase.getToken():" + myPurchase.getToken());
                                            DalleRioLogUtil.i(TAG, " myPurchase.getSignature():" + myPurchase.getSignature());
                                            DalleRioLogUtil.i(TAG, " myPurchase.getPackageName():" + myPurchase.getPackageName());
                                            DalleRioLogUtil.i(TAG, " myPurchase.getDeveloperPayload():" + myPurchase.getDeveloperPayload());
                                            
                                            
                                        }
                                    }
                                    // The details are only logged here. The price step below reads
                                    // them again without this check.
                                    if (inventory != null && inventory.hasDetails(productId)) {
                                        SkuDetails skuDetails = inventory.getSkuDetails(productId);

                                        DalleRioLogUtil.i(TAG, "skuDetails my:" + skuDetails);

                                        if (skuDetails != null) {
                                            DalleRioLogUtil.i(TAG, "Query inventory was successful skuDetails=====");
                                            DalleRioLogUtil.i(TAG, "skuDetails.getDescription():" + skuDetails.getDescription());
                                            DalleRioLogUtil.i(TAG, "skuDetails.getPrice():" + skuDetails.getPrice());
                                            DalleRioLogUtil.i(TAG, "skuDetails.getSku():" + skuDetails.getSku());
                                            DalleRioLogUtil.i(TAG, "skuDetails.getTitle():" + skuDetails.getTitle());
                                            DalleRioLogUtil.i(TAG, "skuDetails.getType():" + skuDetails.getType());
                                        }
                                    }
                                    
                                    /**获取商品价格  货币类型*/
                                    try {
                                        // If the inventory or the product's details are missing,
                                        // this line throws a NullPointerException. The catch below
                                        // then finishes the activity, but execution still goes on
                                        // to the purchase steps, and the static price fields keep
                                        // their earlier values.
                                        String skuJson = inventory.getSkuDetails(productId).toString();
                                        // skip the prefix before the JSON part of the details string
                                        skuJson = skuJson.substring(11);
                                        JSONObject skuObject = new JSONObject(skuJson);

                                        DalleRioLogUtil.i(TAG, "a[1]:" + skuJson);
                                        pay_currency = skuObject.getString("price_currency_code");
                                        // The price is read as a string of micros and parsed to a
                                        // long. A value that is missing or not numeric throws, and
                                        // the catch below handles it.
                                        Long price_amount_micros = Long.parseLong(skuObject.getString("price_amount_micros"));
                                        Long pay_amount_b = price_amount_micros;
                                        // Divides micros by one million, for example 990000 gives
                                        // 0.99 and is stored as "0.99", while 1000000 gives "1.0".
                                        double pay_amount_a = (double) pay_amount_b.longValue() / 1000000;
                                        pay_amount = Double.toString(pay_amount_a);
                                        orderInfo.setPay_amount(pay_amount);
                                        orderInfo.setPay_currency(pay_currency);
                                        DalleRioLogUtil.i(TAG, "货币类型：" + pay_currency);
                                        DalleRioLogUtil.i(TAG, "货币钱数：" + pay_amount);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ((Activity) context).finish();
                                        // 异常处理
                                        DalleRioExceptionUtil.handle(e);
                                    }
                                    /**判断此次消费是否有问题  重点参数  mHelper*/
                                    if (myPurchase != null && verifyDeveloperPayload(myPurchase)) {
                                        // Clears the helper's in-progress flag left over from the
                                        // inventory query, so that the next async call can start.
                                        if (mHelper != null) mHelper.flagEndAsync();

                                        // The purchase is fetched from the inventory again and
                                        // consumed. DalleRioConsumeFinishedListener receives
                                        // orderInfo with the fields filled in above and the parsed
                                        // price.
                                        mHelper.consumeAsync(inventory.getPurchase(productId),
                                                new DalleRioConsumeFinishedListener(this, context, pay_ext, serverId, orderInfo));
                                    }
                                    // No owned purchase was found, so a new purchase flow starts.
                                    // Its result arrives in the listener below.
                                    if (myPurchase == null) {
                                        if (mHelper != null) mHelper.flagEndAsync();
                                        String payload = "";
                                        mHelper.launchPurchaseFlow(((Activity) context), productId,
                                                10001, new IabHelper.OnIabPurchaseFinishedListener() {
                                                    @Override
                                                    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                                                        DalleRioLogUtil.i(TAG,"Purchase finished: " + result + ", purchase: "
                                                                + purchase);
                                                        // Once the shared helper is null, the purchase
                                                        // result is dropped without any database write or
                                                        // report.
                                                        if (mHelper == null){
                                                            return;
                                                        }
                                                        
                                                        // The pending row is written before the result is
                                                        // checked, so a purchase object returned with a
                                                        // failure result is stored too. Only a successful
                                                        // consumption below deletes it.
                                                        if (purchase != null){
                                                        	DalleRio.db.insert_googlepurchase_data(purchase.getOrderId(), purchase.getSku(), serverId, pay_ext, DalleRio.LOGIN_AUTH_USERID, DalleRio.LOGIN_AUTH_TOKEN, DalleRio.GAME_ID, pay_currency, pay_amount, DalleRio.UNION_ID, DalleRio.UNION_SUB_ID);
                                                        }
                                                        if (result.isFailure()) {
                                                        	// A purchase failure is reported through the global
                                                        	// pay listener and not through googleplayv3Listener.
                                                        	DalleRio.gaeaPayListener.onComplete(1, result + "");
                                                            String iabResultStr = "";
                                                            String message = "Purchase failed.";
                                                            try {
                                                                iabResultStr = result.getMessage();
                                                                DalleRioLogUtil.i(TAG,"Purchase finished: iabResultStr=" + iabResultStr);

                                                                // Cuts the message for the toast. With "(", it keeps
                                                                // the text before the first "(", so "Declined (code
                                                                // 7)" becomes "Declined " with the trailing space.
                                                                // With ":" and no "(", it keeps the second field
                                                                // only, so "a:b:c" becomes "b". Any other message is
                                                                // shown whole.
                                                                if (iabResultStr.contains("(")) {
                                                                    DalleRioLogUtil.i(TAG,"Purchase finished: message=" + message);

                                                                    String[] messageStr = iabResultStr.split("[(]");
                                                                    message = messageStr[0];
                                                                    DalleRioLogUtil.i(TAG,"Purchase finished: message1=" + message);
                                                                } else if (result.getMessage().contains(":")) {
                                                                    //处理Billing Base Response Code
                                                                    String[] str = iabResultStr.split(":");
                                                                    // For a message such as "Error:", split returns one
                                                                    // element and this index throws. The catch then
                                                                    // leaves the message as "Purchase failed.", and a
                                                                    // null message ends the same way.
                                                                    message = str[1];
                                                                } else {
                                                                    message = iabResultStr;
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                            // After the toast the activity is finished, and the
                                                            // failure is recorded along with the purchase, which
                                                            // may be null.
                                                            DalleRio.ShowToast(context, message);
                                                            ((Activity) context).finish();
                                                            DalleRioPurchaseFailed purchaseFailed = DalleRioPurchaseFailed.getInsatnce(context);
                                                            purchaseFailed.GaeaGamepurchasefailed(pay_ext, serverId, purchase, result);
                                                            return;
                                                        }else if (!verifyDeveloperPayload(purchase)) {//验证消费商品的偏好数据真假
                                                        	DalleRioLogUtil.i(TAG,"!verifyDeveloperPayload(purchase)");
                                                            return;
                                                        }
                                                        DalleRioLogUtil.i(TAG, "Purchase successful.");
                                                        DalleRioLogUtil.i(TAG, "sku:" + purchase.getSku());
                                                        DalleRioLogUtil.i(TAG, "token:" + purchase.getToken());
                                                        DalleRioLogUtil.i(TAG, "json:" + purchase.getOriginalJson());
                                                        DalleRioLogUtil.i(TAG, "orderid:" + purchase.getOrderId());
                                                        DalleRioLogUtil.i(TAG, "Purchase successful finish.");
                                                        //检查消费商品的类型
                                                        if (purchase.getSku().equals(productId)) {
                                                            // Records the order as about to be consumed; the
                                                            // after-consume mark is set inside the callback
                                                            // below.
                                                            DalleRioPurchasePayMark.dallerioPurchasePayMark(DalleRio.payInfo,purchase.getOrderId(),DalleRioPurchasePayMark.GOOGLE_BEFORE_CONSUMEASYNC);
                                                            DalleRioLogUtil.i(TAG,"Purchase. Starting consumption.");
                                                            // Consumes the new purchase so it can be bought
                                                            // again. Inside the listener, this refers to the
                                                            // listener itself, and it is passed as the owner of
                                                            // the payment report handler.
                                                            mHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
                                                                @Override
                                                                public void onConsumeFinished(Purchase purchase, IabResult result) {
                                                                    DalleRioLogUtil.i(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
                                                                    DalleRioLogUtil.i(TAG, "sku:" + purchase.getSku());
                                                                    DalleRioLogUtil.i(TAG, "token:" + purchase.getToken());
                                                                    DalleRioLogUtil.i(TAG, "json:" + purchase.getOriginalJson());
                                                                    DalleRioLogUtil.i(TAG, "orderid:" + purchase.getOrderId());
                                                                    DalleRioLogUtil.i(TAG, "consumAsync successful finish.");

                                                                    // Creates the global pay info if none exists, so the
                                                                    // order id and the marks below have an object to
                                                                    // write to.
                                                                    if (DalleRio.payInfo == null) {
                                                                        DalleRio.payInfo = new GaeaPayInfo();
                                                                    }
                                                                    DalleRio.payInfo.setOrderId(purchase.getOrderId());

                                                                    // Fills orderInfo again from the purchase that was
                                                                    // just consumed, together with the static price
                                                                    // fields set during the inventory query.
                                                                    orderInfo.setPay_ext(pay_ext);
                                                                    orderInfo.setPay_amount(pay_amount);
                                                                    orderInfo.setPay_currency(pay_currency);
                                                                    orderInfo.setServerId(serverId);
                                                                    orderInfo.setProductCode(purchase.getSku());
                                                                    orderInfo.setOrderId(purchase.getOrderId());
                                                                    orderInfo.setPackageName(purchase.getPackageName());
                                                                    orderInfo.setToken(purchase.getToken());
                                                                    orderInfo.setCid("13");

                                                                    // The after-consume mark and the purchase log below
                                                                    // run before the result is checked, so they happen
                                                                    // for failed consumptions too.
                                                                    DalleRioPurchasePayMark.dallerioPurchasePayMark(DalleRio.payInfo,purchase.getOrderId(),DalleRioPurchasePayMark.GOOGLE_AFTER_CONSUMEASYNC);

                                                                    DalleRio.instaceManage.DalleRioPurchaseLogManage(context, pay_ext, pay_amount, pay_currency, serverId, purchase.getSku(), purchase.getPackageName(),
                                                                            purchase.getOrderId(), purchase.getToken());

                                                                    // When the helper is null, the pending row is kept
                                                                    // and the consumed order is not reported.
                                                                    if(mHelper != null){
                                                                        if (result.isSuccess()) {
                                                                            DalleRioPurchasePayMark.dallerioPurchasePayMark(DalleRio.payInfo,purchase.getOrderId(),DalleRioPurchasePayMark.STORE_SUCCESS);
                                                                            // Deletes the pending row written when the purchase
                                                                            // returned, and then reports the consumed order.
                                                                            DalleRio.db.delete_googlepurchase_data(purchase.getOrderId());
                                                                            DalleRio.gaeaPayment_ConsumeFinish(context, orderInfo);
                                                                            /**付款成功上报数据给afreecatv*/
                                                                            if (24==DalleRio.LOGIN_CHANNEL) {
                                                                                // Runs only when DalleRio.LOGIN_CHANNEL equals 24.
                                                                                // The amount string from orderInfo is parsed as a
                                                                                // float, so "0.99" is sent as 0.99f.
                                                                                GaeaAfGameManager.getInstance(context).afreeCatvsendPaymentInfo("google", Float.valueOf(orderInfo.getPay_amount()), orderInfo.getPay_currency(), new DalleRioAfResponseHandler(this));
                                                                            }
                                                                        } else {
                                                                            ((Activity) context).finish();
                                                                            // handle error
                                                                            DalleRioLogUtil.i(TAG, "Consumption error.");
                                                                        }
                                                                        // Logged whenever the helper is present, whether
                                                                        // consumption succeeded or failed.
                                                                        DalleRioLogUtil.i(TAG, "End consumption flow.");
                                                                    }
                                                                }
                                                            });
                                                        }
                                                    }
                                                }, payload);
                                    }
                                }
                            }
                        });
                    }
                }
            });
        } catch (IllegalStateException e) {
            // Handles exceptions that reach this try block during the synchronous part of the
            // call. It passes them to the exception handler and finishes the activity unless it is
            // already finishing.
            e.printStackTrace();
            // 异常处理
            DalleRioExceptionUtil.handle(e);
            DalleRioLogUtil.i(TAG, "google支付出现异常...1");
            if (context != null && !((Activity) context).isFinishing()) {
                ((Activity) context).finish();
            }
        } catch (Exception e) {
            // Handles any other exception the same way as an IllegalStateException, and logs it
            // under a different marker.
            e.printStackTrace();
            // 异常处理
            DalleRioExceptionUtil.handle(e);
            DalleRioLogUtil.i(TAG, "google支付出现异常...2");
            if (context != null && !((Activity) context).isFinishing()) {
                ((Activity) context).finish();
            }
        }
    }

    /**
     * Verifies the developer payload of a purchase.
     */
    static boolean verifyDeveloperPayload(Purchase p) {
        // The payload is read but not compared with anything, and the method returns true for
        // every purchase, so p must not be null.
        String payload = p.getDeveloperPayload();

        /*
         * TODO: verify that the developer payload of the purchase is correct.
		 * It will be the same one that you sent when initiating the purchase.
		 *
		 * WARNING: Locally generating a random string when starting a purchase
		 * and verifying it here might seem like a good approach, but this will
		 * fail in the case where the user purchases an item on one device and
		 * then uses your app on a different device, because on the other device
		 * you will not have access to the random string you originally
		 * generated.
		 *
		 * So a good developer payload has these characteristics:
		 *
		 * 1. If two different users purchase an item, the payload is different
		 * between them, so that one user's purchase can't be replayed to
		 * another user.
		 *
		 * 2. The payload must be such that you can verify it even when the app
		 * wasn't the one who initiated the purchase flow (so that items
		 * purchased by the user on one device work on other devices owned by
		 * the user).
		 *
		 * Using your own server to store and verify developer payloads across
		 * app installations is recommended.
		 */

        return true;
    }

}
