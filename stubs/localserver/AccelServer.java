// Stand-in for the accelerator's servers (not rebuilt): the node list server, which answers the
// version of its list (GET /nodes/get/version) and the list itself as "name,ip" lines
// (GET /nodes/nodelist), and the stats server, which takes the user-action uploads as JSON
// (POST /stats/sdkAction) and keeps them. Requests must carry the signature the app computes
// (key = MD5 hex of the request key and the timestamp). The list's version is computed from its
// content, so it changes when the list does. The nodes it serves are loopback addresses.
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public final class AccelServer {
    public static final int PORT = 18085;
    /** The signing key of the app's requests (HttpUtils.REQUEST_KEY). */
    private static final String REQUEST_KEY = "REQUEST_KEY_PLACEHOLDER";

    /** The node list served, one "name,ip" line a node. */
    private static String nodeList;
    /** Every accepted upload, as received. */
    public static final List<JsonObject> uploads = new ArrayList<>();

    private AccelServer() {
    }

    public static void start() throws Exception {
        if (nodeList == null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 1; i <= 60; i++) sb.append("L").append(i).append(",127.0.85.").append(i).append('\n');
            setNodes(sb.toString());
        }
        LocalServer.route("/nodes/get/version", r -> signed(r) ? LocalServer.Response.json("{\"NodeList\":" + version() + "}") : refused());
        LocalServer.route("/nodes/nodelist", r -> signed(r) ? LocalServer.Response.text(nodeList()) : refused());
        LocalServer.route("/stats/sdkAction", AccelServer::upload);
        LocalServer.start(PORT);
    }

    /** Replaces the node list served ("name,ip" lines). */
    public static synchronized void setNodes(String lines) {
        nodeList = lines;
    }

    public static synchronized String nodeList() {
        return nodeList;
    }

    public static synchronized long version() {
        return nodeList.hashCode() & 0x7fffffffL;
    }

    private static LocalServer.Response upload(LocalServer.Request r) throws Exception {
        if (!signed(r)) return refused();
        JsonElement body = JsonParser.parseString(r.text());
        if (!body.isJsonObject() || !body.getAsJsonObject().has("guid") || !body.getAsJsonObject().has("list")
                || !body.getAsJsonObject().get("list").isJsonArray()) {
            return new LocalServer.Response(400, "text/plain", "not an upload");
        }
        JsonObject upload = body.getAsJsonObject();
        synchronized (uploads) {
            uploads.add(upload);
        }
        System.out.println("accelerator stats server got " + upload);
        return LocalServer.Response.json("{\"result\":0,\"count\":" + upload.getAsJsonArray("list").size() + "}");
    }

    private static boolean signed(LocalServer.Request r) throws Exception {
        String timestamp = r.param("timestamp");
        if (timestamp == null || r.param("key") == null) return false;
        byte[] md5 = MessageDigest.getInstance("MD5").digest((REQUEST_KEY + timestamp).getBytes(StandardCharsets.UTF_8));
        return r.param("key").equals(String.format("%032x", new BigInteger(1, md5)));
    }

    private static LocalServer.Response refused() {
        return new LocalServer.Response(403, "text/plain", "bad signature");
    }
}
