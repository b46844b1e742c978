// Stand-in for the Amazon App Tester's command service (com.amazon.sdktestclient, an app no registry
// serves): the Amazon appstore's side of in-app purchasing that the served Appstore SDK talks to in
// sandbox mode (a debuggable app with the system property debug.amazon.sandboxmode=debug). The SDK
// starts this service with a command (the intent's action) and its input JSON; the service answers
// with a broadcast to the app's com.amazon.device.iap.ResponseReceiver ("responseType" and the
// output JSON), as the App Tester does. One sandbox user; a purchase FAILS unless a test's own call
// arm(sku) armed it; a paid consumable stays in the purchase updates until fulfilled. verify(user,
// receipt) answers as Amazon's receipt verification service does for a publisher's server. The
// state is static, as the store's outlives the app; reset() empties it.
package com.amazon.sdktestclient.command;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CommandBroker extends Service {
    private static final String IAP = "com.amazon.testclient.iap.";
    private static final String NOTIFY = "com.amazon.inapp.purchasing.NOTIFY";

    private static String userId;
    private static final Set<String> armed = new HashSet<String>();
    /** Receipts by id: [sku, purchase date, fulfilment result or null]. */
    private static final Map<String, String[]> receipts = new LinkedHashMap<String, String[]>();

    /** The next purchase of this SKU is paid. */
    public static synchronized void arm(String sku) {
        armed.add(sku);
    }

    /** The fulfilment the app reported for a receipt (FULFILLED, UNAVAILABLE), or null. */
    public static synchronized String fulfillment(String receiptId) {
        String[] r = receipts.get(receiptId);
        return r == null ? null : r[2];
    }

    /** The SKU of the user's receipt, as Amazon's receipt verification answers; null if none. */
    public static synchronized String verify(String userId, String receiptId) {
        String[] r = receipts.get(receiptId);
        return r == null || userId == null || !userId.equals(CommandBroker.userId) ? null : r[0];
    }

    public static synchronized String userId() {
        if (userId == null) userId = "amzn1.account." + UUID.randomUUID().toString().replace("-", "").toUpperCase();
        return userId;
    }

    public static synchronized void reset() {
        userId = null;
        armed.clear();
        receipts.clear();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            answer(intent);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void answer(Intent in) throws JSONException {
        String command = in.getAction().substring(IAP.length());
        JSONObject input = new JSONObject(in.getStringExtra(command.equals("appUserId") ? "userInput" : command + "Input"));
        Intent out = new Intent(NOTIFY).setPackage(input.getString("packageName"))
                .putExtra("responseType", in.getAction());
        synchronized (CommandBroker.class) {
            switch (command) {
                case "appUserId":
                    out.putExtra("userInput", input.toString()).putExtra("userOutput", user(input).toString());
                    break;
                case "purchase":
                    out.putExtra("purchaseOutput", purchase(input).toString());
                    break;
                case "purchaseUpdates":
                    out.putExtra("purchaseUpdatesOutput", updates(input).toString());
                    break;
                case "purchaseFulfilled":
                    String[] r = receipts.get(input.getString("receiptId"));
                    if (r != null) r[2] = input.getString("fulfillmentResult");
                    return; // the App Tester answers nothing to a fulfilment
                default:
                    return;
            }
        }
        sendBroadcast(out);
    }

    private static JSONObject user(JSONObject input) throws JSONException {
        return new JSONObject().put("requestId", input.getString("requestId")).put("status", "SUCCESSFUL")
                .put("userId", userId()).put("marketplace", "US");
    }

    private static JSONObject purchase(JSONObject input) throws JSONException {
        String sku = input.getString("sku");
        JSONObject out = new JSONObject().put("requestId", input.getString("requestId"))
                .put("userId", userId()).put("marketplace", "US");
        if (!armed.remove(sku)) {
            return out.put("purchaseStatus", "FAILED");
        }
        String id = UUID.randomUUID().toString();
        receipts.put(id, new String[]{sku, new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date()), null});
        return out.put("purchaseStatus", "SUCCESSFUL").put("receipt", receipt(id));
    }

    /** The receipts not yet fulfilled, all in one page. */
    private static JSONObject updates(JSONObject input) throws JSONException {
        JSONArray list = new JSONArray();
        for (String id : receipts.keySet()) {
            if (receipts.get(id)[2] == null) list.put(receipt(id));
        }
        return new JSONObject().put("requestId", input.getString("requestId")).put("status", "SUCCESSFUL")
                .put("userId", userId()).put("marketplace", "US").put("receipts", list).put("isMore", false);
    }

    private static JSONObject receipt(String id) throws JSONException {
        String[] r = receipts.get(id);
        return new JSONObject().put("receiptId", id).put("sku", r[0]).put("itemType", "CONSUMABLE")
                .put("purchaseDate", r[1]);
    }
}
