/*
 * STAND-IN. Not the real service: a small local replacement, used because the app's real backend
 * and locales server can't be reached here.
 *
 * It stands in for
 *  - the app's backend: the four calls of NetworkService
 *    (src/main/java/fun/evvevel/memes/network/NetworkService.kt): POST /apifa/add_payment,
 *    POST /payments/verify_play_in_app, POST /payments/huawei_callback/ and GET /oauth/gu;
 *  - the locales server that TranslateManager.loadLanguage reads:
 *    GET /prod/output/bases/fm/<lang>.json, served from stubs/resources/locales/<lang>.json.
 *
 * It listens on 127.0.0.1 only and does the real work in memory: orders are recorded per session
 * and product, verification checks the purchase data against the recorded order (once per order),
 * sessions are stable per device id. Every request is logged (see requests()).
 */
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final Pattern LOCALE_PATH = Pattern.compile("/prod/output/bases/fm/([^/]*)\\.json");

    private static final class Order {
        final String sid;
        final String productId;
        boolean verified;

        Order(String sid, String productId) {
            this.sid = sid;
            this.productId = productId;
        }
    }

    private final HttpServer server;
    private final List<String> log = new ArrayList<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>(); // device id -> session number
    private int nextOrder = 1;

    private BackendServer(HttpServer server) {
        this.server = server;
    }

    /** Binds 127.0.0.1:port (0 = any free port) and starts serving on daemon threads. */
    public static BackendServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        BackendServer backend = new BackendServer(http);
        http.createContext("/", backend::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        return backend;
    }

    /** "http://127.0.0.1:<port>", no trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** A copy of the requests so far, in order: "METHOD /path?query[ form-body]". */
    public List<String> requests() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (log) {
                log.add(method + " " + path + (query == null ? "" : "?" + query)
                        + ("POST".equals(method) ? " " + body : ""));
            }
            Matcher locale = LOCALE_PATH.matcher(path);
            if ("POST".equals(method) && path.equals("/apifa/add_payment")) {
                json(ex, 200, addPayment(form(body)));
            } else if ("POST".equals(method) && (path.equals("/payments/verify_play_in_app")
                    || path.equals("/payments/huawei_callback/"))) {
                // Play and Huawei verification share one check and always answer status 200, with
                // verify 1 or 0; no signature field is read.
                json(ex, 200, Map.of("verify", verify(form(body)) ? 1 : 0));
            } else if ("GET".equals(method) && path.equals("/oauth/gu")) {
                json(ex, 200, session(form(query)));
            } else if ("GET".equals(method) && locale.matches()) {
                byte[] file = localeFile(locale.group(1));
                if (file == null) json(ex, 404, Map.of("error", "not found"));
                else send(ex, 200, file);
            } else {
                json(ex, 404, Map.of("error", "not found"));
            }
        } catch (IllegalArgumentException e) { // malformed %-escape in a form or query
            json(ex, 400, Map.of("error", "bad request"));
        } finally {
            ex.close();
        }
    }

    private Map<String, Object> addPayment(Map<String, String> f) {
        String sid = f.get("sid");
        String productId = f.get("product_id");
        if (sid == null || sid.isBlank()) return Map.of("error", "no session");
        if (productId == null) return Map.of("error", "no product");
        synchronized (orders) {
            // Order ids count up from ord-1 across all sessions and are never reused while the
            // server runs.
            String id = "ord-" + nextOrder++;
            orders.put(id, new Order(sid, productId));
            return Map.of("result", id);
        }
    }

    private boolean verify(Map<String, String> f) {
        String productId;
        try {
            JsonNode data = JSON.readTree(f.getOrDefault("data", ""));
            JsonNode p = data == null ? null : data.get("productId");
            if (p == null || !p.isTextual()) return false;
            productId = p.asText();
        } catch (IOException e) {
            return false;
        }
        synchronized (orders) {
            Order order = orders.get(f.get("oid"));
            if (order == null || order.verified || !order.productId.equals(productId)) return false;
            if (order.sid != null && !order.sid.isEmpty() && !order.sid.equals(f.get("sid"))) return false;
            order.verified = true;
            return true;
        }
    }

    private Map<String, Object> session(Map<String, String> q) {
        String did = q.get("did");
        if (did == null) return Map.of("error", "no device id");
        int n;
        synchronized (sessions) {
            // Devices are numbered in order of first call: the first did gets sess-1 and userid
            // 1001, the next new one sess-2, and a repeated did keeps its number.
            n = sessions.computeIfAbsent(did, d -> sessions.size() + 1);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("sid", "sess-" + n);
        result.put("session_id", "sess-" + n);
        result.put("userid", String.valueOf(1000 + n));
        return Map.of("result", result);
    }

    private static byte[] localeFile(String lang) throws IOException {
        // Only two or three lowercase letters are looked up, so a name such as .. never reaches
        // the resource lookup and gets a 404.
        if (!lang.matches("[a-z]{2,3}")) return null;
        try (InputStream in = BackendServer.class.getResourceAsStream("/locales/" + lang + ".json")) {
            return in == null ? null : in.readAllBytes();
        }
    }

    /** Decodes an application/x-www-form-urlencoded string (also used for query strings). */
    private static Map<String, String> form(String s) {
        Map<String, String> out = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return out;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            // The first value of a repeated key wins, so a=1&a=2 gives a=1; a pair without = maps
            // its key to an empty string.
            out.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static void json(HttpExchange ex, int status, Object value) throws IOException {
        send(ex, status, JSON.writeValueAsBytes(value));
    }

    private static void send(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
