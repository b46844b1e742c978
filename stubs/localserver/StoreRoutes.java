// Stand-in for the publisher server's delivery check of the orders of the other stores (part of its
// server, not rebuilt): /pay/callback for Nstore (cid 20), Tstore (21) and Amazon (23) orders. An
// order is delivered once, to a logged-in user (uid and its session sign), when it carries that
// store's fields: Nstore its purchase token, signature, nonce and nstore_v, Tstore its receipt
// (signdata) and T store app id, Amazon the Amazon user. Answers {"code":"0","message":...} or a
// non-zero code that says what was refused.
package localserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StoreRoutes {
    /** The fields each store's order must carry, by cid. */
    static final Map<String, String[]> FIELDS = Map.of(
            "20", new String[]{"orderId", "item", "token", "signdata", "nonce", "nstore_v"},
            "21", new String[]{"orderId", "item", "signdata", "appid"},
            "23", new String[]{"orderId", "item", "amazon_id"});

    /** The orders delivered, each as the fields it came with. */
    public static final List<Map<String, String>> delivered = new CopyOnWriteArrayList<>();

    private StoreRoutes() {
    }

    public static void register() {
        LocalServer.route("/pay/callback", StoreRoutes::callback);
    }

    static LocalServer.Response callback(LocalServer.Request r) throws JSONException {
        String cid = r.param("cid");
        if (cid == null || !FIELDS.containsKey(cid)) return answer("1", "unknown channel " + cid);
        if (!AccountServer.signed(r.param("uid"), r.param("sign"))) return answer("2", "not logged in");
        for (String field : FIELDS.get(cid)) {
            String value = r.param(field);
            if (value == null || value.isEmpty() || value.equals("null")) return answer("3", "no " + field);
        }
        synchronized (delivered) {
            for (Map<String, String> order : delivered) {
                if (cid.equals(order.get("cid")) && r.param("orderId").equals(order.get("orderId"))) {
                    return answer("4", "order " + r.param("orderId") + " delivered before");
                }
            }
            delivered.add(new LinkedHashMap<>(r.params));
        }
        return answer("0", "delivered " + r.param("item") + " to " + r.param("uid"));
    }

    static LocalServer.Response answer(String code, String message) throws JSONException {
        return LocalServer.Response.json(new JSONObject().put("code", code).put("message", message).toString());
    }
}
