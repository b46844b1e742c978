// Stand-in for the social sign-in services the SDK signs in with and shares to (Facebook, Google,
// Twitter) and for the partner game centre (the server of com.pelvanex.gamecenter): other
// companies' services, not rebuilt. They answer on the publisher server stand-in's port, at the
// addresses the app's settings name (DalleRioHttpConstant, built from "DalleRioServerUrl"; the
// game centre's "PelvaNexServerUrl"), keep their state and compute each answer from the request.
//   Facebook  /facebook/dialog/oauth: the authorise page, which sends the browser on to the app's
//             callback with a code; /facebook/oauth/access_token: code -> "access_token=..&expires=..";
//             /facebook/me: the user of a token.
//   Google    /google/oauth2/auth (authorise page -> callback with a code), /google/oauth2/token
//             (code -> token JSON), /google/oauth2/userinfo.
//   Twitter   OAuth 1.0a: /twitter/oauth/request_token, /twitter/oauth/authorize (page -> the
//             app's callback with oauth_token and oauth_verifier), /twitter/oauth/access_token,
//             /twitter/statuses/update.json (form status), /twitter/statuses/update_with_media.json
//             (multipart status and JPEG). Each checks the HMAC-SHA1 signature, names and values
//             percent-encoded as RFC 5849 says (RFC 3986: space %20), and refuses a nonce seen before.
//   Game centre  /gamecenter/ (and /gamecenter-test/ for test mode) index.php?ctrl=...:
//             sdk_api_controller (form field _JSON {PARAMS, COMMON}; answer {RES_CODE, RES_MESSAGE,
//             DATA}), oauth_api_controller pages (sign-in form, consent, token page, clan choice)
//             and choco/ (the shop page); oauth_app_token: the partner's app signs a member in
//             (client_id, client_secret, user_id, password -> {RES_CODE, RES_MESSAGE, ACCESS_TOKEN}).
//             Codes: 200 done, 300 bad parameter, 401 not signed in or wrong password, 403 unknown
//             client, 404 no such user or function.
// Pages send the browser on with <meta http-equiv="refresh">. The person at the device's browser
// is `browserUser`; apps(product) makes the apps whose keys that product's init config hands out.
package localserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Answers the social services' and the game centre's sign-in flows and APIs from in-memory maps.
 * apps registers each product's app keys and puts them into its init config. authorise, the
 * Twitter request-token step and the consent page put grants into codes. The token exchanges take
 * a grant out of codes and put one into tokens, where me, tweet, userOf and signedIn look the
 * caller up. User ids come from one counter through userIds, so each service and name pair keeps
 * the id it first got.
 */
public final class SocialRoutes {
    /** The name of the person signed in at the device's browser (Facebook, Google, Twitter). */
    public static String browserUser = "Player One";
    /** The game centre app of the app's manifest ("PelvaNexClientId", "PelvaNexSecretKey"). */
    static final String GAME_CENTRE_CLIENT = "aoa", GAME_CENTRE_SECRET = "aoa-secret-1";

    /** An app registered with a service: its id, secret and callback address. */
    static final class App {
        final String id, secret, callback;

        App(String id, String secret, String callback) {
            this.id = id;
            this.secret = secret;
            this.callback = callback;
        }
    }

    /** What a code or token stands for: a user's grant to an app (and a token's secret). */
    static final class Grant {
        final String service, app, user;
        String secret, verifier;

        Grant(String service, String app, String user) {
            this.service = service;
            this.app = app;
            this.user = user;
        }
    }

    /** A member of the partner game centre. */
    static final class Member {
        final String id, password, nick;
        final Set<String> favourites = new LinkedHashSet<>();
        final List<JSONObject> inbox = new ArrayList<>();
        final List<JSONObject> payments = new CopyOnWriteArrayList<>();
        String clan;
        int points, chocolates;

        Member(String id, String password, String nick) {
            this.id = id;
            this.password = password;
            this.nick = nick;
        }
    }

    static final Map<String, App> apps = new ConcurrentHashMap<>(); // "service/id"
    static final Map<String, Grant> codes = new ConcurrentHashMap<>(), tokens = new ConcurrentHashMap<>();
    static final Map<String, String> userIds = new ConcurrentHashMap<>(); // "service/name" -> id
    static final Map<String, Member> members = new ConcurrentHashMap<>();
    static final Set<String> nonces = ConcurrentHashMap.newKeySet();
    private static final AtomicLong ids = new AtomicLong(7100000);
    private static final SecureRandom random = new SecureRandom();

    private SocialRoutes() {
    }

    public static void register() {
        LocalServer.route("/facebook/dialog/oauth", r -> authorise("facebook", r.param("client_id"), r.param("redirect_uri"), ""));
        LocalServer.route("/facebook/oauth/access_token", SocialRoutes::facebookToken);
        LocalServer.route("/facebook/me", r -> me("facebook", r.param("access_token")));
        LocalServer.route("/google/oauth2/auth", r -> authorise("google", r.param("client_id"), r.param("redirect_uri"), "&state=" + enc(r.param("state"))));
        LocalServer.route("/google/oauth2/token", SocialRoutes::googleToken);
        LocalServer.route("/google/oauth2/userinfo", r -> me("google", r.param("access_token")));
        LocalServer.route("/twitter/oauth/", SocialRoutes::twitterOAuth);
        LocalServer.route("/twitter/statuses/", SocialRoutes::tweet);
        LocalServer.route("/gamecenter/", SocialRoutes::gameCentre);
        LocalServer.route("/gamecenter-test/", SocialRoutes::gameCentre);
        try {
            apps("");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        apps.putIfAbsent("gamecenter/" + GAME_CENTRE_CLIENT, new App(GAME_CENTRE_CLIENT, GAME_CENTRE_SECRET, null));
    }

    /**
     * Registers a product's apps with Facebook, Google and Twitter (once) and puts their keys into
     * the product's init config ("facebook", "googleplus", "twitter").
     */
    public static synchronized void apps(String product) throws Exception {
        String[] services = {"facebook", "google", "twitter"};
        String[] callbacks = {"/facebook/callback", "/google/oauth2/callback", "/twitter/callback"};
        App[] made = new App[3];
        for (int i = 0; i < 3; i++) {
            String key = services[i] + "/" + product;
            if (!apps.containsKey(key)) {
                App app = new App(String.valueOf(ids.incrementAndGet()) + token(6), token(24), PublisherServer.BASE + callbacks[i]);
                apps.put(key, app);
                apps.put(services[i] + "/" + app.id, app);
            }
            made[i] = apps.get(key);
        }
        PublisherServer.configure(product, "facebook", new JSONObject().put("AppId", made[0].id)
                .put("AppSecret", made[0].secret).put("Appcallbackurl", made[0].callback).toString());
        PublisherServer.configure(product, "googleplus", new JSONObject().put("googleClientId", made[1].id)
                .put("googleApiKey", made[1].secret).put("callbackurl", made[1].callback).toString());
        PublisherServer.configure(product, "twitter", new JSONObject().put("oauthConsumerKey", made[2].id)
                .put("oauthConsumerSecret", made[2].secret).put("oauthCallback", made[2].callback).toString());
    }

    /** A member of the game centre, with the ids of the members on its favourites list. */
    public static void member(String id, String password, String nick, String... favourites) {
        Member m = new Member(id, password, nick);
        for (String f : favourites) m.favourites.add(f);
        members.put(id, m);
    }

    /** A member of the game centre with no favourites (the console's form). */
    public static void member(String id, String password, String nick) {
        member(id, password, nick, new String[0]);
    }

    /** The payments the apps reported for a member: PLATFORM, PRICE, CURRENCY each. */
    public static List<JSONObject> payments(String id) {
        return members.get(id).payments;
    }

    /** The user id behind a token the service issued, or null. */
    public static String userOf(String service, String token) {
        Grant g = token == null ? null : tokens.get(token);
        return g == null || !g.service.equals(service) ? null : userId(service, g.user);
    }

    // ---- Facebook and Google (OAuth 2.0) ----

    /** The authorise page: the user at the browser consents, and the page goes on to the callback. */
    static LocalServer.Response authorise(String service, String client, String redirect, String extra) {
        App app = client == null ? null : apps.get(service + "/" + client);
        if (app == null || !app.callback.equals(redirect)) {
            return page(400, "Error", "The app " + client + " is not set up for this address.");
        }
        String code = token(32);
        codes.put(code, new Grant(service, app.id, browserUser));
        // Unlike the real Facebook and Google dialogs, which ask the person to log in and consent,
        // this grants browserUser at once and goes straight on to the callback.
        return redirect(redirect + "?code=" + code + extra);
    }

    /** The grant of a code, used up, if the app's id, secret and callback match it; else null. */
    static Grant exchange(String service, LocalServer.Request r) {
        App app = apps.get(service + "/" + r.param("client_id"));
        Grant g = r.param("code") == null ? null : codes.remove(r.param("code"));
        boolean ok = app != null && g != null && g.service.equals(service) && g.app.equals(app.id)
                && app.secret.equals(r.param("client_secret")) && app.callback.equals(r.param("redirect_uri"));
        return ok ? g : null;
    }

    static LocalServer.Response facebookToken(LocalServer.Request r) throws Exception {
        Grant g = exchange("facebook", r);
        if (g == null) return error(400, new JSONObject().put("error", new JSONObject()
                .put("message", "Invalid verification code").put("type", "OAuthException").put("code", 100)));
        String token = token(40);
        tokens.put(token, g);
        return LocalServer.Response.text("access_token=" + token + "&expires=5183999");
    }

    static LocalServer.Response googleToken(LocalServer.Request r) throws Exception {
        Grant g = "authorization_code".equals(r.param("grant_type")) ? exchange("google", r) : null;
        if (g == null) return error(400, new JSONObject().put("error", "invalid_grant"));
        String token = token(40);
        tokens.put(token, g);
        String claims = new JSONObject().put("iss", PublisherServer.BASE).put("aud", g.app)
                .put("sub", userId("google", g.user)).put("exp", System.currentTimeMillis() / 1000 + 3600).toString();
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        // The ID token has alg none and an empty signature part, unlike Google's ID tokens, which
        // are RS256-signed JWTs.
        String idToken = b64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".";
        // This does less than Google's token endpoint. The refresh_token is never recorded, and
        // grant_type refresh_token is refused above with invalid_grant. expires_in is not
        // enforced: an access token stays in tokens and keeps working, whereas Google expires
        // access tokens and exchanges refresh tokens for new ones.
        return LocalServer.Response.json(new JSONObject().put("access_token", token).put("token_type", "Bearer")
                .put("expires_in", 3600).put("id_token", idToken).put("refresh_token", token(40)).toString());
    }

    static LocalServer.Response me(String service, String token) throws Exception {
        String id = userOf(service, token);
        if (id == null) return error(service.equals("google") ? 401 : 400, new JSONObject().put("error",
                new JSONObject().put("message", "Invalid OAuth access token.").put("code", service.equals("google") ? 401 : 190)));
        Grant g = tokens.get(token);
        JSONObject user = new JSONObject().put("id", id).put("name", g.user);
        if (service.equals("google")) user.put("email", handle(g.user) + "@gmail.example").put("verified_email", true);
        return LocalServer.Response.json(user.toString());
    }

    // ---- Twitter (OAuth 1.0a) ----

    static LocalServer.Response twitterOAuth(LocalServer.Request r) throws Exception {
        Map<String, String> p = r.params;
        App app = apps.get("twitter/" + p.get("oauth_consumer_key"));
        if (r.path.endsWith("/authorize")) {
            Grant g = codes.get(String.valueOf(p.get("oauth_token")));
            if (g == null || !g.service.equals("twitter")) return page(401, "Error", "This page is no longer valid.");
            g.verifier = token(32);
            // Twitter shows an authorise page for the user to approve and then sends them to the
            // oauth_callback the app gave at request_token. This approves at once and always uses
            // the callback registered for the app, so an oauth_callback parameter is only signed,
            // never used.
            return redirect(apps.get("twitter/" + g.app).callback + "?oauth_token=" + p.get("oauth_token") + "&oauth_verifier=" + g.verifier);
        }
        if (r.path.endsWith("/request_token")) {
            if (app == null || !signed(r, p, app.secret, "")) return unauthorised();
            String token = token(27);
            Grant g = new Grant("twitter", app.id, null);
            g.secret = token(32);
            codes.put(token, g);
            return LocalServer.Response.text("oauth_token=" + token + "&oauth_token_secret=" + g.secret + "&oauth_callback_confirmed=true");
        }
        if (r.path.endsWith("/access_token")) {
            Grant request = codes.get(String.valueOf(p.get("oauth_token")));
            if (app == null || request == null || !request.app.equals(app.id) || request.verifier == null
                    || !request.verifier.equals(p.get("oauth_verifier")) || !signed(r, p, app.secret, request.secret)) {
                return unauthorised();
            }
            codes.remove(p.get("oauth_token"));
            String token = userId("twitter", browserUser) + "-" + token(32);
            Grant g = new Grant("twitter", app.id, browserUser);
            g.secret = token(40);
            tokens.put(token, g);
            return LocalServer.Response.text("oauth_token=" + token + "&oauth_token_secret=" + g.secret
                    + "&user_id=" + userId("twitter", browserUser) + "&screen_name=" + handle(browserUser));
        }
        return new LocalServer.Response(404, "text/plain", "no such endpoint");
    }

    /** A status update (form field "status"), or with media (multipart "status" and "media[]"). */
    static LocalServer.Response tweet(LocalServer.Request r) throws Exception {
        Map<String, String> p = new TreeMap<>(r.params);
        String auth = r.headers.getFirst("Authorization");
        if (auth != null && auth.startsWith("OAuth ")) {
            for (String pair : auth.substring(6).split(",")) {
                String[] kv = pair.trim().split("=", 2);
                if (kv.length == 2) p.put(kv[0], URLDecoder.decode(kv[1].replace("\"", ""), StandardCharsets.UTF_8));
            }
        }
        Grant g = tokens.get(String.valueOf(p.get("oauth_token")));
        App app = apps.get("twitter/" + p.get("oauth_consumer_key"));
        if (g == null || app == null || !g.app.equals(app.id) || !signed(r, p, app.secret, g.secret)) return unauthorised();
        String status = p.get("status");
        JSONObject entities = new JSONObject();
        if (r.path.endsWith("/update_with_media.json")) {
            Map<String, byte[]> parts = multipart(r);
            status = parts.containsKey("status") ? new String(parts.get("status"), StandardCharsets.UTF_8) : null;
            byte[] media = parts.get("media[]");
            // Twitter's update_with_media takes PNG, GIF and JPEG pictures. This accepts only a
            // JPEG (first bytes FF D8) and answers code 324 for anything else.
            if (media == null || media.length < 2 || (media[0] & 0xff) != 0xff || (media[1] & 0xff) != 0xd8) {
                return error(400, new JSONObject().put("errors", new JSONArray().put(new JSONObject()
                        .put("code", 324).put("message", "The validation of media ids failed."))));
            }
            java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(media));
            entities.put("media", new JSONArray().put(new JSONObject().put("id", ids.incrementAndGet()).put("type", "photo")
                    .put("size", media.length).put("w", image.getWidth()).put("h", image.getHeight())));
        } else if (!r.path.endsWith("/update.json")) {
            return new LocalServer.Response(404, "text/plain", "no such endpoint");
        }
        if (status == null || status.isEmpty() || status.length() > 140) {
            return error(403, new JSONObject().put("errors", new JSONArray().put(new JSONObject()
                    .put("code", 186).put("message", "Status is missing or over 140 characters."))));
        }
        long id = ids.incrementAndGet();
        return LocalServer.Response.json(new JSONObject().put("id", id).put("id_str", String.valueOf(id)).put("text", status)
                .put("user", new JSONObject().put("id", Long.parseLong(userId("twitter", g.user))).put("screen_name", handle(g.user)))
                .put("entities", entities).toString());
    }

    /**
     * Whether the request carries the HMAC-SHA1 signature of its method, address and parameters
     * (all but oauth_signature, sorted) under the key consumerSecret&tokenSecret, with a new nonce.
     */
    static boolean signed(LocalServer.Request r, Map<String, String> params, String consumerSecret, String tokenSecret) throws Exception {
        TreeMap<String, String> sorted = new TreeMap<>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!e.getKey().equals("oauth_signature")) sorted.put(pct(e.getKey()), pct(e.getValue()));
        }
        StringBuilder pairs = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            pairs.append(pairs.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        String base = pct(r.method) + "&" + pct(PublisherServer.BASE + r.path) + "&" + pct(pairs.toString());
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec((pct(consumerSecret) + "&" + pct(tokenSecret)).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        byte[] expected = Base64.getEncoder().encode(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
        // Twitter also refuses an oauth_timestamp too far from its clock. This stub never reads
        // oauth_timestamp: it requires only HMAC-SHA1, a matching signature and a nonce not seen
        // before for the consumer key.
        return "HMAC-SHA1".equals(params.get("oauth_signature_method"))
                && MessageDigest.isEqual(expected, String.valueOf(params.get("oauth_signature")).getBytes(StandardCharsets.UTF_8))
                && nonces.add(params.get("oauth_consumer_key") + "/" + params.get("oauth_nonce"));
    }

    /** The parts of a multipart/form-data body by name. */
    static Map<String, byte[]> multipart(LocalServer.Request r) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String type = String.valueOf(r.contentType);
        int at = type.indexOf("boundary=");
        if (at < 0) return parts;
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + type.substring(at + 9).trim())) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head || !part.endsWith("\r\n")) continue;
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            parts.put(key, part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    static LocalServer.Response unauthorised() throws Exception {
        return error(401, new JSONObject().put("errors", new JSONArray().put(new JSONObject()
                .put("code", 32).put("message", "Could not authenticate you."))));
    }

    // ---- the partner game centre ----

    static LocalServer.Response gameCentre(LocalServer.Request r) throws Exception {
        String ctrl = String.valueOf(r.param("ctrl")), func = String.valueOf(r.param("func"));
        String root = PublisherServer.BASE + r.path.substring(0, r.path.indexOf('/', 1) + 1);
        if (ctrl.equals("sdk_api_controller")) return api(func, r);
        if (ctrl.equals("choco_shop_controller")) {
            Member m = signedIn(r.param("accesstoken"), null);
            if (m == null) return failed(401, "Sign in first.");
            return page(200, "Chocolate shop", m.nick + " has " + m.chocolates + " chocolates."
                    + "<p><a href=\"afreeca://browser/close\">Close</a>");
        }
        String oauth = root + "index.php?ctrl=oauth_api_controller&dir=sdk&func=";
        switch (func) {
            case "oauth_login": {
                App app = apps.get("gamecenter/" + r.param("client_id"));
                if (app == null || !app.secret.equals(r.param("client_secret"))) return failed(403, "Unknown app.");
                return page(200, "Sign in", signInForm(oauth, app.id, ""));
            }
            case "oauth_agree": {
                Member m = members.get(String.valueOf(r.param("user_id")));
                if (m == null || !m.password.equals(r.param("password"))) {
                    return page(200, "Sign in", signInForm(oauth, r.param("client_id"), "<p>Wrong id or password.</p>"));
                }
                String code = token(32);
                codes.put(code, new Grant("gamecenter", r.param("client_id"), m.id));
                return page(200, "Consent", "<p>" + esc(r.param("client_id")) + " asks to use the game centre account of "
                        + esc(m.nick) + ".</p><form method=\"post\" action=\"" + esc(oauth + "oauth_request_token")
                        + "\"><input type=\"hidden\" name=\"code\" value=\"" + code + "\"><input type=\"submit\" value=\"Agree\"></form>"
                        + "<a href=\"gamecenter://requestcancel\">Cancel</a>");
            }
            case "oauth_request_token": {
                // a page whose body is the JSON answer, which the dialog reads from the page
                Grant g = r.param("code") == null ? null : codes.remove(r.param("code"));
                JSONObject answer = new JSONObject().put("RES_CODE", 401).put("RES_MESSAGE", "The consent has expired.");
                if (g != null && g.service.equals("gamecenter")) {
                    String token = token(40);
                    tokens.put(token, g);
                    answer.put("RES_CODE", 200).put("RES_MESSAGE", "OK").put("ACCESS_TOKEN", token);
                }
                return new LocalServer.Response(200, "text/html; charset=utf-8", answer.toString());
            }
            case "oauth_app_token": { // the partner's app signs its member in for the app that asks
                App app = apps.get("gamecenter/" + r.param("client_id"));
                Member m = members.get(String.valueOf(r.param("user_id")));
                if (app == null || !app.secret.equals(r.param("client_secret"))) return result(403, "Unknown app.", null);
                if (m == null || !m.password.equals(r.param("password"))) return result(401, "Wrong id or password.", null);
                String token = token(40);
                tokens.put(token, new Grant("gamecenter", app.id, m.id));
                return LocalServer.Response.json(new JSONObject().put("RES_CODE", 200).put("RES_MESSAGE", "OK").put("ACCESS_TOKEN", token).toString());
            }
            case "oauth_clan_change": {
                Member m = signedIn(r.param("accesstoken"), null);
                if (m == null) return failed(401, "Sign in first.");
                Set<String> clans = new java.util.TreeSet<>();
                for (Member o : members.values()) if (o.clan != null) clans.add(o.clan);
                return page(200, "Clan", "<p>Clans: " + esc(String.join(", ", clans)) + "</p><form method=\"post\" action=\""
                        + esc(oauth + "oauth_clan_change_proc") + "\"><input type=\"hidden\" name=\"accesstoken\" value=\""
                        + esc(r.param("accesstoken")) + "\"><input name=\"clan_name\"><input type=\"submit\" value=\"Join\"></form>");
            }
            case "oauth_clan_change_proc": {
                Member m = signedIn(r.param("accesstoken"), null);
                String clan = r.param("clan_name");
                if (m == null) return failed(401, "Sign in first.");
                if (clan == null || clan.trim().isEmpty()) return redirect("gamecenter://setclan?result=300&message=" + enc("Name a clan."));
                m.clan = clan.trim();
                return redirect("gamecenter://setclan?result=200&message=" + enc(m.nick + " joined " + m.clan));
            }
            default:
                return failed(404, "No such page.");
        }
    }

    static String signInForm(String oauth, String client, String note) {
        return note + "<form method=\"post\" action=\"" + esc(oauth + "oauth_agree") + "\"><input type=\"hidden\" name=\"client_id\" value=\""
                + esc(client) + "\"><input name=\"user_id\"><input type=\"password\" name=\"password\"><input type=\"submit\" value=\"Sign in\"></form>";
    }

    /** The member a token belongs to, if it was issued to the client (any client when null). */
    static Member signedIn(String token, String client) {
        Grant g = token == null ? null : tokens.get(token);
        if (g == null || !g.service.equals("gamecenter") || client != null && !client.equals(g.app)) return null;
        return members.get(g.user);
    }

    static LocalServer.Response api(String func, LocalServer.Request r) throws Exception {
        JSONObject json = new JSONObject(String.valueOf(r.param("_JSON")));
        JSONObject common = json.optJSONObject("COMMON"), params = json.optJSONObject("PARAMS");
        if (params == null) params = new JSONObject();
        String client = common == null ? null : common.optString("CLIENT_KEY", null);
        if (client == null || !apps.containsKey("gamecenter/" + client)) return result(403, "Unknown client.", null);
        Member m = signedIn(common.optString("ACCESS_TOKEN", null), client);
        if (m == null) return result(401, "Not signed in.", null);
        switch (func) {
            case "sel_user_info_gamecenter":
                return result(200, "OK", new JSONObject().put("USER_ID", m.id).put("USER_NICK", m.nick)
                        .put("CLAN_NAME", m.clan == null ? "" : m.clan).put("POINT", m.points));
            case "send_message_to_user": {
                Member to = members.get(params.optString("RECEIVER"));
                if (to == null) return result(404, "No such user.", null);
                to.inbox.add(new JSONObject().put("SENDER", m.id).put("MESSAGE_TYPE", params.optString("MESSAGE_TYPE"))
                        .put("MESSAGE", params.optString("MESSAGE")));
                return result(200, "OK", new JSONObject().put("RECEIVER", to.id).put("MESSAGE_CNT", to.inbox.size()));
            }
            case "send_message_to_group": {
                if (m.clan == null) return result(300, "Not in a clan.", null);
                int sent = 0;
                for (Member to : members.values()) {
                    if (to != m && m.clan.equals(to.clan)) {
                        to.inbox.add(new JSONObject().put("SENDER", m.id).put("MESSAGE_TYPE", params.optString("MESSAGE_TYPE"))
                                .put("MESSAGE", params.optString("MESSAGE")));
                        sent++;
                    }
                }
                return result(200, "OK", new JSONObject().put("SENT_CNT", sent));
            }
            case "sel_clan_rank_gamecenter": { // the members of the user's clan by points
                if (m.clan == null) return result(300, "Not in a clan.", null);
                List<JSONObject> list = new ArrayList<>();
                for (Member o : members.values()) {
                    if (m.clan.equals(o.clan)) list.add(new JSONObject().put("USER_ID", o.id).put("USER_NICK", o.nick).put("POINT", o.points));
                }
                return rankPage(list, params);
            }
            case "sel_clan_rank_top_gamecenter": { // the clans by their members' points
                Map<String, Integer> points = new TreeMap<>();
                for (Member o : members.values()) if (o.clan != null) points.merge(o.clan, o.points, Integer::sum);
                List<JSONObject> list = new ArrayList<>();
                for (Map.Entry<String, Integer> e : points.entrySet()) list.add(new JSONObject().put("CLAN_NAME", e.getKey()).put("POINT", e.getValue()));
                return rankPage(list, params);
            }
            case "sel_user_favorite": { // none: all; center: signed in to the game centre; client: to this game
                String filter = params.optString("FILTER", "none");
                List<JSONObject> list = new ArrayList<>();
                for (String id : m.favourites) {
                    Member f = members.get(id);
                    boolean center = false, game = false;
                    for (Grant g : tokens.values()) {
                        if (g.service.equals("gamecenter") && g.user.equals(id)) {
                            center = true;
                            game |= g.app.equals(client);
                        }
                    }
                    if (f != null && (filter.equals("none") || filter.equals("center") && center || filter.equals("client") && game)) {
                        list.add(new JSONObject().put("USER_ID", f.id).put("USER_NICK", f.nick));
                    }
                }
                return listed(list, params);
            }
            case "ins_app_user_payment": {
                double price = params.optDouble("PRICE", 0);
                if (params.optString("PLATFORM").isEmpty() || params.optString("CURRENCY").isEmpty() || !(price > 0)) {
                    return result(300, "PLATFORM, PRICE and CURRENCY are needed.", null);
                }
                m.payments.add(new JSONObject().put("PLATFORM", params.optString("PLATFORM")).put("PRICE", price)
                        .put("CURRENCY", params.optString("CURRENCY")));
                m.points += (int) Math.round(price);
                return result(200, "OK", new JSONObject().put("PAYMENT_NO", ids.incrementAndGet()).put("POINT", m.points));
            }
            case "app_user_unregister":
                tokens.values().removeIf(g -> g.service.equals("gamecenter") && g.user.equals(m.id) && g.app.equals(client));
                return result(200, "OK", null);
            default:
                return result(404, "No such function.", null);
        }
    }

    static LocalServer.Response rankPage(List<JSONObject> list, JSONObject params) throws Exception {
        list.sort((a, b) -> b.optInt("POINT") - a.optInt("POINT"));
        for (int i = 0; i < list.size(); i++) list.get(i).put("RANK", i + 1);
        return listed(list, params);
    }

    static LocalServer.Response listed(List<JSONObject> list, JSONObject params) throws Exception {
        int page = params.optInt("PAGE_NO", 1), limit = params.optInt("LIMIT", 20);
        if (page < 1 || limit < 1) return result(300, "PAGE_NO and LIMIT start at 1.", null);
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * limit; i < Math.min(list.size(), page * limit); i++) items.put(list.get(i));
        return result(200, "OK", new JSONObject().put("TOTAL_CNT", list.size()).put("PAGE_NO", page).put("LIST", items));
    }

    static LocalServer.Response result(int code, String message, JSONObject data) throws Exception {
        JSONObject res = new JSONObject().put("RES_CODE", code).put("RES_MESSAGE", message);
        if (data != null) res.put("DATA", data);
        return LocalServer.Response.json(res.toString());
    }

    /** A game centre page that fails: it sends the browser to the dialog's error address. */
    static LocalServer.Response failed(int code, String message) {
        return redirect("gamecenter://erroroccured?result=" + code + "&message=" + enc(message));
    }

    // ---- helpers ----

    static String userId(String service, String name) {
        return userIds.computeIfAbsent(service + "/" + name, k -> String.valueOf(ids.incrementAndGet()));
    }

    static String handle(String name) {
        return name.toLowerCase().replaceAll("[^a-z0-9]+", "_");
    }

    static String token(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    public static String enc(String s) {
        return URLEncoder.encode(String.valueOf(s), StandardCharsets.UTF_8);
    }

    /** OAuth 1.0a percent-encoding (RFC 3986 unreserved characters stay, all else %XX). */
    static String pct(String s) {
        return enc(s).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    static String esc(String s) {
        return String.valueOf(s).replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    static LocalServer.Response page(int status, String title, String body) {
        return new LocalServer.Response(status, "text/html; charset=utf-8",
                "<html><head><title>" + title + "</title></head><body>" + body + "</body></html>");
    }

    static LocalServer.Response redirect(String url) {
        return page(200, "Redirect", "<meta http-equiv=\"refresh\" content=\"0;url=" + esc(url) + "\">");
    }

    static LocalServer.Response error(int status, JSONObject body) {
        return new LocalServer.Response(status, "application/json; charset=utf-8", body.toString());
    }
}
