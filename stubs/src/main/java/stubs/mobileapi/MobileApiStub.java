// Stand-in for the mobile API (the server behind MOBILE_API_URL). It serves the two calls the
// SeoShop import tasks make: GET /system/importProductReview (queue a review import for an app)
// and POST /ecom/lsd/sab/process (process an app's global smart app banner). Every accepted call
// is kept in memory, and each answer is the API's envelope {"error":{"code":..,"message":..}}.
package stubs.mobileapi;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MobileApiStub {

    private static final ObjectMapper mapper = new ObjectMapper();

    private final HttpServer server;

    /** Review imports asked for: appKey, lang, executeUser. */
    private final List<Map<String, String>> reviewImports = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    /** Banner process requests received: the JSON body (appKey, appType, ...). */
    private final List<Map<String, Object>> bannerRequests = Collections.synchronizedList(new ArrayList<Map<String, Object>>());

    private MobileApiStub(HttpServer server) {
        this.server = server;
    }

    /** Starts on 127.0.0.1 at a free port. */
    public static MobileApiStub start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        MobileApiStub stub = new MobileApiStub(server);
        server.createContext("/system/importProductReview", stub::importProductReview);
        server.createContext("/ecom/lsd/sab/process", stub::processSmartAppBanner);
        server.start();
        return stub;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public List<Map<String, String>> getReviewImports() {
        return new ArrayList<>(reviewImports);
    }

    public List<Map<String, Object>> getBannerRequests() {
        return new ArrayList<>(bannerRequests);
    }

    private void importProductReview(HttpExchange ex) throws IOException {
        if (!"GET".equals(ex.getRequestMethod())) {
            answer(ex, 405, "Method not allowed");
            return;
        }
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        String appKey = query.get("appKey");
        if (appKey == null || appKey.isEmpty()) {
            answer(ex, 400, "appKey is required");
            return;
        }
        reviewImports.add(query);
        answer(ex, 200, "Review import started for app " + appKey + " (" + query.get("lang") + ")");
    }

    @SuppressWarnings("unchecked")
    private void processSmartAppBanner(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            answer(ex, 405, "Method not allowed");
            return;
        }
        Map<String, Object> body;
        try {
            body = mapper.readValue(ex.getRequestBody(), Map.class);
        } catch (IOException e) {
            answer(ex, 400, "Invalid JSON body");
            return;
        }
        Object appKey = body == null ? null : body.get("appKey");
        if (appKey == null || appKey.toString().isEmpty() || body.get("appType") == null) {
            answer(ex, 400, "appKey and appType are required");
            return;
        }
        bannerRequests.add(body);
        answer(ex, 200, "Smart app banner processed for app " + appKey + " (type " + body.get("appType") + ")");
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        if (rawQuery == null) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    private static void answer(HttpExchange ex, int status, String message) throws IOException {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("code", status == 200 ? 0 : status);
        error.put("message", message);
        byte[] bytes = mapper.writeValueAsBytes(Collections.singletonMap("error", error));
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
