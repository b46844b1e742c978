// Stand-in for the outside servers the app talks to (the publisher's server, the analytics
// upload server, the accelerator's node list and stats servers, the sign-in endpoints). They
// are not rebuilt: this is one small HTTP server on 127.0.0.1 that keeps state and computes each
// answer from the request. Each area registers its routes (path prefixes) and the port that its
// settings (manifest meta-data) name; start() listens on that port, on 127.0.0.1 only.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class LocalServer {
    /** One request as the routes see it. */
    public static final class Request {
        public String method, path, contentType;
        public com.sun.net.httpserver.Headers headers;
        public final Map<String, String> params = new LinkedHashMap<>();
        public byte[] body;

        public String param(String name) {
            return params.get(name);
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** An answer: status, content type and body. */
    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Response(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body.getBytes(StandardCharsets.UTF_8);
        }

        public static Response json(String body) {
            return new Response(200, "application/json; charset=utf-8", body);
        }

        public static Response text(String body) {
            return new Response(200, "text/plain; charset=utf-8", body);
        }
    }

    public interface Route {
        Response answer(Request request) throws Exception;
    }

    private static final Map<String, Route> routes = new ConcurrentHashMap<>();
    private static final Map<Integer, HttpServer> servers = new ConcurrentHashMap<>();
    /** Set by a console: a port that another console on this machine already serves is used as it is. */
    public static boolean useServed;

    private LocalServer() {
    }

    /** Routes a path prefix (the longest registered prefix of a request's path wins). */
    public static void route(String pathPrefix, Route route) {
        routes.put(pathPrefix, route);
    }

    /** Listens on 127.0.0.1:port unless it already does; a port another run holds is waited for (tests) or used (useServed). */
    public static synchronized void start(int port) throws IOException {
        if (servers.containsKey(port)) return;
        HttpServer server = null;
        // Another run on this machine may hold the port for a while: wait for it (up to 3 minutes).
        for (long end = System.nanoTime() + 180_000_000_000L; server == null; ) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            } catch (java.net.BindException e) {
                if (useServed) {
                    System.out.println("local server: 127.0.0.1:" + port + " is served by another console, used as it is");
                    return;
                }
                if (System.nanoTime() > end) throw e;
                try {
                    Thread.sleep(250);
                } catch (InterruptedException interrupted) {
                    throw e;
                }
            }
        }
        server.createContext("/", LocalServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        servers.put(port, server);
    }

    public static synchronized void stop() {
        for (HttpServer server : servers.values()) server.stop(0);
        servers.clear();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = read(exchange);
            Route route = null;
            String best = null;
            for (Map.Entry<String, Route> e : routes.entrySet()) {
                if (request.path.startsWith(e.getKey()) && (best == null || e.getKey().length() > best.length())) {
                    best = e.getKey();
                    route = e.getValue();
                }
            }
            response = route == null ? new Response(404, "text/plain", "no route " + request.path) : route.answer(request);
        } catch (Exception e) {
            response = new Response(500, "text/plain", String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    private static Request read(HttpExchange exchange) throws IOException {
        Request r = new Request();
        r.method = exchange.getRequestMethod();
        r.path = exchange.getRequestURI().getPath();
        r.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        r.headers = exchange.getRequestHeaders();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(buf);
        }
        r.body = buf.toByteArray();
        parse(exchange.getRequestURI().getRawQuery(), r.params);
        if (r.contentType != null && r.contentType.startsWith("application/x-www-form-urlencoded")) {
            parse(r.text(), r.params);
        }
        return r;
    }

    /** Adds the pairs of a URL-encoded query or form to the map. */
    public static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }
}
