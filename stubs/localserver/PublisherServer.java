// Stand-in for the publisher's server (the "Gaea" SDK's back end), which is not rebuilt: it plays
// its answers on 127.0.0.1:18080, the address the manifest meta-data "DalleRioServerUrl" gives the
// SDK. It keeps state and computes each answer from the request. Routes so far:
//   /game/config  the init configuration (ADS_CONFIGURATION): {"code":"0","info":"<config JSON>"}
//                 with the sections DalleRioInitThread reads, or a non-zero code for a request it
//                 refuses.
//   /web/agreement the user agreement page (the config's agreement_url), of the version the config
//                 hands out.
package localserver;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PublisherServer {
    public static final int PORT = 18080;
    public static final String BASE = "http://127.0.0.1:" + PORT;

    /** Actions of the config request: open (init), auto register, register. */
    private static final String[] ACTIONS = {"1", "2", "3"};
    /** The version of the user agreement that the config hands out and its page shows. */
    static final String AGREEMENT_VERSION = "1";

    /** The settings of each product (the SDK's "domain", its game id), section by section. */
    static final Map<String, Map<String, JSONObject>> products = new ConcurrentHashMap<>();

    private PublisherServer() {
    }

    public static void start() throws IOException {
        LocalServer.route("/game/config", PublisherServer::config);
        LocalServer.route("/web/agreement", r -> new LocalServer.Response(200, "text/html; charset=utf-8",
                "<html><head><title>User agreement</title></head><body><h1>User agreement (version " + AGREEMENT_VERSION
                        + ")</h1><p>By playing you accept these terms: your account, its purchases and its game data"
                        + " are kept on the publisher's server for as long as the account exists.</p></body></html>"));
        // each area's routes, one line an area:
        LoginRoutes.register();
        SocialRoutes.register();
        PayRoutes.register();
        AccountWindowRoutes.register();
        ServiceRoutes.register();
        StoreRoutes.register();

        LocalServer.start(PORT);
    }

    /** Sets a configuration section of a product, e.g. ("", "zendesk", "{\"appId\":\"a1\"}"). */
    public static void configure(String product, String section, String json) throws Exception {
        sections(product).put(section, new JSONObject(json));
    }

    static Map<String, JSONObject> sections(String product) {
        return products.computeIfAbsent(product == null ? "" : product, k -> new ConcurrentHashMap<>());
    }

    static LocalServer.Response config(LocalServer.Request r) throws Exception {
        String udid = r.param("udid");
        String action = r.param("action");
        if (udid == null || udid.isEmpty() || udid.equals("null")) {
            return answer("101", "no device id");
        }
        if (action == null || !Arrays.asList(ACTIONS).contains(action)) {
            return answer("102", "unknown action " + action);
        }
        JSONObject info = new JSONObject();
        // the app's licence key: the public half of the key the store signs its purchases with
        info.put("googleplay", new JSONObject().put("key", InAppBillingService.publicKey()));
        info.put("FloatBtnConfig", new JSONObject()
                .put("floatFBURL", BASE + "/web/facebook")
                .put("floatHomeURL", BASE + "/web/home")
                .put("floatForumURL", BASE + "/web/forum")
                .put("floatbtn_ext", 0));
        info.put("user_agreement_version", new JSONObject()
                .put("version_code", AGREEMENT_VERSION)
                .put("agreement_url", BASE + "/web/agreement"));
        for (Map.Entry<String, JSONObject> e : sections(r.param("domain")).entrySet()) {
            info.put(e.getKey(), e.getValue());
        }
        return answer("0", info.toString());
    }

    static LocalServer.Response answer(String code, String info) throws JSONException {
        return LocalServer.Response.json(new JSONObject().put("code", code).put("info", info).toString());
    }
}
