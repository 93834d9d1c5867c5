// Stand-in for a Magento shop with the japi plug-in, from an in-memory store.
package stubs.magento;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * Stand-in for a Magento shop with the japi plug-in: serves the /japi/rest_* and /jpwa/rest/* paths
 * that the 003_magentorest client calls, from an in-memory store seeded from magento-seed.json
 * (stores, categories, products of the simple/configurable/bundle/grouped kinds with reviews,
 * customers with addresses and orders, countries and regions, CMS pages, coupons, settings, hooks).
 * It issues and checks session ids (SID), session tokens ("token") and customer/refresh tokens
 * (Authorization), keeps a cart per session, a wishlist per customer and the orders placed through
 * checkout. Errors come as {"errorCode","errorMessage"} (HTTP 200) or, from 400 on, as
 * {"messages":{"error":[{"code","message"}]}}.
 *
 * Usage in a test:
 *   MagentoJapiStub shop = MagentoJapiStub.start();          // 127.0.0.1, free port, default seed
 *   SessionData s = new MagentoRestfulImp().initSessionID(shop.url(), MagentoJapiStub.API_USER,
 *           MagentoJapiStub.API_KEY, 1);                      // SID is used while ConversationState has no token
 *   shop.add("customers", "{...}");                          // seed more
 *   shop.expireSession(s.getSession_id());                   // next call answers 520 "Session expired"
 *   shop.calls("/japi/rest_mage/getSession");                // how often a path was called
 *   shop.stop();
 * A customer_token from login or /japi/rest_mage/token, put in ConversationState as the Magento token,
 * is taken as Authorization in place of the SID; its refresh_token renews it. A repeated parameter
 * counts with its last value, as PHP reads it (the client sends store_id twice).
 * Seeded: store 1 (default) and 2 (nl, no active categories), customer jane@example.com / secret123,
 * products 1 Tee, 2 Mug (simple), 3 Hoodie (configurable: attribute 92 = 15 Red -> 31, 16 Blue -> 32),
 * 4 Starter kit (bundle: option 1 = selection 11 or 12, option 2 = selection 21), 5 Tea set (grouped 1, 2),
 * coupon SAVE10 (10 %), shipping flatrate_flatrate (5.00) and freeshipping_freeshipping (from 50.00),
 * payment checkmo and paypal_standard (online).
 */
public class MagentoJapiStub {
    public static final String API_USER = "apiuser";
    public static final String API_KEY = "apikey";

    private static final Set<String> RESERVED = new HashSet<>(Arrays.asList("token", "store_id", "SID", "compact",
            "customer_group", "visibility", "type_id", "category_id", "cat", "limit", "p", "order", "dir", "q", "code",
            "value", "ids", "product_ids", "group_id", "vendor_id", "version"));

    private final ObjectMapper json = new ObjectMapper();
    private final ObjectNode data;
    private final Map<String, Sess> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> bearer = new ConcurrentHashMap<>();
    private final Map<String, String> refresh = new ConcurrentHashMap<>();
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;
    private int seq = 5000;

    static class Sess {
        String sid, token;
        int storeId;
        Integer customerId;
        boolean expired;
        ObjectNode cart;
    }

    static class Fail extends RuntimeException {
        final int status, code;

        Fail(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** One request: path without trailing slashes, query and form (or JSON) parameters, session. */
    class Req {
        String method, path;
        Map<String, List<String>> p = new LinkedHashMap<>();
        JsonNode body;
        Sess s;
        HttpExchange ex;

        /** As PHP reads a repeated field: the last value wins. */
        String get(String k) {
            List<String> v = p.get(k);
            return v == null || v.isEmpty() ? null : v.get(v.size() - 1);
        }

        double num(String k, double def) {
            String v = get(k);
            return v == null || v.isEmpty() ? def : Double.parseDouble(v);
        }

        /** PHP array fields: prefix[key], prefix[key][] and prefix[key][n] -> key -> values. */
        Map<String, List<String>> arr(String prefix) {
            Map<String, List<String>> out = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> e : p.entrySet()) {
                String k = e.getKey();
                if (!k.startsWith(prefix + "[")) continue;
                int end = k.indexOf(']', prefix.length());
                if (end < 0) continue;
                String key = k.substring(prefix.length() + 1, end);
                String rest = k.substring(end + 1);
                if (rest.length() > 0 && !rest.equals("[]") && !rest.matches("\\[\\d+\\]")) key = key + rest;
                List<String> list = out.get(key);
                if (list == null) out.put(key, list = new ArrayList<>());
                list.addAll(e.getValue());
            }
            return out;
        }
    }

    private MagentoJapiStub(ObjectNode data) {
        this.data = data;
    }

    /** Starts on 127.0.0.1 on a free port with the default seed (magento-seed.json). */
    public static MagentoJapiStub start() {
        return start("/magento-seed.json");
    }

    public static MagentoJapiStub start(String seedResource) {
        try (InputStream in = MagentoJapiStub.class.getResourceAsStream(seedResource)) {
            MagentoJapiStub stub = new MagentoJapiStub((ObjectNode) new ObjectMapper().readTree(in));
            stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            stub.server.createContext("/", stub::handle);
            stub.server.start();
            return stub;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Appends one JSON object to a seeded list, e.g. add("customers", "{...}"). */
    public synchronized ObjectNode add(String list, String objectJson) {
        try {
            ObjectNode o = (ObjectNode) json.readTree(objectJson);
            data.withArray(list).add(o);
            return o;
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void expireSession(String sid) {
        Sess s = sessions.get(sid);
        if (s != null) s.expired = true;
    }

    public int calls(String path) {
        synchronized (calls) {
            return Collections.frequency(calls, path);
        }
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonNode out;
        List<String> cookies = new ArrayList<>();
        try {
            Req r = parse(ex);
            calls.add(r.path);
            synchronized (this) {
                out = route(r, cookies);
            }
        } catch (Fail f) {
            status = f.status;
            if (f.status == 200) {
                out = o().put("errorCode", f.code).put("errorMessage", f.getMessage());
            } else {
                ObjectNode err = o();
                err.putObject("messages").putArray("error").addObject().put("code", f.code).put("message", f.getMessage());
                out = err;
            }
        } catch (Exception e) {
            status = 500;
            ObjectNode err = o();
            err.putObject("messages").putArray("error").addObject().put("code", 500).put("message", String.valueOf(e));
            out = err;
        }
        byte[] bytes = json.writeValueAsBytes(out);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        for (String c : cookies) ex.getResponseHeaders().add("Set-Cookie", c);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.ex = ex;
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath().replaceAll("/+$", "");
        decode(ex.getRequestURI().getRawQuery(), r.p);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        }
        String body = new String(buf.toByteArray(), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) r.body = json.readTree(body);
        else decode(body, r.p);
        return r;
    }

    private static void decode(String raw, Map<String, List<String>> into) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            List<String> list = into.get(k);
            if (list == null) into.put(k, list = new ArrayList<>());
            list.add(v);
        }
    }

    // ------------------------------------------------------------------ routing

    private JsonNode route(Req r, List<String> cookies) {
        String p = r.path;
        switch (p) {
            case "/japi/rest_mage/getSession":
                return newSession(r, cookies);
            case "/japi/rest_mage/token":
                checkApiUser(r);
                return issueTokens(newSess(store(r)), o());
            case "/japi/rest_mage/refreshToken": {
                String sid = refresh.remove(String.valueOf(r.ex.getRequestHeaders().getFirst("Authorization")));
                if (sid == null || !sessions.containsKey(sid)) throw new Fail(401, 401, "Invalid refresh token");
                bearer.values().remove(sid);
                return issueTokens(sessions.get(sid), o());
            }
            case "/japi/rest_mage/getPluginVersion":
                return o().put("result", data.path("info").path("plugin_version").asText());
            case "/japi/rest_mage/getRedirectUrl": {
                String sid = bearer.get(String.valueOf(r.ex.getRequestHeaders().getFirst("Authorization")));
                if (sid == null) throw new Fail(401, 401, "Unauthorized request");
                String target = r.get("url");
                return o().put("url", target + (target.contains("?") ? "&" : "?") + "SID=" + sid);
            }
        }
        r.s = session(r);
        String sent = r.get("token");
        boolean byBearer = bearer.containsKey(String.valueOf(r.ex.getRequestHeaders().getFirst("Authorization")));
        if (!byBearer && sent != null && !sent.isEmpty() && !sent.equals(r.s.token)) throw new Fail(200, 521, "Invalid token");
        if (p.startsWith("/jpwa/rest/")) return pwa(r);
        String[] parts = p.split("/");
        String group = parts.length > 2 ? parts[2] : "", call = parts.length > 3 ? parts[3] : "";
        switch (group) {
            case "rest_mage":
                return mage(r, call);
            case "rest_cms":
                return env(r).set("pages", filterNode(data.path("cms_pages"), "is_active", "1"));
            case "rest_vendor":
                return env(r).set("vendors", data.path("vendors"));
            case "rest_catalog":
            case "rest_product":
                return catalog(r, call);
            case "rest_customer":
                return customer(r, call, cookies);
            case "rest_cart":
            case "rest_coupon":
            case "rest_checkout":
                return cart(r, call);
            case "rest_wishlist":
                return wishlist(r, call);
            case "rest_hook":
                return hooks(r, call);
        }
        throw new Fail(404, 404, "No route for " + p);
    }

    private Sess session(Req r) {
        String auth = r.ex.getRequestHeaders().getFirst("Authorization");
        String sid = auth != null ? bearer.get(auth) : null;
        if (sid == null) sid = r.get("SID");
        Sess s = sid == null ? null : sessions.get(sid);
        if (s == null || s.expired) throw new Fail(200, 520, "Session expired");
        return s;
    }

    private ObjectNode env(Req r) {
        return o().put("token", r.s.token);
    }

    private void checkApiUser(Req r) {
        JsonNode api = data.path("api");
        if (!api.path("user").asText().equals(r.get("api_user")) || !api.path("key").asText().equals(r.get("api_key")))
            throw new Fail(401, 401, "Unauthorized request: invalid api user or key");
    }

    private Sess newSess(int storeId) {
        Sess s = new Sess();
        s.sid = UUID.randomUUID().toString().replace("-", "");
        s.token = UUID.randomUUID().toString().replace("-", "");
        s.storeId = storeId;
        sessions.put(s.sid, s);
        return s;
    }

    private int store(Req r) {
        int id = (int) r.num("store_id", 1);
        if (findBy(data.path("stores"), "store_id", String.valueOf(id)) == null) throw new Fail(404, 404, "Store not found");
        return id;
    }

    private JsonNode newSession(Req r, List<String> cookies) {
        checkApiUser(r);
        Sess s = newSess(store(r));
        cookies.add(frontendCookie(s));
        return o().put("session_id", s.sid).put("token", s.token);
    }

    private static String frontendCookie(Sess s) {
        // The frontend cookie here always gets a fixed expiry in the year 2100, whereas Magento
        // sets the cookie lifetime from its session cookie configuration.
        return "frontend=" + s.sid + "; expires=Fri, 01-Jan-2100 00:00:00 GMT; path=/; HttpOnly";
    }

    private ObjectNode issueTokens(Sess s, ObjectNode out) {
        String t = UUID.randomUUID().toString(), rt = UUID.randomUUID().toString();
        bearer.put(t, s.sid);
        refresh.put(rt, s.sid);
        return out.put("customer_token", t).put("refresh_token", rt);
    }

    // ------------------------------------------------------------------ shop, settings, hooks, pwa

    private JsonNode mage(Req r, String call) {
        String store = String.valueOf((int) r.num("store_id", r.s.storeId));
        switch (call) {
            case "getMagentoInfo":
                return env(r).put("magento_version", data.path("info").path("magento_version").asText())
                        .put("magento_edition", data.path("info").path("magento_edition").asText());
            case "store":
                if ("PUT".equals(r.method) && "set_current_store".equals(r.get("option"))) r.s.storeId = store(r);
                ObjectNode out = env(r);
                out.set("current", findBy(data.path("stores"), "store_id", String.valueOf(r.s.storeId)));
                return out.set("list", data.path("stores"));
            case "getConfigInfo":
                return env(r).setAll((ObjectNode) data.path("config").path(store));
            case "getDirectoryCountryList": {
                ArrayNode list = json.createArrayNode();
                for (JsonNode c : data.path("countries")) list.add(((ObjectNode) c.deepCopy()).without("regions"));
                return env(r).set("countries", list);
            }
            case "getDirectoryRegionList": {
                JsonNode c = findBy(data.path("countries"), "country_id", r.get("country_code"));
                return env(r).set("regions", c == null ? json.createArrayNode() : c.path("regions"));
            }
            case "socialLogin":
                return env(r).set("services", data.path("social_login"));
            case "parseUrl": {
                String key = urlKey(r.get("url"));
                JsonNode prod = findBy(data.path("products"), "url_key", key);
                if (prod != null) return env(r).put("type", "product").put("id", prod.path("product_id").asInt());
                JsonNode cat = findCategory(data.path("categories"), "url_key", key);
                if (cat != null) return env(r).put("type", "category").put("id", cat.path("category_id").asInt());
                throw new Fail(404, 404, "No route found for " + r.get("url"));
            }
            case "getSettings":
                return env(r).setAll(data.with("settings").with(store));
            case "saveSettings":
                try {
                    merge(data.with("settings").with(store), (ObjectNode) json.readTree(r.get("data")));
                } catch (IOException e) {
                    throw new Fail(400, 400, "Invalid settings data");
                }
                return env(r).put("success", true);
            case "getSettingAttributes":
                return env(r).set("attributes", data.path("attributes"));
            case "getShippingAndPaymentMethods":
                return ((ObjectNode) env(r).set("shipping_methods", data.path("shipping_methods")))
                        .set("payment_methods", data.path("payment_methods"));
            case "orders":
                return backOfficeOrders(r);
        }
        throw new Fail(404, 404, "No route for " + r.path);
    }

    private void merge(ObjectNode into, ObjectNode from) {
        Iterator<Map.Entry<String, JsonNode>> it = from.fields();
        while (it.hasNext()) {
            Map.Entry<String, JsonNode> e = it.next();
            if (e.getValue().isObject() && into.path(e.getKey()).isObject())
                merge((ObjectNode) into.get(e.getKey()), (ObjectNode) e.getValue());
            else into.set(e.getKey(), e.getValue());
        }
    }

    private JsonNode hooks(Req r, String call) {
        ArrayNode hooks = data.withArray("hooks");
        switch (call) {
            case "create": {
                if (r.body == null || !r.body.hasNonNull("destination")) throw new Fail(400, 400, "Webhook destination is required");
                ObjectNode h = ((ObjectNode) r.body.deepCopy()).put("hid", String.valueOf(++seq));
                hooks.add(h);
                return env(r).put("hid", h.get("hid").asText());
            }
            case "getHooks":
                return env(r).set("hooks", hooks);
            case "delete":
                if (!removeBy(hooks, "hid", r.get("hook_id"))) throw new Fail(404, 404, "Webhook not found");
                return env(r);
        }
        throw new Fail(404, 404, "No route for " + r.path);
    }

    /** /jpwa/rest/{endpoint|mode|settings}: GET reads the store's object, POST replaces it. */
    private JsonNode pwa(Req r) {
        String kind = r.path.substring("/jpwa/rest/".length());
        ObjectNode perStore = data.with("pwa").with(String.valueOf((int) r.num("store_id", r.s.storeId)));
        if ("POST".equals(r.method)) {
            if (r.body == null || !r.body.isObject()) throw new Fail(400, 400, "Invalid PWA data");
            perStore.set(kind, r.body);
        }
        return perStore.has(kind) ? perStore.get(kind) : o();
    }

    // ------------------------------------------------------------------ catalog

    private JsonNode catalog(Req r, String call) {
        switch (call) {
            case "getCategoryTree":
            case "getCategoryTreeV2": {
                JsonNode store = findBy(data.path("stores"), "store_id", String.valueOf((int) r.num("store_id", r.s.storeId)));
                JsonNode root = findCategory(data.path("categories"), "category_id", store.path("root_category_id").asText());
                ArrayNode tree = activeTree(root == null ? json.createArrayNode() : root.path("children"), (int) r.num("max_tree_depth", 10));
                if (tree.size() == 0) throw new Fail(200, 500, "No active categories found");
                return env(r).set("categories", tree);
            }
            case "searchTerms": {
                ArrayNode out = json.createArrayNode();
                String q = r.get("q") == null ? "" : r.get("q").toLowerCase();
                for (JsonNode t : data.path("search_terms")) if (t.asText().toLowerCase().startsWith(q)) out.add(t);
                return env(r).set("result", out);
            }
            case "getAssignedProducts":
            case "searchProducts":
            case "list":
            case "search":
            case "multi":
            case "listV3":
            case "price":
                return listing(r);
            case "getRelated":
            case "getCrossSell":
            case "getUpSell": {
                String link = call.equals("getRelated") ? "related" : call.equals("getUpSell") ? "upsell" : "crosssell";
                ArrayNode out = json.createArrayNode();
                for (JsonNode id : product(r.get("product_id")).path(link)) out.add(render(product(id.asText())));
                return env(r).set("products", out);
            }
            case "detail":
                return env(r).set("product", render(product(r.get("product_id"))));
            case "getProductId": {
                JsonNode prod = findBy(data.path("products"), "url_key", urlKey(r.get("url")));
                if (prod == null) throw new Fail(404, 404, "Product not found");
                return env(r).set("product", render(prod));
            }
            case "update": {
                ObjectNode prod = product(r.get("product_id"));
                ObjectNode out = render(prod);
                double price = 0;
                for (ObjectNode line : lines(prod, r.num("qty", 1), Sel.of(r), false)) price += line.get("price").asDouble() * line.get("qty").asDouble();
                out.put("final_price", price / r.num("qty", 1));
                return env(r).set("product", out);
            }
            case "getReviewForm": {
                ObjectNode out = env(r);
                out.setAll((ObjectNode) data.path("review_form"));
                return out;
            }
            case "getReviews":
                return reviews(r);
            case "saveReview":
                return saveReview(r);
        }
        throw new Fail(404, 404, "No route for " + r.path);
    }

    /** "http://shop/path/tee.html?x" -> "tee". */
    private static String urlKey(String url) {
        return url.replaceAll("^.*/", "").replaceAll("\\.html.*$", "");
    }

    private ArrayNode activeTree(JsonNode cats, int depth) {
        ArrayNode out = json.createArrayNode();
        if (depth <= 0) return out;
        for (JsonNode c : cats) {
            if (c.path("is_active").asInt(1) != 1) continue;
            ObjectNode copy = ((ObjectNode) c.deepCopy());
            copy.set("children", activeTree(c.path("children"), depth - 1));
            out.add(copy);
        }
        return out;
    }

    private JsonNode findCategory(JsonNode cats, String field, String value) {
        for (JsonNode c : cats) {
            if (c.path(field).asText().equals(value)) return c;
            JsonNode found = findCategory(c.path("children"), field, value);
            if (found != null) return found;
        }
        return null;
    }

    private void categoryIds(JsonNode cat, Set<String> into) {
        into.add(cat.path("category_id").asText());
        for (JsonNode c : cat.path("children")) categoryIds(c, into);
    }

    private JsonNode listing(Req r) {
        List<JsonNode> found = new ArrayList<>();
        String ids = r.get("ids") != null ? r.get("ids") : r.get("product_ids");
        Set<String> idSet = ids == null ? null : new HashSet<>(Arrays.asList(ids.split(",")));
        Set<String> cats = null;
        String catId = r.get("category_id") != null ? r.get("category_id") : r.get("cat");
        if (catId != null) {
            cats = new HashSet<>();
            JsonNode cat = findCategory(data.path("categories"), "category_id", catId);
            if (cat != null) categoryIds(cat, cats);
        }
        String vis = r.get("visibility");
        List<String> types = r.get("type_id") == null ? null : Arrays.asList(r.get("type_id").split(","));
        for (JsonNode prod : data.path("products")) {
            if (idSet != null && !idSet.contains(prod.path("product_id").asText())) continue;
            if (idSet == null && prod.path("visibility").asInt(4) == 1) continue;
            if ("2".equals(vis) && prod.path("visibility").asInt(4) == 3) continue;
            if ("4".equals(vis) && prod.path("visibility").asInt(4) == 2) continue;
            if (types != null && !types.contains(prod.path("type").asText())) continue;
            if (cats != null && !intersects(prod.path("categories"), cats)) continue;
            if (r.get("vendor_id") != null && !r.get("vendor_id").equals(prod.path("vendor_id").asText())) continue;
            if (r.get("code") != null && !String.valueOf(r.get("value")).equals(prod.path(r.get("code")).asText())) continue;
            if (r.get("q") != null && !matches(prod, r.get("q"))) continue;
            boolean ok = true;
            for (String k : r.p.keySet())
                if (!RESERVED.contains(k) && prod.has(k) && !prod.get(k).asText().equals(r.get(k))) ok = false;
            if (ok) found.add(prod);
        }
        final String order = r.get("order");
        if (order != null) {
            Comparator<JsonNode> cmp = (a, b) -> a.path(order).isNumber()
                    ? Double.compare(a.path(order).asDouble(), b.path(order).asDouble())
                    : a.path(order).asText().compareToIgnoreCase(b.path(order).asText());
            found.sort("desc".equals(r.get("dir")) ? cmp.reversed() : cmp);
        }
        int limit = (int) r.num("limit", 20), page = (int) r.num("p", 1);
        ArrayNode products = json.createArrayNode();
        for (JsonNode prod : pageOf(found, limit, page)) products.add(render(prod));
        ObjectNode out = env(r);
        out.set("products", products);
        out.putArray("filters");
        out.putObject("toolbar_info").put("total_num", found.size()).put("current_page_num", page)
                .put("last_page_num", Math.max(1, (found.size() + limit - 1) / limit)).put("current_limit", limit)
                .put("current_order", order == null ? "position" : order)
                .put("current_direction", r.get("dir") == null ? "asc" : r.get("dir"));
        return out;
    }

    private boolean intersects(JsonNode ids, Set<String> set) {
        for (JsonNode id : ids) if (set.contains(id.asText())) return true;
        return false;
    }

    private boolean matches(JsonNode prod, String q) {
        String text = (prod.path("name").asText() + " " + prod.path("sku").asText() + " "
                + prod.path("short_description").asText()).toLowerCase();
        for (String word : q.toLowerCase().split("\\s+")) if (!text.contains(word)) return false;
        return true;
    }

    private ObjectNode product(String id) {
        JsonNode prod = findBy(data.path("products"), "product_id", id);
        if (prod == null) throw new Fail(404, 404, "Product not found");
        return (ObjectNode) prod;
    }

    private ObjectNode render(JsonNode prod) {
        ObjectNode out = ((ObjectNode) prod.deepCopy());
        List<JsonNode> revs = filter(data.path("reviews"), "product_id", prod.path("product_id").asText());
        double sum = 0;
        for (JsonNode rv : revs) sum += rv.path("rating").asDouble();
        out.put("review_enable", true);
        out.putObject("review").put("code", "rating").put("count", revs.size()).put("value", revs.isEmpty() ? 0 : sum / revs.size());
        return out;
    }

    private JsonNode reviews(Req r) {
        String pid = product(r.get("product_id")).path("product_id").asText();
        ArrayNode list = json.createArrayNode();
        double sum = 0;
        for (JsonNode rv : filter(data.path("reviews"), "product_id", pid)) {
            list.add(rv);
            sum += rv.path("rating").asDouble();
        }
        ObjectNode out = env(r);
        out.putArray("overview").addObject().put("id", "1").put("code", "rating").put("title", "Rating")
                .put("selected", list.size() == 0 ? "0" : String.valueOf(sum / list.size()));
        out.set("reviews", list);
        return out.put("review_counter", String.valueOf(list.size()));
    }

    private JsonNode saveReview(Req r) {
        JsonNode form = data.path("review_form");
        if (r.s.customerId == null && !form.path("allow_guest_review").asBoolean())
            throw new Fail(401, 530, "Please login to write a review");
        String pid = product(r.get("product_id")).path("product_id").asText();
        Map<String, List<String>> ratings = r.arr("ratings");
        if (ratings.isEmpty() || r.get("nickname") == null || r.get("detail") == null)
            throw new Fail(400, 400, "Please fill in the rating, nickname and review");
        // The review is stored at once and is returned by getReviews right away, whereas Magento
        // keeps a newly submitted review pending until it is approved.
        ObjectNode rv = data.withArray("reviews").addObject().put("review_id", ++seq).put("product_id", Integer.parseInt(pid))
                .put("nickname", r.get("nickname")).put("title", r.get("title")).put("detail", r.get("detail"))
                .put("rating", Double.parseDouble(ratings.values().iterator().next().get(0))).put("created_at", now());
        for (int i = 1; r.get("PhotoUrl_" + i) != null; i++) rv.withArray("photos").add(r.get("PhotoUrl_" + i));
        return env(r).put("success", "Your review has been accepted.");
    }

    // ------------------------------------------------------------------ customers

    private ObjectNode customerOf(Req r) {
        if (r.s.customerId == null) throw new Fail(401, 530, "Customer not logged in");
        return (ObjectNode) findBy(data.path("customers"), "entity_id", String.valueOf(r.s.customerId));
    }

    private ObjectNode profile(JsonNode c) {
        return ((ObjectNode) c.deepCopy()).without(Arrays.asList("password", "social"));
    }

    private JsonNode customer(Req r, String call, List<String> cookies) {
        switch (call) {
            case "test":
                return env(r).put("t", r.get("t"));
            case "login": {
                JsonNode c = findBy(data.path("customers"), "email", String.valueOf(r.get("login[username]")).toLowerCase());
                // The password is compared as plain text with the seeded "password" field, whereas
                // Magento stores only a password hash and checks the given password against that
                // hash.
                if (c == null || !c.path("password").asText().equals(r.get("login[password]")))
                    throw new Fail(401, 401, "Invalid login or password.");
                if (r.s.customerId != null) throw new Fail(200, 531, "Customer was already login");
                return login(r, c, cookies);
            }
            case "socialLogin": {
                String service = r.get("service"), code = r.get("code") != null ? r.get("code") : r.get("access_token");
                for (JsonNode c : data.path("customers"))
                    if (code != null && code.equals(c.path("social").path(String.valueOf(service)).asText(null))) {
                        r.s.customerId = null;
                        return login(r, c, cookies);
                    }
                throw new Fail(401, 401, "Invalid login: unknown " + service + " account");
            }
            case "logout":
                r.s.customerId = null;
                r.s.cart = null;
                r.s.token = UUID.randomUUID().toString().replace("-", "");
                return env(r).put("status", "success").put("session_id", r.s.sid);
            case "register": {
                String email = String.valueOf(r.get("email")).toLowerCase();
                if (findBy(data.path("customers"), "email", email) != null)
                    throw new Fail(400, 400, "There is already an account with this email address.");
                if (r.get("password") == null || !r.get("password").equals(r.get("confirmation")))
                    throw new Fail(400, 400, "Please make sure your passwords match.");
                ObjectNode c = data.withArray("customers").addObject().put("entity_id", ++seq).put("email", email)
                        .put("firstname", r.get("firstname")).put("middlename", r.get("middlename")).put("lastname", r.get("lastname"))
                        .put("password", r.get("password")).put("group_id", 1).put("created_at", now());
                c.putArray("addresses");
                if ("1".equals(r.get("create_address"))) addAddress(r, c);
                r.s.customerId = c.get("entity_id").asInt();
                return env(r).set("customer", profile(c));
            }
            case "edit": {
                ObjectNode c = customerOf(r);
                if ("1".equals(r.get("change_password"))) {
                    if (!c.path("password").asText().equals(r.get("current_password")))
                        throw new Fail(400, 400, "Invalid current password");
                    if (r.get("password") == null || !r.get("password").equals(r.get("confirmation")))
                        throw new Fail(400, 400, "Please make sure your passwords match.");
                    c.put("password", r.get("password"));
                }
                for (String f : new String[]{"firstname", "middlename", "lastname", "email"})
                    if (r.get(f) != null) c.put(f, f.equals("email") ? r.get(f).toLowerCase() : r.get(f));
                return env(r).set("customer", profile(c));
            }
            case "getCustomer":
                return env(r).set("customer", profile(customerOf(r)));
            case "groups":
                return env(r).set("groups", data.path("customer_groups"));
            case "group": {
                List<JsonNode> all = filter(data.path("customers"), "group_id", r.get("group_id"));
                int size = 20;
                ArrayNode list = json.createArrayNode();
                for (JsonNode c : pageOf(all, size, (long) r.num("p", 1))) list.add(profile(c));
                return ((ObjectNode) env(r).set("customers", list)).put("page_total", (all.size() + size - 1) / size);
            }
            case "address": {
                ObjectNode c = customerOf(r);
                if ("POST".equals(r.method)) addAddress(r, c);
                else {
                    JsonNode a = findBy(c.path("addresses"), "entity_id", r.get("address_id"));
                    if (a == null) throw new Fail(404, 404, "Address not found");
                    if ("DELETE".equals(r.method)) removeBy((ArrayNode) c.get("addresses"), "entity_id", r.get("address_id"));
                    else fillAddress(r, (ObjectNode) a, c);
                }
                return env(r).set("customer", profile(c));
            }
            case "passwordreset": {
                if (findBy(data.path("customers"), "email", String.valueOf(r.get("email")).toLowerCase()) == null) {
                    ObjectNode out = env(r);
                    out.putObject("messages").putArray("error").addObject().put("code", 404).put("type", 1)
                            .put("message", "There is no account with the email " + r.get("email"));
                    return out;
                }
                return env(r);
            }
            case "getCustomerOrderList": {
                ObjectNode out = env(r);
                ArrayNode list = out.putObject("orders").putArray("orders");
                for (JsonNode order : ordersOf(r)) list.add(orderView(order));
                return out;
            }
            case "getCustomerOrderDetails":
                return env(r).set("orders", json.createArrayNode().add(orderView(ownOrder(r))));
            case "orders": {
                ArrayNode list = json.createArrayNode();
                for (JsonNode order : pageOf(ordersOf(r), (long) r.num("limit", 10), (long) r.num("p", 1))) list.add(accountView(order, false));
                return env(r).set("orders", list);
            }
            case "orderDetails":
                return env(r).set("order", accountView(ownOrder(r), true));
        }
        throw new Fail(404, 404, "No route for " + r.path);
    }

    private JsonNode login(Req r, JsonNode c, List<String> cookies) {
        r.s.customerId = c.get("entity_id").asInt();
        cookies.add(frontendCookie(r.s));
        ObjectNode out = env(r).put("session_id", r.s.sid);
        out.set("customer", profile(c));
        return issueTokens(r.s, out);
    }

    private void addAddress(Req r, ObjectNode c) {
        ObjectNode a = o().put("entity_id", ++seq);
        fillAddress(r, a, c);
        c.withArray("addresses").add(a);
    }

    private void fillAddress(Req r, ObjectNode a, ObjectNode c) {
        a.setAll(address(r.arr("address")));
        a.put("firstname", r.get("firstname") != null ? r.get("firstname") : c.path("firstname").asText());
        a.put("lastname", r.get("lastname") != null ? r.get("lastname") : c.path("lastname").asText());
        for (String flag : new String[]{"default_billing", "default_shipping"}) {
            boolean on = "1".equals(r.get(flag)) || "true".equals(r.get(flag));
            if (on) for (JsonNode other : c.path("addresses")) ((ObjectNode) other).put(flag, 0);
            a.put(flag, on ? 1 : 0);
        }
    }

    /** An address from PHP array fields; street[0]/street[1] become street and street2. */
    private ObjectNode address(Map<String, List<String>> f) {
        ObjectNode a = o();
        for (Map.Entry<String, List<String>> e : f.entrySet()) {
            if (e.getKey().equals("street")) {
                a.put("street", e.getValue().get(0));
                if (e.getValue().size() > 1) a.put("street2", e.getValue().get(1));
            } else a.put(e.getKey(), e.getValue().get(0));
        }
        if (a.has("country_id") && findBy(data.path("countries"), "country_id", a.get("country_id").asText()) == null)
            throw new Fail(400, 400, "Invalid country code " + a.get("country_id").asText());
        if (a.has("region_id")) a.put("region_id", a.get("region_id").asInt());
        return a;
    }

    // ------------------------------------------------------------------ orders

    private List<JsonNode> ordersOf(Req r) {
        return filter(data.path("orders"), "customer_id", String.valueOf(customerOf(r).get("entity_id")));
    }

    private JsonNode ownOrder(Req r) {
        JsonNode order = findBy(data.path("orders"), "increment_id", r.get("increment_id"));
        if (order == null || order.path("customer_id").asInt() != customerOf(r).get("entity_id").asInt())
            throw new Fail(404, 404, "Order not found");
        return order;
    }

    /** The Order shape: items keyed by item id. */
    private ObjectNode orderView(JsonNode order) {
        ObjectNode out = (ObjectNode) order.deepCopy();
        ObjectNode items = out.putObject("items");
        for (JsonNode item : order.path("items")) items.set(item.path("item_id").asText(), item);
        return out;
    }

    /** The account (order history) shape: items as a list, labelled totals. */
    private ObjectNode accountView(JsonNode order, boolean details) {
        ObjectNode out = (ObjectNode) order.deepCopy();
        if (!details) return out.without(Arrays.asList("items", "billing_address", "shipping_address"));
        out.put("shipping_title", order.path("shipping_description").asText())
                .put("payment_title", order.path("payment").path("title").asText());
        ArrayNode totals = out.putArray("totals");
        totals.addObject().put("code", "subtotal").put("label", "Subtotal").put("value", order.path("subtotal").asDouble());
        if (order.path("discount_amount").asDouble() != 0)
            totals.addObject().put("code", "discount").put("label", "Discount").put("value", order.path("discount_amount").asDouble());
        totals.addObject().put("code", "shipping").put("label", "Shipping & Handling").put("value", order.path("shipping_amount").asDouble());
        totals.addObject().put("code", "grand_total").put("label", "Grand Total").put("value", order.path("grand_total").asDouble());
        return out;
    }

    private JsonNode backOfficeOrders(Req r) {
        List<String> quotes = r.get("quote_ids") == null ? null : Arrays.asList(r.get("quote_ids").split(","));
        List<JsonNode> found = new ArrayList<>();
        for (JsonNode order : data.path("orders")) {
            if (quotes != null && !quotes.contains(order.path("quote_id").asText())) continue;
            if (r.get("date") != null && order.path("created_at").asText().substring(0, 10).compareTo(r.get("date")) > 0) continue;
            found.add(order);
        }
        ArrayNode list = json.createArrayNode();
        for (JsonNode order : pageOf(found, (long) r.num("limit", 20), (long) r.num("p", 1))) list.add(orderView(order));
        return env(r).set("orders", list);
    }

    // ------------------------------------------------------------------ cart and checkout

    /** Product choices from a request or a stored buy request. */
    static class Sel {
        Map<String, List<String>> superAttribute, bundleOption, bundleQty, superGroup, options;

        /** Each choice by its field name (super_attribute, bundle_option, ...). */
        static Sel of(Function<String, Map<String, List<String>>> field) {
            Sel s = new Sel();
            s.superAttribute = field.apply("super_attribute");
            s.bundleOption = field.apply("bundle_option");
            s.bundleQty = field.apply("bundle_option_qty");
            s.superGroup = field.apply("super_group");
            s.options = field.apply("options");
            return s;
        }

        static Sel of(Req r) {
            return of(r::arr);
        }

        static Sel of(JsonNode buy) {
            return of(k -> map(buy.path(k)));
        }

        static Map<String, List<String>> map(JsonNode n) {
            Map<String, List<String>> m = new LinkedHashMap<>();
            Iterator<Map.Entry<String, JsonNode>> it = n.fields();
            while (it.hasNext()) {
                Map.Entry<String, JsonNode> e = it.next();
                List<String> v = new ArrayList<>();
                if (e.getValue().isArray()) for (JsonNode x : e.getValue()) v.add(x.asText());
                else v.add(e.getValue().asText());
                m.put(e.getKey(), v);
            }
            return m;
        }

        ObjectNode toJson(ObjectMapper json, double qty) {
            ObjectNode buy = json.createObjectNode().put("qty", qty);
            ObjectNode sa = buy.putObject("super_attribute"), bo = buy.putObject("bundle_option"),
                    bq = buy.putObject("bundle_option_qty"), sg = buy.putObject("super_group"), op = buy.putObject("options");
            for (Map.Entry<String, List<String>> e : superAttribute.entrySet()) sa.put(e.getKey(), e.getValue().get(0));
            for (Map.Entry<String, List<String>> e : bundleOption.entrySet()) bo.set(e.getKey(), json.valueToTree(e.getValue()));
            for (Map.Entry<String, List<String>> e : bundleQty.entrySet()) bq.put(e.getKey(), e.getValue().get(0));
            for (Map.Entry<String, List<String>> e : superGroup.entrySet()) sg.put(e.getKey(), e.getValue().get(0));
            for (Map.Entry<String, List<String>> e : options.entrySet()) op.set(e.getKey(), json.valueToTree(e.getValue()));
            return buy;
        }
    }

    /** The cart lines that adding a product with these choices makes (grouped: one per child). */
    private List<ObjectNode> lines(ObjectNode prod, double qty, Sel sel, boolean stock) {
        List<ObjectNode> out = new ArrayList<>();
        String type = prod.path("type").asText();
        if (type.equals("grouped")) {
            for (Map.Entry<String, List<String>> e : sel.superGroup.entrySet()) {
                double q = Double.parseDouble(e.getValue().get(0));
                if (q <= 0) continue;
                if (findBy(prod.path("grouped_items"), "product_id", e.getKey()) == null)
                    throw new Fail(400, 400, "Product " + e.getKey() + " is not part of " + prod.path("name").asText());
                ObjectNode child = product(e.getKey());
                out.add(line(child, child, q, child.path("final_price").asDouble(), Sel.of(k -> new LinkedHashMap<>()), stock));
            }
            if (out.isEmpty()) throw new Fail(400, 400, "Please specify the quantity of product(s).");
            return out;
        }
        if (qty <= 0) throw new Fail(400, 400, "Please specify the quantity of product(s).");
        if (type.equals("configurable")) {
            Set<String> candidates = null;
            for (JsonNode attr : prod.path("configurable_attributes")) {
                List<String> chosen = sel.superAttribute.get(attr.path("attribute_id").asText());
                JsonNode value = chosen == null ? null : findBy(attr.path("values"), "value_index", chosen.get(0));
                if (value == null) throw new Fail(400, 400, "Please specify the product's option(s).");
                Set<String> ids = new HashSet<>();
                for (JsonNode id : value.path("product_ids")) ids.add(id.asText());
                if (candidates == null) candidates = ids;
                else candidates.retainAll(ids);
            }
            if (candidates == null || candidates.isEmpty()) throw new Fail(400, 400, "This product combination is not available.");
            ObjectNode child = product(candidates.iterator().next());
            out.add(line(prod, child, qty, child.path("final_price").asDouble(), sel, stock));
        } else if (type.equals("bundle")) {
            double price = 0;
            for (JsonNode option : prod.path("bundle_items")) {
                List<String> chosen = sel.bundleOption.get(option.path("option_id").asText());
                if (chosen == null || chosen.isEmpty() || chosen.get(0).isEmpty()) {
                    if (option.path("required").asBoolean()) throw new Fail(400, 400, "Please specify product option(s).");
                    continue;
                }
                List<String> optQty = sel.bundleQty.get(option.path("option_id").asText());
                for (String selectionId : chosen) {
                    JsonNode value = findBy(option.path("values"), "selection_id", selectionId);
                    if (value == null) throw new Fail(400, 400, "The required options you selected are not available.");
                    double q = optQty != null ? Double.parseDouble(optQty.get(0)) : value.path("qty").asDouble(1);
                    if (stock) checkStock(product(value.path("product_id").asText()), q * qty);
                    price += value.path("price").asDouble() * q;
                }
            }
            out.add(line(prod, prod, qty, price, sel, false));
        } else {
            out.add(line(prod, prod, qty, prod.path("final_price").asDouble(), sel, stock));
        }
        return out;
    }

    private ObjectNode line(ObjectNode prod, ObjectNode stockOf, double qty, double price, Sel sel, boolean stock) {
        if (stock) checkStock(stockOf, qty);
        ObjectNode line = o().put("product_id", prod.get("product_id").asInt()).put("sku", stockOf.path("sku").asText())
                .put("name", prod.path("name").asText()).put("qty", qty).put("price", price);
        line.set("product", o().put("product_id", prod.get("product_id").asInt()).put("name", prod.path("name").asText())
                .put("sku", stockOf.path("sku").asText()).put("type", prod.path("type").asText())
                .put("price", price).put("final_price", price).put("image", prod.path("image").asText()));
        line.set("buy_request", sel.toJson(json, qty));
        line.put("stock_product_id", stockOf.get("product_id").asInt());
        return line;
    }

    private void checkStock(JsonNode prod, double qty) {
        if (!prod.path("is_in_stock").asBoolean(true) || (prod.has("stock") && qty > prod.get("stock").asDouble()))
            throw new Fail(400, 400, "The requested quantity for \"" + prod.path("name").asText() + "\" is not available.");
    }

    private ObjectNode cartOf(Sess s) {
        if (s.cart == null) {
            s.cart = o().put("entity_id", ++seq).put("store_id", s.storeId).put("is_active", "1").put("created_at", now());
            s.cart.putArray("items");
            s.cart.putObject("addresses");
        }
        return s.cart;
    }

    private void addLines(ObjectNode cart, List<ObjectNode> lines) {
        ArrayNode items = (ArrayNode) cart.get("items");
        for (ObjectNode line : lines) {
            JsonNode same = null;
            for (JsonNode item : items)
                if (item.get("sku").equals(line.get("sku")) && sameChoice(item.get("buy_request"), line.get("buy_request"))) same = item;
            if (same != null) {
                double qty = same.get("qty").asDouble() + line.get("qty").asDouble();
                checkStock(product(same.get("stock_product_id").asText()), qty);
                ((ObjectNode) same).put("qty", qty);
                ((ObjectNode) same.get("buy_request")).put("qty", qty);
            } else items.add(line.put("item_id", ++seq).put("quote_id", cart.get("entity_id").asInt()));
        }
    }

    private static boolean sameChoice(JsonNode a, JsonNode b) {
        return ((ObjectNode) a.deepCopy()).without("qty").equals(((ObjectNode) b.deepCopy()).without("qty"));
    }

    private JsonNode itemOf(ObjectNode cart, String itemId) {
        JsonNode item = findBy(cart.get("items"), "item_id", itemId);
        if (item == null) throw new Fail(400, 400, "The cart item " + itemId + " was not found.");
        return item;
    }

    private JsonNode cart(Req r, String call) {
        ObjectNode cart = cartOf(r.s);
        ArrayNode items = (ArrayNode) cart.get("items");
        switch (call) {
            case "getCart":
                break;
            case "emptyCart":
                items.removeAll();
                cart.remove("coupon_code");
                break;
            case "updateCart":
                if ("DELETE".equals(r.method)) {
                    itemOf(cart, r.get("id"));
                    removeBy(items, "item_id", r.get("id"));
                } else if (r.get("product_id") != null) {
                    addLines(cart, lines(product(r.get("product_id")), r.num("qty", 1), Sel.of(r), true));
                } else {
                    Map<String, List<String>> multi = r.arr("cart");
                    for (Map.Entry<String, List<String>> e : multi.entrySet()) {
                        String id = e.getKey().replace("[qty]", "");
                        double qty = Double.parseDouble(e.getValue().get(0));
                        if ("PUT".equals(r.method)) {
                            JsonNode item = itemOf(cart, id);
                            if (qty <= 0) removeBy(items, "item_id", id);
                            else {
                                checkStock(product(item.get("stock_product_id").asText()), qty);
                                ((ObjectNode) item).put("qty", qty);
                            }
                        } else addLines(cart, lines(product(id), qty, Sel.of(r), true));
                    }
                }
                break;
            case "updateCartItem": {
                JsonNode old = itemOf(cart, r.get("id"));
                List<ObjectNode> replacement = lines(product(r.get("product_id")), r.num("qty", 1), Sel.of(r), true);
                int at = 0;
                while (items.get(at) != old) at++;
                items.remove(at);
                items.insert(at, replacement.get(0).put("item_id", old.get("item_id").asInt()).put("quote_id", cart.get("entity_id").asInt()));
                break;
            }
            case "updateCoupon":
                if ("DELETE".equals(r.method)) cart.remove("coupon_code");
                else {
                    JsonNode coupon = findBy(data.path("coupons"), "coupon_code", r.get("coupon_code"));
                    // This stub checks only that the coupon exists, that is_active is "1" and that
                    // the cart has items. Magento also checks the rule's dates, customer groups,
                    // usage limits and conditions before accepting a code.
                    if (coupon == null || !"1".equals(coupon.path("is_active").asText()) || items.size() == 0)
                        throw new Fail(400, 400, "The coupon code \"" + r.get("coupon_code") + "\" is not valid.");
                    cart.put("coupon_code", coupon.get("coupon_code").asText());
                }
                break;
            case "create": {
                if (!data.path("api").path("key").asText().equals(r.ex.getRequestHeaders().getFirst("Apikey")))
                    throw new Fail(401, 401, "Unauthorized request");
                if (findBy(data.path("coupons"), "coupon_code", r.get("coupon_code")) != null)
                    throw new Fail(400, 400, "Coupon code already exists");
                return data.withArray("coupons").addObject().put("coupon_code", r.get("coupon_code"))
                        .put("simple_action", r.get("simple_action")).put("discount_amount", r.get("discount_amount"))
                        .put("is_active", r.get("is_active"));
            }
            case "updateCartAddresses":
                cartAddresses(r, cart);
                break;
            case "updateShippingMethod":
                cart.put("shipping_method", shippingMethod(cart, r.get("shipping_method")));
                break;
            case "updatePaymentMethod":
                cart.put("payment_method", paymentMethod(r.get("payment_method")));
                break;
            case "collectTotals":
                if ("customer".equals(r.get("checkout_method"))) customerOf(r);
                if (r.get("shipping_method") != null && !r.get("shipping_method").isEmpty())
                    cart.put("shipping_method", shippingMethod(cart, r.get("shipping_method")));
                if (r.get("payment_method") != null && !r.get("payment_method").isEmpty())
                    cart.put("payment_method", paymentMethod(r.get("payment_method")));
                cart.put("checkout_method", r.get("checkout_method")).put("totals_collected_flag", true);
                break;
            case "updateShippingCountry": {
                boolean known = findBy(data.path("countries"), "country_id", r.get("shipping_country")) != null;
                if (known) cart.put("shipping_country", r.get("shipping_country"));
                return env(r).put("success", known);
            }
            case "submitOrder":
                return submitOrder(r, cart);
            case "updateOrder": {
                ObjectNode order = (ObjectNode) findBy(data.path("orders"), "increment_id", r.get("order_id"));
                if (order == null) throw new Fail(404, 404, "Order " + r.get("order_id") + " not found");
                if (findBy(data.path("order_statuses"), "status", r.get("status")) == null)
                    throw new Fail(400, 400, "Unknown order status " + r.get("status"));
                order.put("status", r.get("status")).put("updated_at", now());
                order.with("payment").put("transaction_id", r.get("transaction_id")).put("method", r.get("payment"));
                return env(r).put("success", true).put("order_id", r.get("order_id")).put("status", r.get("status"));
            }
            case "orderStatus":
                return env(r).set("statuses", data.path("order_statuses"));
            default:
                throw new Fail(404, 404, "No route for " + r.path);
        }
        return env(r).set("cart", renderCart(r.s));
    }

    private void cartAddresses(Req r, ObjectNode cart) {
        ObjectNode addresses = (ObjectNode) cart.get("addresses");
        ObjectNode shipping = null, billing = null;
        if (r.get("shipping_address_id") != null) shipping = savedAddress(r, r.get("shipping_address_id"));
        else if (!r.arr("shipping_address").isEmpty()) shipping = address(r.arr("shipping_address"));
        if (r.get("billing_address_id") != null) billing = savedAddress(r, r.get("billing_address_id"));
        else if (!r.arr("billing_address").isEmpty()) billing = address(r.arr("billing_address"));
        if (shipping == null && billing != null && "1".equals(r.get("billing_address[use_for_shipping]"))) shipping = billing.deepCopy();
        if (billing == null && shipping != null && "1".equals(r.get("shipping_address[same_as_billing]"))) billing = shipping.deepCopy();
        for (ObjectNode a : new ObjectNode[]{shipping, billing}) {
            if (a == null) continue;
            a.without(Arrays.asList("same_as_billing", "use_for_shipping", "save_in_address_book", "entity_id"));
            a.put("email", r.get("email"));
            if (!a.hasNonNull("country_id")) throw new Fail(400, 400, "Please enter the country.");
        }
        if (shipping != null) addresses.set("shipping", shipping.put("address_type", "shipping"));
        if (billing != null) addresses.set("billing", billing.put("address_type", "billing"));
        if (r.get("email") != null) cart.put("customer_email", r.get("email"));
        if (shipping != null && cart.has("shipping_method") && !availableShipping(cart).has(cart.get("shipping_method").asText()))
            cart.remove("shipping_method");
    }

    private ObjectNode savedAddress(Req r, String id) {
        JsonNode a = findBy(customerOf(r).path("addresses"), "entity_id", id);
        if (a == null) throw new Fail(404, 404, "Address not found");
        return ((ObjectNode) a.deepCopy()).without(Arrays.asList("default_billing", "default_shipping"));
    }

    private ObjectNode availableShipping(ObjectNode cart) {
        ObjectNode out = o();
        if (!cart.path("addresses").has("shipping")) return out;
        double subtotal = subtotal(cart);
        for (JsonNode m : data.path("shipping_methods"))
            if (subtotal >= m.path("free_from").asDouble(0)) out.set(m.get("code").asText(), m);
        return out;
    }

    private String shippingMethod(ObjectNode cart, String code) {
        if (code == null || !availableShipping(cart).has(code)) throw new Fail(400, 400, "Shipping method is not available.");
        return code;
    }

    private String paymentMethod(String code) {
        if (findBy(data.path("payment_methods"), "code", code) == null)
            throw new Fail(400, 400, "The requested Payment Method is not available.");
        return code;
    }

    private double subtotal(ObjectNode cart) {
        double sum = 0;
        for (JsonNode item : cart.get("items")) sum += item.get("price").asDouble() * item.get("qty").asDouble();
        return round(sum);
    }

    private ObjectNode renderCart(Sess s) {
        ObjectNode cart = cartOf(s).deepCopy();
        double subtotal = subtotal(cart), qty = 0, discount = 0, shipping = 0;
        for (JsonNode item : cart.get("items")) {
            double row = round(item.get("price").asDouble() * item.get("qty").asDouble());
            ((ObjectNode) item).put("row_total", row).put("row_total_incl_tax", row);
            ((ObjectNode) item).without("stock_product_id");
            qty += item.get("qty").asDouble();
        }
        JsonNode coupon = cart.has("coupon_code") ? findBy(data.path("coupons"), "coupon_code", cart.get("coupon_code").asText()) : null;
        if (coupon != null) {
            double amount = coupon.path("discount_amount").asDouble();
            // Any simple_action other than by_percent is taken here as one fixed amount off the
            // whole subtotal, capped at the subtotal. In Magento, by_fixed takes the amount off
            // each item, and only cart_fixed takes it off the whole cart.
            discount = round("by_percent".equals(coupon.path("simple_action").asText()) ? subtotal * amount / 100 : Math.min(amount, subtotal));
        }
        ObjectNode methods = availableShipping(cart);
        if (cart.has("shipping_method")) shipping = methods.path(cart.get("shipping_method").asText()).path("price").asDouble();
        double grand = round(subtotal - discount + shipping);
        JsonNode store = findBy(data.path("stores"), "store_id", String.valueOf(s.storeId));
        // The tax amount is always 0 here, and row_total_incl_tax equals row_total. Magento
        // computes tax from its tax rules and configuration.
        cart.put("items_count", cart.get("items").size()).put("cart_qty_display", (int) qty).put("subtotal", subtotal)
                .put("subtotal_with_discount", round(subtotal - discount)).put("tax_amount", 0).put("grand_total", grand)
                .put("quote_currency_code", store.path("currency").asText()).put("customer_is_guest", s.customerId == null ? "1" : "0");
        ArrayNode totals = cart.putArray("totals");
        totals.addObject().put("code", "subtotal").put("title", "Subtotal").put("value", subtotal);
        if (discount > 0) totals.addObject().put("code", "discount").put("title", "Discount (" + cart.get("coupon_code").asText() + ")").put("value", -discount);
        if (cart.has("shipping_method")) totals.addObject().put("code", "shipping").put("title", "Shipping & Handling").put("value", shipping);
        totals.addObject().put("code", "grand_total").put("title", "Grand Total").put("value", grand);
        cart.set("shipping_methods", methods);
        ObjectNode payments = cart.putObject("payment_methods");
        for (JsonNode m : data.path("payment_methods")) payments.set(m.get("code").asText(), m);
        return cart;
    }

    private JsonNode submitOrder(Req r, ObjectNode cart) {
        if (!String.valueOf(cart.get("entity_id").asInt()).equals(r.get("id"))) throw new Fail(400, 400, "Cart " + r.get("id") + " not found");
        if (cart.get("items").size() == 0) throw new Fail(400, 400, "Your cart is empty.");
        if (!cart.path("addresses").has("shipping") || !cart.has("shipping_method"))
            throw new Fail(400, 400, "Please specify a shipping address and method.");
        if (!cart.has("payment_method")) throw new Fail(400, 400, "Please specify a payment method.");
        if (r.s.customerId == null && !"1".equals(data.path("config").path(String.valueOf(r.s.storeId)).path("general").path("guest_checkout").asText()))
            throw new Fail(401, 530, "Please login to place the order");
        ObjectNode view = renderCart(r.s);
        if (r.get("subtotal") != null && Math.abs(r.num("subtotal", 0) - view.get("grand_total").asDouble()) > 0.009)
            throw new Fail(400, 400, "The cart totals have changed, please review your order.");
        JsonNode customer = r.s.customerId == null ? null : customerOf(r);
        JsonNode payment = findBy(data.path("payment_methods"), "code", cart.get("payment_method").asText());
        int count = data.withArray("orders").size();
        ObjectNode order = data.withArray("orders").addObject().put("entity_id", ++seq)
                .put("increment_id", String.valueOf(100000001 + count)).put("quote_id", cart.get("entity_id").asInt())
                .put("store_id", r.s.storeId).put("state", "new").put("status", "pending")
                .put("customer_is_guest", customer == null ? 1 : 0)
                .put("customer_email", customer == null ? cart.path("customer_email").asText() : customer.get("email").asText())
                .put("customer_firstname", cart.path("addresses").path("billing").path("firstname").asText())
                .put("customer_lastname", cart.path("addresses").path("billing").path("lastname").asText())
                .put("order_currency_code", view.get("quote_currency_code").asText())
                .put("subtotal", view.get("subtotal").asDouble()).put("grand_total", view.get("grand_total").asDouble())
                .put("discount_amount", round(view.get("subtotal_with_discount").asDouble() - view.get("subtotal").asDouble()))
                .put("shipping_amount", view.path("shipping_methods").path(cart.get("shipping_method").asText()).path("price").asDouble())
                .put("shipping_method", cart.get("shipping_method").asText())
                .put("shipping_description", view.path("shipping_methods").path(cart.get("shipping_method").asText()).path("method_title").asText())
                .put("total_qty_ordered", view.get("cart_qty_display").asDouble()).put("total_item_count", view.get("items_count").asInt())
                .put("created_at", now()).put("updated_at", now());
        if (customer != null) order.put("customer_id", customer.get("entity_id").asInt());
        if (cart.has("coupon_code")) order.put("coupon_code", cart.get("coupon_code").asText());
        order.set("billing_address", cart.path("addresses").path("billing"));
        order.set("shipping_address", cart.path("addresses").path("shipping"));
        order.putObject("payment").put("method", payment.get("code").asText()).put("title", payment.path("title").asText())
                .put("amount_ordered", view.get("grand_total").asDouble()).put("shipping_amount", order.get("shipping_amount").asDouble());
        ArrayNode items = order.putArray("items");
        for (JsonNode item : cart.get("items")) {
            ObjectNode stocked = product(item.get("stock_product_id").asText());
            if (stocked.has("stock")) stocked.put("stock", stocked.get("stock").asDouble() - item.get("qty").asDouble());
            items.addObject().put("item_id", ++seq).put("product_id", item.get("product_id").asInt()).put("sku", item.get("sku").asText())
                    .put("name", item.get("name").asText()).put("qty_ordered", item.get("qty").asDouble())
                    .put("price", item.get("price").asDouble()).put("row_total", round(item.get("price").asDouble() * item.get("qty").asDouble()));
        }
        r.s.cart = null;
        boolean online = payment.path("online").asBoolean();
        ObjectNode out = env(r).put("online_payment", online).put("last_order_id", order.get("entity_id").asInt())
                .put("last_real_order_id", order.get("increment_id").asText());
        if (online) out.put("payment_url", url() + "/checkout/pay/" + order.get("increment_id").asText());
        return out;
    }

    // ------------------------------------------------------------------ wishlist

    private JsonNode wishlist(Req r, String call) {
        String cid = String.valueOf(customerOf(r).get("entity_id"));
        ArrayNode list = data.with("wishlists").withArray(cid);
        switch (call) {
            case "getItems": {
                List<JsonNode> all = new ArrayList<>();
                list.forEach(all::add);
                ArrayNode items = json.createArrayNode();
                for (JsonNode item : pageOf(all, (long) r.num("limit", 20), (long) r.num("p", 1))) items.add(renderWish(item));
                return ((ObjectNode) env(r).set("items", items)).put("total", list.size());
            }
            case "add": {
                ObjectNode prod = product(r.get("product"));
                ObjectNode buy = Sel.of(r).toJson(json, r.num("qty", 1)).put("product", r.get("product"));
                for (JsonNode item : list)
                    if (sameChoice(item.get("buy_request"), buy)) {
                        ((ObjectNode) item).put("qty", item.get("qty").asDouble() + r.num("qty", 1));
                        return env(r).set("item", renderWish(item));
                    }
                ObjectNode item = list.addObject().put("wishlist_item_id", ++seq).put("product_id", prod.get("product_id").asInt())
                        .put("qty", r.num("qty", 1)).put("description", "").put("added_at", now());
                item.set("buy_request", buy);
                return env(r).set("item", renderWish(item));
            }
            case "updateItemOptions": {
                ObjectNode item = wishItem(list, r.get("id"));
                product(r.get("product"));
                item.put("product_id", Integer.parseInt(r.get("product"))).put("qty", r.num("qty", 1));
                item.set("buy_request", Sel.of(r).toJson(json, r.num("qty", 1)).put("product", r.get("product")));
                return env(r).set("item", renderWish(item));
            }
            case "remove":
                if (r.get("item") != null) {
                    if (!removeBy(list, "wishlist_item_id", r.get("item"))) throw new Fail(404, 404, "Wishlist item not found");
                } else if (!removeBy(list, "product_id", r.get("product"))) throw new Fail(404, 404, "Wishlist item not found");
                return env(r);
            case "update":
                for (Map.Entry<String, List<String>> e : r.arr("description").entrySet())
                    wishItem(list, e.getKey()).put("description", e.getValue().get(0));
                for (Map.Entry<String, List<String>> e : r.arr("qty").entrySet()) {
                    double qty = Double.parseDouble(e.getValue().get(0));
                    ObjectNode item = wishItem(list, e.getKey());
                    if (qty <= 0) removeBy(list, "wishlist_item_id", e.getKey());
                    else item.put("qty", qty);
                }
                return env(r);
            case "cart":
            case "allcart": {
                Map<String, List<String>> chosen = r.arr("qty");
                List<JsonNode> moved = new ArrayList<>();
                for (JsonNode item : list) {
                    String id = item.get("wishlist_item_id").asText();
                    if (call.equals("cart") && !chosen.containsKey(id)) continue;
                    double qty = call.equals("cart") ? Double.parseDouble(chosen.get(id).get(0)) : item.get("qty").asDouble();
                    addLines(cartOf(r.s), lines(product(item.get("product_id").asText()), qty, Sel.of(item.get("buy_request")), true));
                    moved.add(item);
                }
                for (JsonNode item : moved) removeBy(list, "wishlist_item_id", item.get("wishlist_item_id").asText());
                return env(r).set("cart", renderCart(r.s));
            }
        }
        throw new Fail(404, 404, "No route for " + r.path);
    }

    private ObjectNode wishItem(ArrayNode list, String id) {
        JsonNode item = findBy(list, "wishlist_item_id", id);
        if (item == null) throw new Fail(404, 404, "Wishlist item " + id + " not found");
        return (ObjectNode) item;
    }

    private ObjectNode renderWish(JsonNode item) {
        ObjectNode out = (ObjectNode) item.deepCopy();
        out.set("product", render(product(item.get("product_id").asText())));
        return out;
    }

    // ------------------------------------------------------------------ helpers

    private ObjectNode o() {
        return json.createObjectNode();
    }

    /** Page {@code page} (1-based) of {@code limit} items. */
    private static <T> List<T> pageOf(List<T> all, long limit, long page) {
        int from = (int) Math.min(all.size(), Math.max(0, (page - 1) * limit));
        return all.subList(from, (int) Math.min(all.size(), from + limit));
    }

    private static JsonNode findBy(JsonNode list, String field, String value) {
        for (JsonNode n : list) if (n.path(field).asText().equals(value)) return n;
        return null;
    }

    private static List<JsonNode> filter(JsonNode list, String field, String value) {
        List<JsonNode> out = new ArrayList<>();
        for (JsonNode n : list) if (n.path(field).asText().equals(value)) out.add(n);
        return out;
    }

    private JsonNode filterNode(JsonNode list, String field, String value) {
        return json.valueToTree(filter(list, field, value));
    }

    private static boolean removeBy(ArrayNode list, String field, String value) {
        boolean removed = false;
        for (int i = list.size() - 1; i >= 0; i--)
            if (list.get(i).path(field).asText().equals(value)) {
                list.remove(i);
                removed = true;
            }
        return removed;
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }
}
