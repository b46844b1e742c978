// Stand-in for the publisher server's service pages and calls (not rebuilt), on the publisher
// server stand-in (127.0.0.1:18080). Register after PayRoutes, whose routes it joins. Routes:
//   /web/usercenter with jumpto=/user/email (one of PayRoutes.pages)  the user centre of a
//                    signed-in user (uid and token must be the account's session): the user's id,
//                    name, e-mail and avatar, and buttons that call the app's JS bridge
//                    _script_2_java_ (doClose, doFinish, GAEA_Logout, doUploadImage('setAvatar',
//                    'avatar')); setAvatar(link, name) shows a picture.
//   /web/usercenter with jumpto=/fbinvite  the Facebook invite page of the signed-in user (session
//                    checked as above) for the role (rid) on its server (serverId), with Done
//                    (doFinish) and Close (doClose).
//   /web/question, /web/home, /web/forum, /web/facebook  the float menu's pages, in the language
//                    asked (languageCode); the question page names the signed-in user.
//   /log/upload      the avatar upload: keeps the JPEG of the multipart field purchase_image_file
//                    and answers {"code":"0","data":{"file_link":...}}, code 1 if it is no JPEG;
//                    other uploads go on to PayRoutes.upload.
//   /cm_commonquery/gameList  the ticket query (the ids of the games the server knows): checks
//                    the ticket's sign (md5 of the cert, made of the app key, its secret and the
//                    uid, and the raw ticket_sdata) and answers {"ticket":{code,msg,ticket_sdata,
//                    ticket_sign}}, ticket_sdata before ticket_sign, signed as
//                    md5(cert + ticket_sdata + code + msg). A password sent in the ticket's data is
//                    RSA-encrypted with the app's asset rsa_public_key.pem: the server decrypts it
//                    with the private half (rsa_private_key.pem beside this file) and keeps it in its
//                    record of the ticket (tickets, each printed); one it cannot decrypt gets code 103.
package localserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;

public final class ServiceRoutes {
    /** The apps the ticket query knows: app key -> secret. */
    static final Map<String, String> appSecrets = Map.of("YOUR_APP_KEY", "YOUR_APP_SECRET");
    /** The pictures uploaded, by their file name. */
    public static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Every ticket received: its uid, the decrypted password (when one was sent) and the code it got. */
    public static final List<Map<String, String>> tickets = new CopyOnWriteArrayList<>();

    private ServiceRoutes() {
    }

    public static void register() {
        PayRoutes.pages.put("/user/email", ServiceRoutes::userCenter);
        PayRoutes.pages.put("/fbinvite", ServiceRoutes::facebookInvite);
        LocalServer.route("/web/question", r -> page(r, "Questions", "<p>" + escape(signedName(r)) + "</p>"));
        LocalServer.route("/web/home", r -> page(r, "Home", ""));
        LocalServer.route("/web/forum", r -> page(r, "Forum", ""));
        LocalServer.route("/web/facebook", r -> page(r, "Facebook", ""));
        LocalServer.route("/log/upload", r -> part(r, "purchase_image_file") != null ? upload(r) : PayRoutes.upload(r));
        LocalServer.route("/cm_commonquery/gameList", ServiceRoutes::ticket);
    }

    static AccountServer.Account signed(LocalServer.Request r) {
        return AccountServer.signed(r.param("uid"), r.param("token")) ? AccountServer.byId(r.param("uid")) : null;
    }

    static String signedName(LocalServer.Request r) {
        AccountServer.Account a = signed(r);
        return a == null ? "Please log in." : "User " + a.userId + (a.name == null ? "" : " (" + a.name + ")");
    }

    static LocalServer.Response userCenter(LocalServer.Request r) {
        AccountServer.Account a = signed(r);
        if (a == null) return sessionEnded();
        String body = "<p id=\"user\">" + escape(signedName(r)) + "</p>"
                + "<p id=\"email\">E-mail: " + escape(a.email == null ? "none" : a.email) + "</p>"
                + "<img id=\"avatar\" alt=\"avatar\">"
                + "<script>function setAvatar(link, name) { var i = document.getElementById('avatar'); i.src = link; i.alt = name; }</script>"
                + button("Change avatar", "doUploadImage('setAvatar', 'avatar')")
                + button("Switch account", "GAEA_Logout()") + button("Done", "doFinish()");
        return page(r, "User centre", body);
    }

    static LocalServer.Response sessionEnded() {
        return new LocalServer.Response(403, "text/html; charset=utf-8", "<html><body>Your session has ended: please log in again.</body></html>");
    }

    static LocalServer.Response facebookInvite(LocalServer.Request r) {
        if (signed(r) == null) return sessionEnded();
        String body = "<p id=\"user\">" + escape(signedName(r)) + "</p><p>Invite your Facebook friends to play with role "
                + escape(String.valueOf(r.param("rid"))) + " on server " + escape(String.valueOf(r.param("serverId"))) + ".</p>"
                + button("Done", "doFinish()");
        return page(r, "Invite friends", body);
    }

    static String button(String label, String call) {
        return "<button onclick=\"_script_2_java_." + call + "\">" + label + "</button>";
    }

    static LocalServer.Response page(LocalServer.Request r, String title, String body) {
        String lang = r.param("languageCode") == null ? "" : r.param("languageCode");
        return new LocalServer.Response(200, "text/html; charset=utf-8", "<html lang=\"" + escape(lang) + "\"><head><title>"
                + title + "</title></head><body><h1>" + title + "</h1>" + body + button("Close", "doClose()") + "</body></html>");
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static LocalServer.Response upload(LocalServer.Request r) throws Exception {
        byte[] jpeg = part(r, "purchase_image_file");
        if (jpeg.length < 2 || (jpeg[0] & 0xff) != 0xff || (jpeg[1] & 0xff) != 0xd8) {
            return LocalServer.Response.json(new JSONObject().put("code", "1").put("message", "no JPEG picture").toString());
        }
        String name = md5(jpeg) + ".jpg";
        files.put(name, jpeg);
        JSONObject data = new JSONObject().put("file_link", PublisherServer.BASE + "/files/" + name);
        return LocalServer.Response.json(new JSONObject().put("code", "0").put("message", "ok").put("data", data).toString());
    }

    /** The bytes of a multipart/form-data field, or null. */
    static byte[] part(LocalServer.Request r, String field) {
        String type = r.contentType;
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0 || !type.startsWith("multipart/form-data")) return null;
        String delimiter = "--" + type.substring(b + 9).trim();
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (int at = body.indexOf(delimiter); at >= 0; ) {
            int next = body.indexOf("\r\n" + delimiter, at + delimiter.length());
            int head = body.indexOf("\r\n\r\n", at);
            if (next < 0 || head < 0 || head > next) return null;
            if (body.substring(at, head).contains("name=\"" + field + "\"")) {
                return body.substring(head + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            }
            at = next + 2;
        }
        return null;
    }

    static LocalServer.Response ticket(LocalServer.Request r) throws Exception {
        String raw = r.param("ticket");
        JSONObject t = new JSONObject(raw);
        String appKey = t.optString("app_key");
        String uid = t.optString("uid");
        String secret = appSecrets.get(appKey);
        String cert = md5(appKey + (secret == null ? "" : secret) + uid);
        String sdataRaw = raw.substring(raw.indexOf("\"ticket_sdata\":") + "\"ticket_sdata\":".length(), raw.lastIndexOf('}'));
        int code = 0;
        String msg = "ok";
        JSONObject sdata = new JSONObject();
        Map<String, String> record = new LinkedHashMap<>();
        record.put("uid", uid);
        String password = t.getJSONObject("ticket_sdata").getJSONObject("data").optString("password", null);
        if (password != null) record.put("password", decrypt(password));
        if (secret == null) {
            code = 101;
            msg = "unknown app key";
        } else if (!md5(cert + sdataRaw).equals(t.optString("ticket_sign"))) {
            code = 102;
            msg = "bad ticket sign";
        } else if (password != null && record.get("password") == null) {
            code = 103;
            msg = "password not readable";
        } else {
            JSONArray games = new JSONArray();
            for (String id : PublisherServer.products.keySet()) {
                if (!id.isEmpty()) games.put(id);
            }
            sdata.put("uid", uid).put("games", games);
        }
        record.put("code", String.valueOf(code));
        tickets.add(record);
        System.out.println("ticket server got " + record);
        JSONObject ticket = new JSONObject().put("code", code).put("msg", msg).put("ticket_sdata", sdata)
                .put("ticket_sign", md5(cert + sdata + code + msg));
        return LocalServer.Response.json(new JSONObject().put("ticket", ticket).toString());
    }

    /** The text of a Base64 RSA/ECB/PKCS1Padding ciphertext, decrypted with the server's private key; null if it can't be. */
    static String decrypt(String base64) {
        try {
            String pem = new String(Files.readAllBytes(Paths.get("stubs/localserver/rsa_private_key.pem")), StandardCharsets.US_ASCII);
            byte[] der = Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der)));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    static String md5(String s) throws Exception {
        return md5(s.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] b) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(b)));
    }
}
