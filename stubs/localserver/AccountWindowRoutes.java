// Stand-in for the publisher's server behind the SDK's account screens (not rebuilt): routes on
// PublisherServer (127.0.0.1:18080) over the account store AccountServer.
//   /user/login      account login: the name and its password -> a new session sign
//   /user/register   a new named account; a taken name is refused
//   /user/bind       names the device's guest account (quick login) whose current sign is sent
//   /user/changepwd  a new password for a signed-in account that knows its old one
//   /user/bindemail  an e-mail address for an account, signed by its device like quick login
//   /web/findpwd     the password page: GET shows the form, POST with a name and the account's
//                    e-mail sets a new password and "mails" it (kept in mails)
//   /game/notice     the notice set with setNotice, or code 1 when there is none
//   /log/event       event log rows of known users (kept in events)
//   /game/regcode    activation: a card the server issued (issueCard) activates the account once
// Answers are {"code":N,"message":"...","data":{...}}; code 0 is success.
package localserver;

import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AccountWindowRoutes {
    /** The keys the app signs with: its release and debug keys (DalleRio.MOBILE_KEY, DEBUG_KEY). */
    static final String[] KEYS = {"", "88888888"};
    static volatile JSONObject notice;
    /** Issued cards, each with the user that used it ("" while unused). */
    static final Map<String, String> cards = new ConcurrentHashMap<>();
    static final Set<String> activated = ConcurrentHashMap.newKeySet();
    /** Every logged event row and every password mail, as received or sent. */
    public static final List<Map<String, String>> events = new CopyOnWriteArrayList<>();
    public static final List<String> mails = new CopyOnWriteArrayList<>();
    private static final SecureRandom random = new SecureRandom();

    private AccountWindowRoutes() {
    }

    public static void register() {
        LocalServer.route("/user/login", AccountWindowRoutes::login);
        LocalServer.route("/user/register", AccountWindowRoutes::register);
        LocalServer.route("/user/bind", AccountWindowRoutes::bind);
        LocalServer.route("/user/changepwd", AccountWindowRoutes::changePwd);
        LocalServer.route("/user/bindemail", AccountWindowRoutes::bindEmail);
        LocalServer.route("/web/findpwd", AccountWindowRoutes::findPwd);
        LocalServer.route("/game/notice", AccountWindowRoutes::notice);
        LocalServer.route("/log/event", AccountWindowRoutes::event);
        LocalServer.route("/game/regcode", AccountWindowRoutes::regCode);
    }

    /** Sets the notice the games get; can_close 0 keeps it open. */
    public static void setNotice(String title, String html, int canClose) throws Exception {
        notice = new JSONObject().put("title", title).put("content", html).put("can_close", String.valueOf(canClose));
    }

    /** Issues an activation card and returns its number. */
    public static String issueCard() {
        String card = Long.toString(random.nextLong() & Long.MAX_VALUE, 36).toUpperCase();
        cards.put(card, "");
        return card;
    }

    static LocalServer.Response answer(int code, String message, JSONObject data) throws Exception {
        JSONObject a = new JSONObject().put("code", code).put("message", message);
        return LocalServer.Response.json((data == null ? a : a.put("data", data)).toString());
    }

    /** A new session for the account and what the SDK keeps of it. */
    static LocalServer.Response session(AccountServer.Account a, String message) throws Exception {
        return answer(0, message, new JSONObject().put("user_id", a.userId).put("sign", AccountServer.login(a))
                .put("user_name", a.name).put("need_bind", a.isGuest() ? "1" : "0")
                .put("activated", activated.contains(a.userId) ? "1" : "0"));
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static LocalServer.Response login(LocalServer.Request r) throws Exception {
        AccountServer.Account a = AccountServer.byName(r.param("username"));
        if (a == null) return answer(1, "No such account", null);
        if (a.isGuest() || !a.password.equals(r.param("password"))) return answer(2, "Wrong password", null);
        return session(a, "Login successful");
    }

    static LocalServer.Response register(LocalServer.Request r) throws Exception {
        String name = r.param("username"), password = r.param("password");
        if (empty(name) || empty(password)) return answer(3, "Account and password are required", null);
        synchronized (AccountServer.class) {
            if (AccountServer.byName(name) != null) return answer(4, "The account name is taken", null);
            AccountServer.Account a = AccountServer.create("account", null);
            a.name = name;
            a.password = password;
            return session(a, "Registered");
        }
    }

    static LocalServer.Response bind(LocalServer.Request r) throws Exception {
        String name = r.param("username"), password = r.param("password");
        AccountServer.Account a = AccountServer.byPlatform("device", r.param("mob_id"));
        if (a == null || !AccountServer.signed(a.userId, r.param("sign"))) return answer(5, "Not signed in", null);
        if (!a.isGuest()) return answer(6, "The account is bound already", null);
        if (empty(name) || empty(password)) return answer(3, "Account and password are required", null);
        synchronized (AccountServer.class) {
            if (AccountServer.byName(name) != null) return answer(4, "The account name is taken", null);
            a.name = name;
            a.password = password;
        }
        return session(a, "Bound");
    }

    static LocalServer.Response changePwd(LocalServer.Request r) throws Exception {
        AccountServer.Account a = AccountServer.byName(r.param("username"));
        if (a == null || !AccountServer.signed(a.userId, r.param("sign"))) return answer(5, "Not signed in", null);
        if (!a.password.equals(r.param("oldpwd"))) return answer(2, "Wrong password", null);
        if (empty(r.param("password"))) return answer(3, "The new password is empty", null);
        a.password = r.param("password");
        return answer(0, "Password changed", null);
    }

    static LocalServer.Response bindEmail(LocalServer.Request r) throws Exception {
        String mobId = r.param("mob_id"), email = r.param("email");
        boolean signed = false;
        for (String key : KEYS) signed |= mobId != null && md5(mobId + r.param("game_code") + key).equals(r.param("sign"));
        if (!signed) return answer(5, "Bad sign", null);
        AccountServer.Account a = AccountServer.byId(r.param("user_id"));
        if (a == null) return answer(1, "No such account", null);
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return answer(2, "Not an e-mail address", null);
        a.email = email;
        return answer(0, "E-mail bound", new JSONObject().put("user_id", a.userId).put("email", email));
    }

    static LocalServer.Response findPwd(LocalServer.Request r) throws Exception {
        String page = "<html><body>%s<form method=\"post\" action=\"/web/findpwd\">"
                + "<input name=\"username\"><input name=\"email\"><input type=\"submit\"></form></body></html>";
        if (!"POST".equals(r.method)) return new LocalServer.Response(200, "text/html; charset=utf-8", String.format(page, ""));
        AccountServer.Account a = AccountServer.byName(r.param("username"));
        if (a == null || a.email == null || !a.email.equalsIgnoreCase(r.param("email"))) {
            return new LocalServer.Response(200, "text/html; charset=utf-8", String.format(page, "<p>No account with that e-mail.</p>"));
        }
        a.password = Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
        mails.add(a.email + ": your new password for " + a.name + " is " + a.password);
        return new LocalServer.Response(200, "text/html; charset=utf-8", "<html><body><p>A new password was sent to your e-mail.</p></body></html>");
    }

    static LocalServer.Response notice(LocalServer.Request r) throws Exception {
        if (r.param("product_id") == null) return answer(2, "No product", null);
        return notice == null ? answer(1, "No notice", null) : answer(0, "ok", notice);
    }

    static LocalServer.Response event(LocalServer.Request r) throws Exception {
        if (AccountServer.byId(r.param("user_id")) == null) return answer(1, "Unknown user", null);
        if (r.param("event_id") == null || !r.param("event_id").matches("-?\\d+")) return answer(2, "Bad event id", null);
        events.add(r.params);
        return answer(0, "Event logged", null);
    }

    static LocalServer.Response regCode(LocalServer.Request r) throws Exception {
        String user = r.param("user_id"), card = r.param("card_no");
        if (AccountServer.byId(user) == null) return answer(1, "Unknown user", null);
        synchronized (cards) {
            String usedBy = card == null ? null : cards.get(card.trim().toUpperCase());
            if (usedBy == null) return answer(2, "Invalid activation code", null);
            if (!usedBy.isEmpty()) return answer(3, "The activation code has been used", null);
            cards.put(card.trim().toUpperCase(), user);
        }
        activated.add(user);
        return answer(0, "Activated", null);
    }

    static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }
}
