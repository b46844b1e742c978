/*
 * Wraps the Play store's billing service for one-time in-app products. startSetup binds the
 * service and checks version 3 support; only then are purchase, inventory query and consume
 * allowed. Starting a second asynchronous operation while one runs throws IllegalStateException
 * instead of queueing. Purchase results arrive as an activity result that has to be passed to
 * handleActivityResult. Inventory and consume run on worker threads and post their listener to the
 * caller's looper.
 */
package com.dallerio.android.googleinapp.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * In-app billing (version 3) over the Play store's billing service: setup, inventory query,
 * purchase flow and consumption. One asynchronous operation runs at a time; the busy flag is
 * cleared before the operation's listener is called. A purchase whose signature does not verify
 * against the app's public key is not accepted.
 */
public class IabHelper {
	private static final String TAG = "IabHelper";

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

	/**
	 * Helper codes sit at or below -1000, apart from the store's small non-negative codes;
	 * getResponseDesc relies on this split to pick its table.
	 */
	public static final int IABHELPER_ERROR_BASE = -1000;
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	public static final int IABHELPER_MISSING_TOKEN = -1007;
	public static final int IABHELPER_UNKNOWN_ERROR = -1008;

	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
	public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	public static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
	public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
	public static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";

	public static final String ITEM_TYPE_INAPP = "inapp";

	boolean mDebugLog = false;
	boolean mSetupDone = false;
	boolean mDisposed = false;
	/**
	 * Set by flagStartAsync and cleared by flagEndAsync; mAsyncOperation names the running
	 * operation for the error text of a refused second start.
	 */
	boolean mAsyncInProgress = false;
	String mAsyncOperation = "";

	Context mContext;
	IInAppBillingService mService;
	ServiceConnection mServiceConn;

	/**
	 * The in-flight purchase's request code, item type and listener, saved by launchPurchaseFlow
	 * for handleActivityResult; only one purchase can be pending at a time.
	 */
	int mRequestCode;
	String mPurchasingItemType;
	String mSignatureBase64;
	OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/** base64PublicKey is the app's licence key, against which purchases are verified. */
	public IabHelper(Context ctx, String base64PublicKey) {
		// Holding the application context keeps the service binding independent of the activity
		// that created the helper.
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/** Binds the billing service and checks that it supports in-app items. */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		checkNotDisposed();
		if (mSetupDone) {
			throw new IllegalStateException("IAB helper is already set up.");
		}
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// A helper disposed before the service connected ignores the connection and never
				// calls the listener.
				if (mDisposed) {
					return;
				}
				mService = IInAppBillingService.Stub.asInterface(service);
				String packageName = mContext.getPackageName();
				try {
					// Any non-OK code goes straight to the listener and mSetupDone stays false, so
					// later operations throw in checkSetupDone.
					int response = mService.isBillingSupported(3, packageName, ITEM_TYPE_INAPP);
					if (response != BILLING_RESPONSE_RESULT_OK) {
						if (listener != null) {
							listener.onIabSetupFinished(new IabResult(response,
									"Error checking for billing v3 support."));
						}
						return;
					}
					// Set before the success callback, so the listener may start an operation
					// right away.
					mSetupDone = true;
				} catch (RemoteException e) {
					if (listener != null) {
						listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
								"RemoteException while setting up in-app billing."));
					}
					return;
				}
				if (listener != null) {
					listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
				}
			}
		};
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// Only the Play store package is bound. When no service answers the intent, the listener
		// gets code 3 (billing unavailable) at once, on the calling thread, and no binding is
		// made.
		if (!mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()) {
			mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
		} else if (listener != null) {
			listener.onIabSetupFinished(new IabResult(3, "Billing service unavailable on device."));
		}
	}

	/** Unbinds the service; the helper cannot be used afterwards. */
	public void dispose() {
		mSetupDone = false;
		// Unbinds only when the service is connected; in every case the helper is marked disposed,
		// after which each method that calls checkNotDisposed throws.
		if (mServiceConn != null && mContext != null && mService != null) {
			mContext.unbindService(mServiceConn);
		}
		mDisposed = true;
		mContext = null;
		mServiceConn = null;
		mService = null;
		mPurchaseListener = null;
	}

	/**
	 * Starts the store's purchase screen for sku; the result comes back through
	 * handleActivityResult, which the activity must call with its results.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		checkNotDisposed();
		checkSetupDone("launchPurchaseFlow");
		// The busy flag is taken before the service call. Each failure path below clears it before
		// reporting; on success it stays set until handleActivityResult.
		flagStartAsync("launchPurchaseFlow");
		IabResult result;
		try {
			Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP,
					extraData);
			int response = getResponseCodeFromBundle(buyIntentBundle);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				logDebug("Unable to buy item, Error response: " + getResponseDesc(response));
				flagEndAsync();
				result = new IabResult(response, "Unable to buy item");
				if (listener != null) {
					listener.onIabPurchaseFinished(result, null);
				}
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
			// The purchase state is stored before the screen starts, so that handleActivityResult
			// can find the listener when the result arrives.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			mPurchasingItemType = ITEM_TYPE_INAPP;
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			flagEndAsync();
			result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
			if (listener != null) {
				listener.onIabPurchaseFinished(result, null);
			}
		} catch (RemoteException e) {
			flagEndAsync();
			result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
			if (listener != null) {
				listener.onIabPurchaseFinished(result, null);
			}
		}
	}

	/**
	 * Takes the result of the purchase screen; returns false for any other request code.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Results of other request codes return false before any disposed or setup check.
		if (requestCode != mRequestCode) {
			return false;
		}
		checkNotDisposed();
		checkSetupDone("handleActivityResult");
		// The busy flag is cleared whatever the outcome, so the listener can start the next
		// operation, such as a consume.
		flagEndAsync();
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		if (data == null) {
			reportPurchase(listener, new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
			return true;
		}
		int responseCode = getResponseCodeFromIntent(data);
		String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
		// A purchase succeeds only with RESULT_OK and code 0, data and signature present,
		// parseable JSON and a valid signature. RESULT_OK with another code reports that code,
		// RESULT_CANCELED reports -1005, and any other result code reports -1006.
		if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
			if (purchaseData == null || dataSignature == null) {
				reportPurchase(listener, new IabResult(IABHELPER_UNKNOWN_ERROR,
						"IAB returned null purchaseData or dataSignature"), null);
				return true;
			}
			Purchase purchase;
			try {
				purchase = new Purchase(mPurchasingItemType, purchaseData, dataSignature);
			} catch (JSONException e) {
				reportPurchase(listener, new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."),
						null);
				return true;
			}
			// A purchase that fails verification is still handed to the listener, with code -1003,
			// so the caller sees which sku it was.
			if (!verifyPurchase(mSignatureBase64, purchaseData, dataSignature)) {
				reportPurchase(listener, new IabResult(IABHELPER_VERIFICATION_FAILED,
						"Signature verification failed for sku " + purchase.getSku()), purchase);
				return true;
			}
			reportPurchase(listener, new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		} else if (resultCode == Activity.RESULT_OK) {
			reportPurchase(listener, new IabResult(responseCode, "Problem purchashing item."), null);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			reportPurchase(listener, new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
		} else {
			reportPurchase(listener, new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
					"Unknown purchase response."), null);
		}
		return true;
	}

	private void reportPurchase(OnIabPurchaseFinishedListener listener, IabResult result, Purchase purchase) {
		if (listener != null) {
			listener.onIabPurchaseFinished(result, purchase);
		}
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		queryInventoryAsync(true, null, listener);
	}

	/**
	 * Queries the owned purchases and, with querySkuDetails, the details of moreSkus and the
	 * owned products, on a worker thread; the listener runs on the thread that called.
	 */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		// Built on the caller's looper, or on the main looper when the caller has none, so the
		// listener runs back on the caller's side.
		final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
		checkNotDisposed();
		checkSetupDone("queryInventory");
		flagStartAsync("refresh inventory");
		new Thread(new Runnable() {
			public void run() {
				IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
				Inventory inv = null;
				try {
					inv = queryInventory(querySkuDetails, moreSkus);
				} catch (IabException ex) {
					result = ex.getResult();
				}
				flagEndAsync();
				final IabResult result_f = result;
				final Inventory inv_f = inv;
				// A helper disposed while the query ran gets no callback.
				if (!mDisposed && listener != null) {
					handler.post(new Runnable() {
						public void run() {
							listener.onQueryInventoryFinished(result_f, inv_f);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Owned purchases are read first because their skus feed the details query.
	 */
	Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
		checkNotDisposed();
		checkSetupDone("queryInventory");
		try {
			Inventory inv = new Inventory();
			// A non-OK code aborts with an IabException carrying that code; RemoteException
			// becomes -1001 and JSONException becomes -1002.
			int r = queryPurchases(inv);
			if (r != BILLING_RESPONSE_RESULT_OK) {
				throw new IabException(r, "Error refreshing inventory (querying owned items).");
			}
			if (querySkuDetails) {
				r = querySkuDetails(inv, moreSkus);
				if (r != BILLING_RESPONSE_RESULT_OK) {
					throw new IabException(r, "Error refreshing inventory (querying prices of items).");
				}
			}
			return inv;
		} catch (RemoteException e) {
			throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.", e);
		} catch (JSONException e) {
			throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.",
					e);
		}
	}

	int queryPurchases(Inventory inv) throws JSONException, RemoteException {
		String continueToken = null;
		// Owned items come in pages; each page's continuation token is passed to the next call
		// until it comes back empty or missing.
		do {
			Bundle ownedItems = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
			int response = getResponseCodeFromBundle(ownedItems);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				return response;
			}
			// All three lists must be present; a page missing any of them returns -1002, while
			// purchases from earlier pages stay in inv.
			if (!ownedItems.containsKey(RESPONSE_INAPP_ITEM_LIST)
					|| !ownedItems.containsKey(RESPONSE_INAPP_PURCHASE_DATA_LIST)
					|| !ownedItems.containsKey(RESPONSE_INAPP_SIGNATURE_LIST)) {
				return IABHELPER_BAD_RESPONSE;
			}
			ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
			ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
			// Data and signature lists are matched by index. A purchase whose signature fails is
			// logged and left out; the query itself does not fail.
			for (int i = 0; i < purchaseDataList.size(); ++i) {
				String purchaseData = purchaseDataList.get(i);
				String signature = signatureList.get(i);
				if (verifyPurchase(mSignatureBase64, purchaseData, signature)) {
					Purchase purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, signature);
					inv.addPurchase(purchase);
				} else {
					logDebug("Purchase signature verification FAILED, not adding item: " + purchaseData);
				}
			}
			continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
		} while (!TextUtils.isEmpty(continueToken));
		return BILLING_RESPONSE_RESULT_OK;
	}

	int querySkuDetails(Inventory inv, List<String> moreSkus) throws RemoteException, JSONException {
		// Owned skus come first, then any moreSkus not already listed: owned [a] with moreSkus [a,
		// b] gives [a, b]. An empty list skips the service call and returns OK.
		ArrayList<String> skuList = new ArrayList<String>(inv.getAllOwnedSkus(ITEM_TYPE_INAPP));
		if (moreSkus != null) {
			for (String sku : moreSkus) {
				if (!skuList.contains(sku)) {
					skuList.add(sku);
				}
			}
		}
		if (skuList.size() == 0) {
			return BILLING_RESPONSE_RESULT_OK;
		}
		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, skuList);
		Bundle skuDetails = mService.getSkuDetails(3, mContext.getPackageName(), ITEM_TYPE_INAPP, querySkus);
		// A reply without the details list is an error: its own code when that is non-OK,
		// otherwise -1002.
		if (!skuDetails.containsKey(RESPONSE_GET_SKU_DETAILS_LIST)) {
			int response = getResponseCodeFromBundle(skuDetails);
			return response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE;
		}
		for (String thisResponse : skuDetails.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST)) {
			inv.addSkuDetails(new SkuDetails(ITEM_TYPE_INAPP, thisResponse));
		}
		return BILLING_RESPONSE_RESULT_OK;
	}

	/** Consumes the purchase on a worker thread; the listener runs on the thread that called. */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
		checkNotDisposed();
		checkSetupDone("consume");
		flagStartAsync("consume");
		new Thread(new Runnable() {
			public void run() {
				IabResult result;
				try {
					consume(purchase);
					result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
				} catch (IabException ex) {
					result = ex.getResult();
				}
				flagEndAsync();
				final IabResult result_f = result;
				if (!mDisposed && listener != null) {
					handler.post(new Runnable() {
						public void run() {
							listener.onConsumeFinished(purchase, result_f);
						}
					});
				}
			}
		}).start();
	}

	void consume(Purchase itemInfo) throws IabException {
		checkNotDisposed();
		checkSetupDone("consume");
		try {
			String token = itemInfo.getToken();
			// A purchase without a token fails with -1007 before the service is called.
			if (token == null || token.equals("")) {
				throw new IabException(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: "
						+ itemInfo.getSku() + " " + itemInfo);
			}
			// A non-OK consume code is thrown with that code, and consumeAsync hands it to the
			// listener.
			int response = mService.consumePurchase(3, mContext.getPackageName(), token);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				throw new IabException(response, "Error consuming sku " + itemInfo.getSku());
			}
		} catch (RemoteException e) {
			throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: "
					+ itemInfo, e);
		}
	}

	/** "code:description" of a response code. */
	public static String getResponseDesc(int code) {
		String[] iabMsgs = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/"
				+ "5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");
		String[] iabhelperMsgs = ("0:OK/-1001:Remote exception during initialization/-1002:Bad response received/"
				+ "-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled/"
				+ "-1006:Unknown purchase response/-1007:Missing token/-1008:Unknown error").split("/");
		// Helper codes index their table by distance below -1000: -1003 gives index 3,
		// "-1003:Purchase signature verification failed". Codes below -1008 give index 9 or more
		// and get the unknown helper text.
		if (code <= IABHELPER_ERROR_BASE) {
			int index = IABHELPER_ERROR_BASE - code;
			if (index >= 0 && index < iabhelperMsgs.length) {
				return iabhelperMsgs[index];
			}
			return String.valueOf(code) + ":Unknown IAB Helper Error";
		} else if (code < 0 || code >= iabMsgs.length) {
			// Negative codes above -1000 and codes from 9 upward land here, e.g. 12 gives
			// "12:Unknown".
			return String.valueOf(code) + ":Unknown";
		}
		// Store codes 0 to 8 index iabMsgs directly, e.g. 7 gives "7:Item Already Owned".
		return iabMsgs[code];
	}

	int getResponseCodeFromBundle(Bundle b) {
		Object o = b.get(RESPONSE_CODE);
		// A missing code counts as success. A Long is narrowed to int, and any other type throws.
		if (o == null) {
			return BILLING_RESPONSE_RESULT_OK;
		} else if (o instanceof Integer) {
			return ((Integer) o).intValue();
		} else if (o instanceof Long) {
			return (int) ((Long) o).longValue();
		}
		throw new RuntimeException("Unexpected type for bundle response code: " + o.getClass().getName());
	}

	int getResponseCodeFromIntent(Intent i) {
		// Same rules as for bundles; an intent with no extras also counts as OK.
		Object o = i.getExtras() == null ? null : i.getExtras().get(RESPONSE_CODE);
		if (o == null) {
			return BILLING_RESPONSE_RESULT_OK;
		} else if (o instanceof Integer) {
			return ((Integer) o).intValue();
		} else if (o instanceof Long) {
			return (int) ((Long) o).longValue();
		}
		throw new RuntimeException("Unexpected type for intent response code: " + o.getClass().getName());
	}

	/** SHA1withRSA check of the purchase data against the base64 X.509 public key. */
	static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
		// An empty key, data or signature fails at once, so a helper built with an empty key
		// rejects every purchase.
		if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
			Log.e(TAG, "Purchase verification failed: missing data.");
			return false;
		}
		try {
			byte[] decodedKey = Base64.decode(base64PublicKey, Base64.DEFAULT);
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedKey));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(signedData.getBytes());
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			// Any decoding, key or signature error ends here as a failed check rather than a
			// thrown exception.
			Log.e(TAG, "Purchase verification failed: " + e);
			return false;
		}
	}

	void checkNotDisposed() {
		if (mDisposed) {
			throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
		}
	}

	void checkSetupDone(String operation) {
		if (!mSetupDone) {
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
		}
	}

	void flagStartAsync(String operation) {
		// A second start while busy throws, naming both operations; the second operation is
		// neither queued nor run.
		if (mAsyncInProgress) {
			throw new IllegalStateException("Can't start async operation (" + operation
					+ ") because another async operation(" + mAsyncOperation + ") is in progress.");
		}
		mAsyncOperation = operation;
		mAsyncInProgress = true;
		logDebug("Starting async operation: " + operation);
	}

	/**
	 * Resets the flag unconditionally, without checking which operation was running.
	 */
	public void flagEndAsync() {
		logDebug("Ending async operation: " + mAsyncOperation);
		mAsyncOperation = "";
		mAsyncInProgress = false;
	}

	void logDebug(String msg) {
		if (mDebugLog) {
			Log.d(TAG, msg);
		}
	}
}
