/*
 * Finishes a consumption of a purchase that the inventory query found already owned. On success it
 * deletes the pending purchase row from the local database, reports the consumed order, and for
 * one login channel also sends the payment report; on failure it finishes the hosting activity. It
 * stops early when the shared IabHelper in DalleRioGoogleInAppPurchaseV3 is null.
 */
package com.dallerio.android.activitygooglepurchase;

import android.app.Activity;
import android.content.Context;

import com.dallerio.pelvanex.GaeaAfGameManager;
import com.dallerio.android.DalleRio;
import com.dallerio.android.googleinapp.util.IabHelper;
import com.dallerio.android.googleinapp.util.IabResult;
import com.dallerio.android.googleinapp.util.Purchase;
import com.dallerio.android.model.GaeaOrderInfo;
import com.dallerio.android.utils.DalleRioLogUtil;

/**消费查询到的未消费商品*/
class DalleRioConsumeFinishedListener implements IabHelper.OnConsumeFinishedListener {
    private static final String TAG = "GaeaGameGoogleInAppPurchaseV3";
    /**
     * Holds the inventory query listener that created this object; it is stored but not read in
     * this class.
     */
    final IabHelper.QueryInventoryFinishedListener owner;
    private final Context context;
    private final String pay_ext;
    private final String serverId;
    private final GaeaOrderInfo orderInfo;

    DalleRioConsumeFinishedListener(IabHelper.QueryInventoryFinishedListener owner, Context context, String pay_ext,
                                    String serverId, GaeaOrderInfo orderInfo) {
        this.owner = owner;
        this.context = context;
        this.pay_ext = pay_ext;
        this.serverId = serverId;
        this.orderInfo = orderInfo;
    }

    @Override
    public void onConsumeFinished(Purchase purchase, IabResult result) {
        DalleRioLogUtil.i(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
        // The helper is the static one shared with DalleRioGoogleInAppPurchaseV3; when it is null
        // the result is dropped, and the local row is neither deleted nor reported.
        if (DalleRioGoogleInAppPurchaseV3.mHelper == null) {
            return;
        }
        if (result.isSuccess()) {
            // The row is deleted only on success, so a failed consumption leaves the order in the
            // local table.
            DalleRio.db.delete_googlepurchase_data(purchase.getOrderId());
            DalleRio.gaeaPayment_ConsumeFinish(context, orderInfo);
            /**付款成功上报数据给afreecatv*/
            if (24 == DalleRio.LOGIN_CHANNEL) {
                // Runs only when DalleRio.LOGIN_CHANNEL equals 24; the amount string is parsed as
                // a float, so "0.99" is sent as 0.99f together with the currency code stored in
                // orderInfo.
                GaeaAfGameManager.getInstance(context).afreeCatvsendPaymentInfo("google", Float.valueOf(orderInfo.getPay_amount()), orderInfo.getPay_currency(), new DalleRioAfResponseHandler(this));
            }
        } else {
            ((Activity) context).finish();
            // On failure the context is cast to Activity and finished before this log line runs,
            // so the context passed in must be an Activity.
            DalleRioLogUtil.i(TAG, "Consumption error.");
        }
    }
}
