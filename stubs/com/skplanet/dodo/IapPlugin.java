// Stand-in for the T store in-app purchase plugin (com.skplanet.dodo), which no registry serves:
// only the members the app calls. Like every store here it answers unpaid, unless a test's own
// call to arm(productId) lets the next payment for that product go through. payment(txid) is the
// store's record of a payment, as T store's server answers a publisher's receipt query.
package com.skplanet.dodo;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class IapPlugin {
    public static final String DEVELOPMENT_MODE = "development";
    public static final String RELEASE_MODE = "release";

    private static String armedProduct;
    /** Every payment made, by transaction id: its result. */
    private static final Map<String, JSONObject> made = new HashMap<String, JSONObject>();

    /** The plugin's answer: getContentToString() is its JSON, {"result":{...}}. */
    public static class IapResponse {
        private final String content;

        IapResponse(String content) {
            this.content = content;
        }

        public String getContentToString() {
            return content;
        }
    }

    public interface RequestCallback {
        void onResponse(IapResponse data);

        void onError(String reqid, String errcode, String errmsg);
    }

    private final String mode;
    private boolean exited;

    private IapPlugin(String mode) {
        this.mode = mode;
    }

    public static IapPlugin getPlugin(Context context, String mode) {
        return new IapPlugin(mode);
    }

    /** Lets the next payment request for productId succeed. */
    public static void arm(String productId) {
        armedProduct = productId;
    }

    /** The store's record of the payment with this transaction id ({txid, receipt, product_id, appid}), or null. */
    public static synchronized JSONObject payment(String txid) {
        return txid == null ? null : made.get(txid);
    }

    /** request is "key=value&..." with appid, product_id, tid and the like. */
    public Bundle sendPaymentRequest(RequestCallback callback, String request) {
        String reqid = UUID.randomUUID().toString();
        Bundle req = new Bundle();
        req.putString("req.id", reqid);
        String product = null;
        String tid = null;
        String appid = null;
        for (String pair : request.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals("product_id")) product = kv.length > 1 ? kv[1] : "";
            if (kv[0].equals("tid")) tid = kv.length > 1 ? kv[1] : "";
            if (kv[0].equals("appid")) appid = kv.length > 1 ? kv[1] : "";
        }
        if (exited || product == null || !product.equals(armedProduct)) {
            callback.onError(reqid, "9100", "unpaid (" + mode + ")");
            return req;
        }
        armedProduct = null;
        try {
            JSONObject result = new JSONObject().put("code", "0000").put("message", "success")
                    .put("txid", "TX" + Math.abs(reqid.hashCode())).put("receipt", "receipt-" + tid)
                    .put("product_id", product);
            synchronized (IapPlugin.class) {
                made.put(result.getString("txid"), new JSONObject(result.toString()).put("appid", appid));
            }
            callback.onResponse(new IapResponse(new JSONObject().put("result", result).toString()));
        } catch (JSONException e) {
            callback.onError(reqid, "9999", e.toString());
        }
        return req;
    }

    public void exit() {
        exited = true;
    }
}
