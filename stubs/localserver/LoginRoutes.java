// Stand-in for the publisher server's quick and platform register-and-login (not rebuilt), the
// route behind the SDK's API_FREGIST_URL: POST /user/fastregister. The SDK posts it for a device's
// guest account (mob_id: the device id or MAC), for a platform's account (Play Games: gs_code and
// ga_code; Amazon: amazon_code; the partner game centre: pelvanex_code) and for the social
// sign-ins (expand_mark names the platform, mob_id is its user id), each signed
// md5(mob_id + game_code + key). The first request of a device or platform id registers its
// account, later ones log it in; every login gets a new session sign from the account store.
// Answer: {"code":0,"message":...,"data":"{user_id, sign, is_newuser, is_gs, need_bind[, user_name]}"}
// (data as JSON text); need_bind is 1 while the account is a guest without a name and password,
// is_gs is 1 when a Play Games id signed in. Refused: 1001 without mob_id, 1002 a wrong sign.
package localserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class LoginRoutes {
    /** The keys the app signs with: its release and debug keys (DalleRio.MOBILE_KEY, DEBUG_KEY). */
    private static final String[] KEYS = {"", "88888888"};
    /** A platform login's codes; when several come, the last one names the account, as the SDK reports it. */
    private static final String[] CODES = {"gs", "ga", "amazon", "pelvanex"};

    private LoginRoutes() {
    }

    public static void register() {
        LocalServer.route("/user/fastregister", LoginRoutes::fastRegister);
    }

    static LocalServer.Response fastRegister(LocalServer.Request r) throws Exception {
        String mobId = r.param("mob_id");
        if (mobId == null || mobId.isEmpty()) return answer(1001, "no device or platform id", null);
        String gameCode = r.param("game_code") == null ? "" : r.param("game_code");
        boolean signed = false;
        for (String key : KEYS) signed |= md5(mobId + gameCode + key).equals(r.param("sign"));
        if (!signed) return answer(1002, "bad sign", null);

        String platform = "device", platformId = mobId;
        if (r.param("expand_mark") != null && !r.param("expand_mark").isEmpty()) platform = r.param("expand_mark");
        for (String code : CODES) {
            String id = r.param(code + "_code");
            if (id != null && !id.isEmpty()) {
                platform = code;
                platformId = id;
            }
        }
        AccountServer.Account a;
        boolean created = false;
        synchronized (AccountServer.class) {
            a = AccountServer.byPlatform(platform, platformId);
            if (a == null) {
                a = AccountServer.create(platform, platformId);
                created = true;
            }
        }
        boolean gs = platform.equals("gs") || platform.equals("ga");
        JSONObject data = new JSONObject()
                .put("user_id", a.userId)
                .put("sign", AccountServer.login(a))
                .put("is_newuser", created ? "1" : "0")
                .put("is_gs", gs ? "1" : "0")
                .put("need_bind", a.isGuest() ? "1" : "0")
                .put("user_name", a.name);
        boolean noPlatformId = platform.equals("device") && java.util.Arrays.stream(CODES).anyMatch(c -> r.params.containsKey(c + "_code"));
        return answer(0, noPlatformId ? "no platform account: the device's guest account" : created ? "registered" : "logged in", data);
    }

    static LocalServer.Response answer(int code, String message, JSONObject data) throws JSONException {
        JSONObject answer = new JSONObject().put("code", code).put("message", message);
        if (data != null) answer.put("data", data.toString());
        return LocalServer.Response.json(answer.toString());
    }

    static String md5(String text) throws Exception {
        byte[] h = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, h));
    }
}
