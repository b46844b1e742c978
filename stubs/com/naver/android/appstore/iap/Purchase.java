// Stand-in for a Naver app store purchase (com.naver.android.appstore.iap.Purchase): the purchase
// JSON the store signed, its signature, and the fields read from it.
package com.naver.android.appstore.iap;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String json;
    private final String signature;
    private final JSONObject o;

    Purchase(String json, String signature) throws JSONException {
        this.json = json;
        this.signature = signature;
        this.o = new JSONObject(json);
    }

    public String getOriginalPurchaseAsJsonText() {
        return json;
    }

    public String getSignature() {
        return signature;
    }

    public String getPaymentSeq() {
        return o.optString("paymentSeq");
    }

    public String getPurchaseToken() {
        return o.optString("purchaseToken");
    }

    public String getProductCode() {
        return o.optString("productCode");
    }

    public String getPackageName() {
        return o.optString("packageName");
    }

    public String getDeveloperPayload() {
        return o.optString("developerPayload");
    }

    public long getNonce() {
        return o.optLong("nonce");
    }

    @Override
    public String toString() {
        return "Purchase:" + json;
    }
}
