// Stand-in for the Naver app store IAP helper (com.naver.android.appstore.iap.NIAPHelper). There
// is no Naver store app here: the helper plays the store. Purchases are signed (SHA1withRSA) with
// the store's own key, whose public half publicKey() gives; as in the SDK, the helper checks each
// purchase against the app's key it was made with (SIGNATURE_VERIFICATION_ERROR on a mismatch).
// A payment is unpaid (onCancel) unless a test's own call armPayment(productCode) armed it:
// requestPayment opens the store's payment screen for a result, and handleActivityResult ends it.
// Owned purchases stay until consumed. Listeners other than the payment's are called on the main
// looper, as the SDK does. purchase(token) is the store's record of a purchase, as Naver's server
// answers a publisher's order query (kept after consumption). The store's state is static;
// reset() empties it.
package com.naver.android.appstore.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class NIAPHelper {
    private static KeyPair keys;
    private static final Set<String> armed = new HashSet<String>();
    /** Owned, not yet consumed purchases by purchase token. */
    private static final Map<String, Purchase> owned = new LinkedHashMap<String, Purchase>();
    /** Every purchase made, by purchase token. */
    private static final Map<String, Purchase> made = new LinkedHashMap<String, Purchase>();
    private static long payments;

    private final Context context;
    private final String base64PublicKey;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean initialized;
    /** The payment that requestPayment opened: its request code, product, payload and listener. */
    private int pendingRequestCode = -1;
    private String pendingProduct, pendingPayload;
    private RequestPaymentListener pendingListener;

    public interface OnInitializeFinishedListener {
        void onSuccess();

        void onFail(NIAPHelperErrorType errorType);
    }

    public interface GetPurchasesListener {
        void onSuccess(List<Purchase> purchases);

        void onFail(NIAPHelperErrorType errorType);
    }

    public interface RequestPaymentListener {
        void onSuccess(Purchase purchase);

        void onCancel();

        void onFail(NIAPHelperErrorType errorType);
    }

    public interface ConsumeListener {
        void onSuccess(Purchase purchase);

        void onFail(NIAPHelperErrorType errorType);
    }

    public NIAPHelper(Context context, String base64PublicKey) {
        this.context = context;
        this.base64PublicKey = base64PublicKey;
    }

    /** The next payment for this product is paid. */
    public static synchronized void armPayment(String productCode) {
        armed.add(productCode);
    }

    /** The store's public key, base64 X.509, as an app's licence key. */
    public static synchronized String publicKey() {
        return Base64.encodeToString(keys().getPublic().getEncoded(), Base64.NO_WRAP);
    }

    /** Whether the store holds an unconsumed purchase of this product. */
    public static synchronized boolean owns(String productCode) {
        for (Purchase p : owned.values()) {
            if (p.getProductCode().equals(productCode)) return true;
        }
        return false;
    }

    /** The store's record of the purchase with this token, or null if it made none. */
    public static synchronized Purchase purchase(String token) {
        return token == null ? null : made.get(token);
    }

    public static synchronized void reset() {
        armed.clear();
        owned.clear();
        made.clear();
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

    public boolean isInitialized() {
        return initialized;
    }

    public void initialize(final OnInitializeFinishedListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                listener.onSuccess();
            }
        });
    }

    public void getPurchasesAsync(final GetPurchasesListener listener) {
        final List<Purchase> list;
        synchronized (NIAPHelper.class) {
            list = new ArrayList<Purchase>(owned.values());
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    listener.onFail(NIAPHelperErrorType.NOT_INITIALIZED);
                    return;
                }
                for (Purchase p : list) {
                    if (!verified(p)) {
                        listener.onFail(NIAPHelperErrorType.SIGNATURE_VERIFICATION_ERROR);
                        return;
                    }
                }
                listener.onSuccess(list);
            }
        });
    }

    public void requestPayment(Activity activity, String productCode, String developerPayload, int requestCode,
                               RequestPaymentListener listener) {
        pendingRequestCode = requestCode;
        pendingProduct = productCode;
        pendingPayload = developerPayload;
        pendingListener = listener;
        activity.startActivityForResult(new Intent("com.nhn.android.appstore.iap.PAYMENT")
                .putExtra("productCode", productCode).putExtra("developerPayload", developerPayload), requestCode);
    }

    /** Ends the payment that requestPayment opened; false for another request code. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (pendingListener == null || requestCode != pendingRequestCode) {
            return false;
        }
        RequestPaymentListener listener = pendingListener;
        pendingListener = null;
        pendingRequestCode = -1;
        Purchase purchase;
        synchronized (NIAPHelper.class) {
            if (!armed.remove(pendingProduct)) {
                purchase = null;
            } else {
                try {
                    JSONObject o = new JSONObject();
                    o.put("paymentSeq", String.format("%d%06d", System.currentTimeMillis() / 1000, ++payments));
                    o.put("purchaseToken", UUID.randomUUID().toString());
                    o.put("productCode", pendingProduct);
                    o.put("packageName", context.getPackageName());
                    o.put("developerPayload", pendingPayload);
                    o.put("nonce", new SecureRandom().nextLong());
                    o.put("paymentTime", System.currentTimeMillis());
                    String json = o.toString();
                    Signature s = Signature.getInstance("SHA1withRSA");
                    s.initSign(keys().getPrivate());
                    s.update(json.getBytes());
                    purchase = new Purchase(json, Base64.encodeToString(s.sign(), Base64.NO_WRAP));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                owned.put(purchase.getPurchaseToken(), purchase);
                made.put(purchase.getPurchaseToken(), purchase);
            }
        }
        if (purchase == null) {
            listener.onCancel();
        } else if (!verified(purchase)) {
            listener.onFail(NIAPHelperErrorType.SIGNATURE_VERIFICATION_ERROR);
        } else {
            listener.onSuccess(purchase);
        }
        return true;
    }

    public void consumeAsync(final Purchase purchase, final ConsumeListener listener) {
        final boolean removed;
        synchronized (NIAPHelper.class) {
            removed = owned.remove(purchase.getPurchaseToken()) != null;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (removed) {
                    listener.onSuccess(purchase);
                } else {
                    listener.onFail(NIAPHelperErrorType.PRODUCT_NOT_OWNED);
                }
            }
        });
    }

    /** Opens the store app's install or update page. */
    public void updateOrInstallAppstore(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.nhn.android.appstore")));
    }

    public void terminate() {
        initialized = false;
        pendingListener = null;
    }

    /** Checks the store's signature against the app's key, as the SDK does. */
    private boolean verified(Purchase p) {
        try {
            Signature s = Signature.getInstance("SHA1withRSA");
            s.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT))));
            s.update(p.getOriginalPurchaseAsJsonText().getBytes());
            return s.verify(Base64.decode(p.getSignature(), Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
