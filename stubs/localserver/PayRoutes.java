// Stand-in for the publisher's pay server (part of its server, not rebuilt): the purchase routes
// of the publisher server stand-in (127.0.0.1:18080). It keeps what it got and computes each answer
// from the request, the account store's sessions and the stores' records of their orders:
//   /pay/mark            a step (payStatus) of a purchase of a logged-in user (uid, sign): kept in marks
//   /pay/callback        the delivery check {"code","message"}: the order (cid, orderId, item, token)
//                        of the logged-in user is confirmed with the store of its channel (stores,
//                        by cid) and delivered once. Codes: 0 delivered (OK), 101 no such session,
//                        103 order already delivered, 104 the store has no such order, 105 the
//                        store's order is of another order id, item or app, 106 no store for the
//                        cid. The purchase-failure notice comes here too, for an order the store
//                        does not know. Every request is kept in callbacks with the code it got.
//   /pay/googleplayv3    the same check for the web purchase page's Google orders, answered
//                        {"code","message","data"}
//   /pay/googleverify/<game>  a Google purchase (item, package_name, token) checked with the
//                        store: 0, 104 or 105; kept in verifies
//   /log/upload          multipart file uploads (e.g. purchase_log_file): kept in uploads
//   /web/usercenter      the publisher's web pages, by their jumpto (pages); /pay/mpay is the
//                        purchase page, which offers the item through the page's JS bridge
//                        (_script_2_java_.doGoogle, doClose) to a logged-in user (uid, token)
package localserver;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PayRoutes {
    public static final int OK = 0, NO_SESSION = 101, REPEATED = 103, NO_ORDER = 104, OTHER_ORDER = 105,
            NO_STORE = 106;

    /** How the store of a channel confirms an order of a request: OK, NO_ORDER or OTHER_ORDER. */
    public interface Store {
        int check(LocalServer.Request r) throws Exception;
    }

    /** The stores by channel id (cid): 13 Google Play. */
    public static final Map<String, Store> stores = new ConcurrentHashMap<>();
    /** Delivered orders by "cid:orderId": the delivery request's fields (without the sign). */
    public static final Map<String, Map<String, String>> delivered = new ConcurrentHashMap<>();
    /** What came in, each request's fields and the "code" it got. */
    public static final List<Map<String, String>> marks = new CopyOnWriteArrayList<>(),
            callbacks = new CopyOnWriteArrayList<>(),
            verifies = new CopyOnWriteArrayList<>();
    /** Uploaded files: {field name, file name, text}. */
    public static final List<String[]> uploads = new CopyOnWriteArrayList<>();
    /** The web pages at /web/usercenter by jumpto ("" for none); other areas add theirs. */
    public static final Map<String, LocalServer.Route> pages = new ConcurrentHashMap<>();

    private PayRoutes() {
    }

    public static void register() {
        stores.put("13", PayRoutes::google);
        pages.put("/pay/mpay", PayRoutes::payPage);
        LocalServer.route("/pay/mark", r -> answer(keep(marks, r, signed(r) ? OK : NO_SESSION)));
        LocalServer.route("/pay/callback", r -> answer(keep(callbacks, r, deliver(r))));
        LocalServer.route("/pay/googleplayv3", r -> {
            int code = keep(callbacks, r, deliver(r));
            return LocalServer.Response.json(new JSONObject().put("code", code).put("message", message(code))
                    .put("data", new JSONObject().put("orderId", r.param("orderId"))).toString());
        });
        LocalServer.route("/pay/googleverify", r -> answer(keep(verifies, r, google(r))));
        LocalServer.route("/log/upload", PayRoutes::upload);
        LocalServer.route("/web/usercenter", r -> {
            LocalServer.Route page = pages.get(r.params.getOrDefault("jumpto", ""));
            return page != null ? page.answer(r) : new LocalServer.Response(404, "text/plain", "no page");
        });
    }

    public static void reset() {
        delivered.clear();
        marks.clear();
        callbacks.clear();
        verifies.clear();
        uploads.clear();
    }

    static boolean signed(LocalServer.Request r) {
        return AccountServer.signed(r.param("uid"), r.param("sign"));
    }

    static int deliver(LocalServer.Request r) throws Exception {
        if (!signed(r)) return NO_SESSION;
        Store store = stores.get(String.valueOf(r.param("cid")));
        if (store == null) return NO_STORE;
        int code = store.check(r);
        if (code != OK) return code;
        Map<String, String> order = new LinkedHashMap<>(r.params);
        order.remove("sign");
        return delivered.putIfAbsent(r.param("cid") + ":" + r.param("orderId"), order) == null ? OK : REPEATED;
    }

    /** Google Play's record of the purchase token: of this order id (when asked), item and app. */
    static int google(LocalServer.Request r) throws JSONException {
        String data = InAppBillingService.purchase(r.param("token"));
        if (data == null) return NO_ORDER;
        JSONObject p = new JSONObject(data);
        boolean same = p.getString("productId").equals(r.param("item"))
                && p.getString("packageName").equals(r.param("package_name"))
                && (r.param("orderId") == null || p.getString("orderId").equals(r.param("orderId")));
        return same ? OK : OTHER_ORDER;
    }

    static int keep(List<Map<String, String>> list, LocalServer.Request r, int code) {
        Map<String, String> fields = new LinkedHashMap<>(r.params);
        fields.put("code", String.valueOf(code));
        list.add(fields);
        return code;
    }

    static String message(int code) {
        switch (code) {
            case OK: return "ok";
            case NO_SESSION: return "not logged in";
            case REPEATED: return "order already delivered";
            case NO_ORDER: return "the store has no such order";
            case OTHER_ORDER: return "the order does not match the store's";
            default: return "no store for this channel";
        }
    }

    static LocalServer.Response answer(int code) throws JSONException {
        return LocalServer.Response.json(new JSONObject().put("code", String.valueOf(code))
                .put("message", message(code)).toString());
    }

    static LocalServer.Response upload(LocalServer.Request r) throws JSONException {
        Matcher b = Pattern.compile("boundary=(\\S+)").matcher(String.valueOf(r.contentType));
        if (!b.find()) return new LocalServer.Response(400, "text/plain", "not multipart");
        String body = new String(r.body, StandardCharsets.UTF_8);
        Pattern head = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");
        for (String part : body.split("--" + Pattern.quote(b.group(1)))) {
            int end = part.indexOf("\r\n\r\n");
            Matcher h = head.matcher(part);
            if (end < 0 || !h.find() || h.start() > end) continue;
            String text = part.substring(end + 4);
            uploads.add(new String[]{h.group(1), h.group(2), text.endsWith("\r\n") ? text.substring(0, text.length() - 2) : text});
        }
        return answer(OK);
    }

    /** The purchase page: the item for the logged-in user, to pay with Google Play, or close. */
    static LocalServer.Response payPage(LocalServer.Request r) throws JSONException {
        boolean in = AccountServer.signed(r.param("uid"), r.param("token"));
        JSONObject o = new JSONObject().put("item", r.param("item")).put("sid", r.param("sid"))
                .put("pay_ext", r.param("pay_ext"));
        String html = "<html><body><script>var o = " + o + ";</script>"
                + (in ? "<p>" + o.optString("item").replaceAll("[<&\"]", "") + "</p><button onclick="
                + "\"_script_2_java_.doGoogle(o.item, o.sid, o.pay_ext)\">Google Play</button>"
                : "<p>Please log in again.</p>")
                + "<button onclick=\"_script_2_java_.doClose()\">Close</button></body></html>";
        return new LocalServer.Response(200, "text/html; charset=utf-8", html);
    }
}
