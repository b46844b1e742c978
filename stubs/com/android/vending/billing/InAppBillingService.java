// Stand-in for Google Play's in-app billing v3 service (the service that Play binds for
// "com.android.vending.billing.InAppBillingService.BIND"). It answers as Play's v3 service does:
// billing is supported, SKU details come from the product list it holds (addProduct), nothing is
// owned at first, purchases are signed (SHA1withRSA) with the store's own key, whose public half
// publicKey() gives, and owned items go away when consumed. A purchase ends canceled unless a
// test's own call armPurchase(sku) armed it: getBuyIntent opens a buy, and finishBuy(data) ends it
// with what the buy screen would hand back to onActivityResult. armOwned(package, sku) makes an
// owned purchase exist, as one bought earlier and never consumed. purchase(token) is the store's
// record of an order, as Play's server answers a publisher's order query (kept after consumption).
// The store's state is static, so it outlives a binding, as the store's does; reset() empties it.
// Under Robolectric the host binds it as Android would: it resolves the BIND intent to this
// service and hands out onBind's binder (src/test/java/host/PlayStore.java).
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class InAppBillingService extends Service {
    private static final int RESULT_OK = 0, RESULT_USER_CANCELED = 1, RESULT_BILLING_UNAVAILABLE = 3,
            RESULT_ITEM_UNAVAILABLE = 4, RESULT_DEVELOPER_ERROR = 5, RESULT_ITEM_ALREADY_OWNED = 7,
            RESULT_ITEM_NOT_OWNED = 8;

    private static KeyPair keys;
    /** Products by SKU, as the SKU details JSON the store gives. */
    private static final Map<String, JSONObject> products = new LinkedHashMap<String, JSONObject>();
    /** Owned, not yet consumed purchases by purchase token: [type, sku, purchase data, signature]. */
    private static final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
    /** Every purchase made, by purchase token: its purchase data. */
    private static final Map<String, String> made = new LinkedHashMap<String, String>();
    private static final Set<String> armed = new HashSet<String>();
    /** The buy that getBuyIntent opened and finishBuy ends: [package, sku, type, payload]. */
    private static String[] pendingBuy;
    private static int orders;

    /** Puts a product in the store's list; price in micros of the currency's unit. */
    public static synchronized void addProduct(String sku, String type, long priceMicros, String currency,
                                               String title, String description) {
        try {
            JSONObject o = new JSONObject();
            o.put("productId", sku);
            o.put("type", type);
            o.put("price", String.format(Locale.US, "%s%.2f",
                    Currency.getInstance(currency).getSymbol(Locale.US), priceMicros / 1e6));
            o.put("price_amount_micros", priceMicros);
            o.put("price_currency_code", currency);
            o.put("title", title);
            o.put("description", description);
            products.put(sku, o);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The next buy of this SKU is paid. */
    public static synchronized void armPurchase(String sku) {
        armed.add(sku);
    }

    /** An owned, not consumed purchase of this SKU exists for the app; returns its order id. */
    public static synchronized String armOwned(String packageName, String sku) {
        return own(packageName, sku, "inapp", "")[2].replaceAll(".*\"orderId\":\"([^\"]*)\".*", "$1");
    }

    /** The purchase data of the order with this token, or null if the store made none. */
    public static synchronized String purchase(String token) {
        return token == null ? null : made.get(token);
    }

    /** The store's public key, base64 X.509, as an app's licence key. */
    public static synchronized String publicKey() {
        return Base64.encodeToString(keys().getPublic().getEncoded(), Base64.NO_WRAP);
    }

    public static synchronized void reset() {
        products.clear();
        owned.clear();
        made.clear();
        armed.clear();
        pendingBuy = null;
    }

    /**
     * Ends the open buy as the buy screen does: fills data with RESPONSE_CODE (and, when paid, the
     * signed purchase) and returns the activity result code.
     */
    public static synchronized int finishBuy(Intent data) {
        String[] buy = pendingBuy;
        pendingBuy = null;
        if (buy == null || !armed.remove(buy[1])) {
            data.putExtra("RESPONSE_CODE", RESULT_USER_CANCELED);
            return Activity.RESULT_CANCELED;
        }
        String[] p = own(buy[0], buy[1], buy[2], buy[3]);
        data.putExtra("RESPONSE_CODE", RESULT_OK);
        data.putExtra("INAPP_PURCHASE_DATA", p[2]);
        data.putExtra("INAPP_DATA_SIGNATURE", p[3]);
        return Activity.RESULT_OK;
    }

    /** A new signed, owned purchase: [type, sku, purchase data, signature]. */
    private static String[] own(String packageName, String sku, String type, String payload) {
        try {
            JSONObject p = new JSONObject();
            p.put("orderId", String.format(Locale.US, "GPA.%04d-%04d", System.currentTimeMillis() % 10000, ++orders));
            p.put("packageName", packageName);
            p.put("productId", sku);
            p.put("purchaseTime", System.currentTimeMillis());
            p.put("purchaseState", 0);
            p.put("developerPayload", payload);
            String token = UUID.randomUUID().toString();
            p.put("purchaseToken", token);
            String json = p.toString();
            String[] purchase = {type, sku, json, sign(json)};
            owned.put(token, purchase);
            made.put(token, json);
            return purchase;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static KeyPair keys() {
        if (keys == null) {
            try {
                KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
                g.initialize(2048);
                keys = g.generateKeyPair();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return keys;
    }

    private static String sign(String data) throws Exception {
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(keys().getPrivate());
        s.update(data.getBytes());
        return Base64.encodeToString(s.sign(), Base64.NO_WRAP);
    }

    private static boolean knownType(String type) {
        return "inapp".equals(type) || "subs".equals(type);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IInAppBillingService.Stub() {
            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) {
                return apiVersion >= 3 && knownType(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
            }

            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
                Bundle out = new Bundle();
                ArrayList<String> skus = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
                if (apiVersion < 3 || !knownType(type) || skus == null) {
                    out.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
                    return out;
                }
                ArrayList<String> details = new ArrayList<String>();
                synchronized (InAppBillingService.class) {
                    for (String sku : skus) {
                        JSONObject o = products.get(sku);
                        if (o != null && type.equals(o.optString("type"))) {
                            details.add(o.toString());
                        }
                    }
                }
                out.putInt("RESPONSE_CODE", RESULT_OK);
                out.putStringArrayList("DETAILS_LIST", details);
                return out;
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                       String developerPayload) {
                Bundle out = new Bundle();
                synchronized (InAppBillingService.class) {
                    JSONObject o = products.get(sku);
                    if (apiVersion < 3 || !knownType(type)) {
                        out.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
                        return out;
                    }
                    if (o == null || !type.equals(o.optString("type"))) {
                        out.putInt("RESPONSE_CODE", RESULT_ITEM_UNAVAILABLE);
                        return out;
                    }
                    for (String[] p : owned.values()) {
                        if (p[1].equals(sku)) {
                            out.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
                            return out;
                        }
                    }
                    pendingBuy = new String[]{packageName, sku, type, developerPayload};
                }
                Intent buy = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                        .putExtra("sku", sku);
                out.putInt("RESPONSE_CODE", RESULT_OK);
                out.putParcelable("BUY_INTENT", PendingIntent.getActivity(InAppBillingService.this, 0, buy,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                return out;
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                Bundle out = new Bundle();
                ArrayList<String> items = new ArrayList<String>(), datas = new ArrayList<String>(),
                        signatures = new ArrayList<String>();
                synchronized (InAppBillingService.class) {
                    for (String[] p : owned.values()) {
                        if (p[0].equals(type)) {
                            items.add(p[1]);
                            datas.add(p[2]);
                            signatures.add(p[3]);
                        }
                    }
                }
                out.putInt("RESPONSE_CODE", apiVersion >= 3 && knownType(type) ? RESULT_OK : RESULT_DEVELOPER_ERROR);
                out.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
                out.putStringArrayList("INAPP_PURCHASE_DATA_LIST", datas);
                out.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
                return out;
            }

            @Override
            public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
                synchronized (InAppBillingService.class) {
                    return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
                }
            }
        };
    }
}
