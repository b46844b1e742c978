// Stand-in for the GATA analytics agent's server (config, ping IP list, event upload). Not rebuilt:
// routes on the local server stand-in, listening on 127.0.0.1:18086, where the agent's GATA_HOST
// setting (manifest meta-data) points. It keeps a config per app id (a test may change it), answers
// the IP list with this machine only, and keeps and prints every upload (its event rows) it receives.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GataServer {
    public static final int PORT = 18086;
    private static final Map<String, JsonObject> configs = new ConcurrentHashMap<>();
    /** Every upload received (its rows), in order of arrival. */
    public static final List<JsonArray> uploads = new CopyOnWriteArrayList<>();

    private GataServer() {
    }

    public static void start() throws IOException {
        LocalServer.route("/apimob/config", GataServer::answerConfig);
        LocalServer.route("/apimob/detectIpList", GataServer::answerIpList);
        LocalServer.route("/apimob/upload", GataServer::answerUpload);
        LocalServer.start(PORT);
    }

    /** The config kept for an app id (the defaults until changed). */
    public static JsonObject config(String appId) {
        return configs.computeIfAbsent(appId, id -> {
            JsonObject c = new JsonObject();
            c.addProperty("upload_interval", 1);
            c.addProperty("upload_all_interval", 60);
            c.addProperty("net_ping_interval", 3);
            c.addProperty("net_ping_timeout", 2);
            c.addProperty("msg_expire", 720);
            c.addProperty("post_limit", 20);
            c.addProperty("auto_update", false);
            c.add("block_data_type", new JsonArray());
            return c;
        });
    }

    private static LocalServer.Response refuse(String why) {
        return new LocalServer.Response(400, "application/json; charset=utf-8", "{\"code\":1,\"msg\":\"" + why + "\"}");
    }

    private static LocalServer.Response answerConfig(LocalServer.Request r) {
        String appId = r.param("appId");
        if (appId == null || appId.isEmpty()) return refuse("no appId");
        return LocalServer.Response.json(config(appId).toString());
    }

    private static LocalServer.Response answerIpList(LocalServer.Request r) {
        if (r.param("appId") == null || r.param("appId").isEmpty()) return refuse("no appId");
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        JsonArray ips = new JsonArray();
        ips.add("127.0.0.1");
        answer.add("data", ips);
        return LocalServer.Response.json(answer.toString());
    }

    private static LocalServer.Response answerUpload(LocalServer.Request r) {
        JsonArray rows;
        try {
            rows = JsonParser.parseString(r.param("content")).getAsJsonArray();
        } catch (RuntimeException e) {
            return refuse("content is not a JSON array");
        }
        for (JsonElement row : rows) {
            if (!row.isJsonObject() || !row.getAsJsonObject().has("dataType")) return refuse("row without dataType");
        }
        uploads.add(rows);
        System.out.println("GATA server got " + rows);
        return LocalServer.Response.json("{\"code\":0,\"count\":" + rows.size() + "}");
    }
}
