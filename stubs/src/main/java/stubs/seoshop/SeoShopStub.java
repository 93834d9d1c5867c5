// Stand-in for the SeoShop / Lightspeed eCom API and a shop's storefront JSON, from an in-memory store.
package stubs.seoshop;

/*
 * Stand-in for the SeoShop REST API (the hosts that SeoShopApiRestImp.getApiServer names) and for a
 * shop's storefront JSON, answering from an in-memory store seeded from a JSON file. Written from the
 * client in 004_seoshop; used by tests and the example instead of the real servers.
 *
 * Usage:
 *   SeoShopStub stub = SeoShopStub.start();              // 127.0.0.1, free port, seeded from /seoshop-seed.json
 *   System.setProperty("seoshop.api.server", stub.url()); // "http://127.0.0.1:PORT/"; client adds lang + path
 *   AuthSession s = new AuthSession(stub.key(), stub.secret(), "nl", "eu1");
 *   stub.storeUrl()                                      // "http://127.0.0.1:PORT/sampleshop/" for the storefront
 *                                                        // ({storeUrl}?format=json, {storeUrl}services/regions/?country=NL)
 *   stub.load("/my-shop.json")                           // replace the whole store with another seed (classpath
 *                                                        // resource; load(JsonNode) also works)
 *   stub.add("products", json) / stub.all("orders") / stub.get("customers", 3)   // seed or inspect single items
 *   stub.addKey("key2", "secret2", 5)                    // extra API key with a budget of 5 requests, then 429
 *   stub.requestsLeft("key2") / stub.refused("key2")     // budget left / requests answered 429
 *   stub.stop();
 *
 * Seed file: {"keys":[{"key","secret","budget"}], "shop":{..}, "shopCompany":{..}, "shopWebsite":{..},
 *   "storefront":{"shop":{..},"theme":{..}}, "regions":{"NL":[{..}]}, and one array per collection:
 *   languages, categories, products (each with "variants":[..], "categories":[ids], "relations":[ids]),
 *   brands, filters (each with "values":[..]), customers (each with "password", "groups":[ids]),
 *   reviews, discounts, discountRules, orders (each with "products":[..], "invoices":[..]), textpages, countries,
 *   shippingmethods, paymentmethods (services with "methods"), customStatuses, webhooks, ...}.
 *   A field named product/variant/customer/category/brand/order/group/filter/quote holding a number
 *   becomes a resource link {"resource":{"id","url","link"}}.
 *
 * API: /{lang}/{collection}.json (GET list with filters from the query, ?limit=&page= 1-based; POST create),
 * /{lang}/{collection}/count.json, /{lang}/{collection}/{id}.json (GET/PUT/DELETE), nested collections such as
 * /quotes/{id}/products.json; /catalog.json embeds variants, categories and relations; checkouts and the
 * answer to PUT /orders/{id}.json are bare objects. HTTP Basic key:secret is checked (401), each key has a
 * request budget (429 when spent), errors are {"error":{"code","method","request","message"}} with the same
 * HTTP status.
 */

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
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
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class SeoShopStub {

    private static final ObjectMapper M = new ObjectMapper();
    private static final JsonNodeFactory F = JsonNodeFactory.instance;

    /** Path (without ids) -> collection; the collection name is also the list key of the answer. */
    private static final Map<String, String> TOP = new HashMap<>();
    /** parent path + "/" + sub path -> nested collection, linked to its parent through the field below. */
    private static final Map<String, String> NESTED = new HashMap<>();
    private static final Map<String, String> SINGLETONS = new HashMap<>();
    /** Fields that hold links, and the collection they point into. */
    private static final Map<String, String> LINKS = new HashMap<>();
    /** Collections whose items carry createdAt/updatedAt. */
    private static final List<String> DATED = Arrays.asList("products", "categories", "customers", "brands", "reviews",
            "discounts", "discountRules", "orders", "invoices", "webhooks", "textpages", "externalServices", "shopScripts",
            "quotes", "quoteProducts", "customerTokens", "orderMetafields", "customerMetafields");

    static {
        for (String c : new String[]{"products", "variants", "categories", "customers", "brands", "filters",
                "discounts", "reviews", "orders", "webhooks", "languages", "textpages", "shippingmethods",
                "paymentmethods", "quotes", "invoices", "checkouts", "countries"}) {
            TOP.put(c, c);
        }
        TOP.put("catalog", "products");
        TOP.put("categories/products", "categoriesProducts");
        TOP.put("groups/customers", "groupsCustomers");
        TOP.put("discount_rules", "discountRules");
        TOP.put("external_services", "externalServices");
        TOP.put("shop/scripts", "shopScripts");
        TOP.put("orders/customstatuses", "customStatuses");
        NESTED.put("quotes/products", "quoteProducts");
        NESTED.put("filters/values", "filterValues");
        NESTED.put("products/relations", "productRelations");
        NESTED.put("orders/metafields", "orderMetafields");
        NESTED.put("customers/metafields", "customerMetafields");
        NESTED.put("customers/tokens", "customerTokens");
        SINGLETONS.put("shop", "shop");
        SINGLETONS.put("shop/company", "shopCompany");
        SINGLETONS.put("shop/website", "shopWebsite");
        String[][] links = {{"product", "products"}, {"relatedProduct", "products"}, {"variant", "variants"},
                {"customer", "customers"}, {"category", "categories"}, {"brand", "brands"}, {"order", "orders"},
                {"group", "groups"}, {"filter", "filters"}, {"quote", "quotes"}, {"parent", "categories"}};
        for (String[] l : links) {
            LINKS.put(l[0], l[1]);
        }
    }

    private final HttpServer server;
    private final Map<String, LinkedHashMap<Integer, ObjectNode>> db = new HashMap<>();
    private final Map<String, JsonNode> singles = new HashMap<>();
    private final Map<String, String> secrets = new LinkedHashMap<>();
    private final Map<String, Integer> budgets = new HashMap<>();
    private final Map<String, Integer> refused = new HashMap<>();
    private int nextId = 1000;

    private SeoShopStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts on a free port with the default seed. */
    public static SeoShopStub start() throws IOException {
        return start(0, "/seoshop-seed.json");
    }

    /** Starts on the given port (0 = free) seeded from a classpath resource (null = empty store). */
    public static SeoShopStub start(int port, String seedResource) throws IOException {
        SeoShopStub stub = new SeoShopStub(port);
        stub.server.start();
        if (seedResource != null) {
            stub.load(seedResource);
        }
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** API server root, ending with "/" as the client's host setting expects. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Storefront root ("sampleshop" keeps the import task from rewriting it to https). */
    public String storeUrl() {
        return url() + "sampleshop/";
    }

    public String key() {
        return secrets.keySet().iterator().next();
    }

    public String secret() {
        return secrets.get(key());
    }

    public void stop() {
        server.stop(0);
    }

    // ---------------------------------------------------------------- seeding and inspection

    public SeoShopStub load(String resource) throws IOException {
        try (InputStream in = SeoShopStub.class.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IOException("Seed not found: " + resource);
            }
            return load(M.readTree(in));
        }
    }

    /** Replaces the whole store with the given seed. */
    public synchronized SeoShopStub load(JsonNode seed) {
        db.clear();
        singles.clear();
        secrets.clear();
        budgets.clear();
        refused.clear();
        for (JsonNode k : seed.path("keys")) {
            addKey(k.get("key").asText(), k.get("secret").asText(), k.path("budget").asInt(1000000));
        }
        Iterator<Map.Entry<String, JsonNode>> it = seed.fields();
        while (it.hasNext()) {
            Map.Entry<String, JsonNode> e = it.next();
            if (e.getKey().equals("keys")) {
                continue;
            }
            if (e.getValue().isArray()) {
                for (JsonNode item : e.getValue()) {
                    add(e.getKey(), (ObjectNode) item.deepCopy());
                }
            } else {
                singles.put(e.getKey(), e.getValue().deepCopy());
            }
        }
        return this;
    }

    public synchronized void addKey(String key, String secret, int budget) {
        secrets.put(key, secret);
        budgets.put(key, budget);
    }

    /** Requests the key may still make before it gets 429. */
    public synchronized int requestsLeft(String key) {
        return budgets.getOrDefault(key, 0);
    }

    /** Requests of the key answered 429 because its budget was spent. */
    public synchronized int refused(String key) {
        return refused.getOrDefault(key, 0);
    }

    /**
     * Adds one item (seed shape: see the class comment) and returns it as stored; an item without an id
     * gets the next free one. Nested arrays of products, filters, customers and orders go to their own
     * collections.
     */
    public synchronized ObjectNode add(String collection, ObjectNode item) {
        JsonNode variants = item.remove("variants");
        JsonNode categories = item.remove("categories");
        JsonNode relations = item.remove("relations");
        JsonNode values = "filters".equals(collection) ? item.remove("values") : null;
        JsonNode groups = "customers".equals(collection) ? item.remove("groups") : null;
        JsonNode products = "orders".equals(collection) ? item.remove("products") : null;
        JsonNode invoices = "orders".equals(collection) ? item.remove("invoices") : null;
        if (!"products".equals(collection)) { // other collections keep these fields as they are
            putBack(item, "variants", variants);
            putBack(item, "categories", categories);
            putBack(item, "relations", relations);
        }
        ObjectNode stored = store(collection, item);
        int id = stored.get("id").asInt();
        if ("products".equals(collection)) {
            int sort = 0;
            for (JsonNode v : iter(variants)) {
                ObjectNode variant = (ObjectNode) v.deepCopy();
                variant.put("product", id);
                add("variants", variant);
            }
            for (JsonNode c : iter(categories)) {
                add("categoriesProducts", F.objectNode().put("sortOrder", sort++).put("category", c.asInt()).put("product", id));
            }
            for (JsonNode r : iter(relations)) {
                add("productRelations", F.objectNode().put("sortOrder", sort++).put("product", id).put("relatedProduct", r.asInt()));
            }
        }
        for (JsonNode v : iter(values)) {
            add("filterValues", ((ObjectNode) v.deepCopy()).put("filter", id));
        }
        for (JsonNode g : iter(groups)) {
            add("groupsCustomers", F.objectNode().put("group", g.asInt()).put("customer", id));
        }
        for (JsonNode p : iter(products)) {
            add("orderProducts", orderProduct((ObjectNode) p.deepCopy()).put("order", id));
        }
        for (JsonNode i : iter(invoices)) {
            add("invoices", ((ObjectNode) i.deepCopy()).put("order", id));
        }
        return stored;
    }

    public synchronized List<ObjectNode> all(String collection) {
        return new ArrayList<>(coll(collection).values());
    }

    public synchronized ObjectNode get(String collection, int id) {
        return coll(collection).get(id);
    }

    // ---------------------------------------------------------------- store helpers

    private static void putBack(ObjectNode item, String field, JsonNode value) {
        if (value != null) {
            item.set(field, value);
        }
    }

    private static Iterable<JsonNode> iter(JsonNode n) {
        return n == null || !n.isArray() ? new ArrayList<>() : n;
    }

    private LinkedHashMap<Integer, ObjectNode> coll(String name) {
        return db.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    private ObjectNode store(String collection, ObjectNode item) {
        JsonNode given = item.get("id");
        int id;
        if (given != null && given.isNumber() && given.asInt() > 0) {
            id = given.asInt();
            nextId = Math.max(nextId, id);
        } else if (given != null && given.isTextual() && !given.asText().isEmpty()) {
            id = ++nextId; // keeps its own text id (shipment and payment methods)
        } else {
            id = ++nextId;
            item.put("id", id);
        }
        if (DATED.contains(collection)) {
            String now = now();
            if (!item.has("createdAt")) {
                item.put("createdAt", now);
            }
            if (!item.has("updatedAt")) {
                item.put("updatedAt", now);
            }
        }
        linkFields(item);
        coll(collection).put(id, item);
        return item;
    }

    /** Turns numeric link fields into resource links. */
    private void linkFields(ObjectNode item) {
        for (Map.Entry<String, String> l : LINKS.entrySet()) {
            JsonNode v = item.get(l.getKey());
            if (v != null && (v.isNumber() || (v.isTextual() && v.asText().matches("\\d+")))) {
                item.set(l.getKey(), link(l.getValue(), v.asInt()));
            }
        }
    }

    private ObjectNode link(String collection, Object id) {
        ObjectNode r = F.objectNode();
        if (id instanceof Integer) {
            r.put("id", (Integer) id);
        }
        String path = collection + (id instanceof Integer ? "/" + id : "");
        String[] parts = path.split("\\?", 2);
        r.put("url", path);
        r.put("link", url() + lang() + "/" + parts[0] + ".json" + (parts.length > 1 ? "?" + parts[1] : ""));
        return F.objectNode().set("resource", r);
    }

    private static int linkId(JsonNode n) {
        return n == null ? 0 : n.path("resource").path("id").asInt(0);
    }

    private String lang() {
        List<ObjectNode> langs = all("languages");
        return langs.isEmpty() ? "nl" : langs.get(0).path("code").asText("nl");
    }

    private static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+00:00'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    private static String singular(String plural) {
        if (plural.endsWith("ies")) {
            return plural.substring(0, plural.length() - 3) + "y";
        }
        if (plural.endsWith("ses")) {
            return plural.substring(0, plural.length() - 2);
        }
        return plural.endsWith("s") ? plural.substring(0, plural.length() - 1) : plural;
    }

    // ---------------------------------------------------------------- HTTP

    private static final class Reply {
        final int status;
        final JsonNode body;

        Reply(int status, JsonNode body) {
            this.status = status;
            this.body = body;
        }
    }

    private static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        try {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            byte[] raw = readAll(ex.getRequestBody());
            JsonNode body = raw.length == 0 ? null : M.readTree(raw);
            synchronized (this) {
                reply = route(method, path, q, body, ex.getRequestHeaders().getFirst("Authorization"));
            }
        } catch (ApiError e) {
            reply = error(e.code, method, path, e.getMessage());
        } catch (Exception e) {
            reply = error(500, method, path, String.valueOf(e));
        }
        byte[] out = reply.body == null ? new byte[0] : M.writeValueAsBytes(reply.body);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    private static Reply error(int code, String method, String path, String message) {
        ObjectNode e = F.objectNode().put("code", code).put("method", method).put("request", path).put("message", message);
        return new Reply(code, F.objectNode().set("error", e));
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) {
            for (String part : raw.replace("+", "%2B").split("&")) { // a "+" in an email address stays a "+"
                if (part.isEmpty()) {
                    continue;
                }
                int eq = part.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), "UTF-8");
                q.put(k, eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private Reply route(String method, String path, Map<String, String> q, JsonNode body, String auth) {
        // Storefront: no API credentials needed
        int regions = path.indexOf("/services/regions");
        if (regions >= 0) {
            ObjectNode map = F.objectNode();
            for (JsonNode r : singles.getOrDefault("regions", F.objectNode()).path(q.getOrDefault("country", "").toUpperCase())) {
                map.set(r.path("id").asText(), r);
            }
            return new Reply(200, F.objectNode().set("regions", map));
        }
        if ("json".equals(q.get("format")) && !path.endsWith(".json")) {
            return new Reply(200, storefront());
        }
        if (!path.endsWith(".json")) {
            throw new ApiError(404, "Not found");
        }
        checkKey(auth);
        String[] segs = path.substring(1, path.length() - 5).split("/");
        String lang = segs[0];
        if (segs.length < 2 || (!coll("languages").isEmpty()
                && coll("languages").values().stream().noneMatch(l -> lang.equals(l.path("code").asText())))) {
            throw new ApiError(404, "Unknown language or resource");
        }
        return api(method, Arrays.copyOfRange(segs, 1, segs.length), q, body, lang);
    }

    private void checkKey(String auth) {
        String key = null;
        String secret = null;
        if (auth != null && auth.startsWith("Basic ")) {
            String plain = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
            int colon = plain.indexOf(':');
            if (colon > 0) {
                key = plain.substring(0, colon);
                secret = plain.substring(colon + 1);
            }
        }
        if (key == null || !secrets.containsKey(key) || !secrets.get(key).equals(secret)) {
            throw new ApiError(401, "Unauthorized: invalid API key or secret");
        }
        // The budget is a fixed count that only goes down and never refills. The real eCom API
        // limits requests per time window instead.
        int left = budgets.getOrDefault(key, 0);
        if (left <= 0) {
            refused.merge(key, 1, Integer::sum);
            throw new ApiError(429, "Too many requests: API rate limit exceeded");
        }
        budgets.put(key, left - 1);
    }

    private JsonNode storefront() {
        ObjectNode front = singles.containsKey("storefront") ? (ObjectNode) singles.get("storefront").deepCopy() : F.objectNode();
        List<ObjectNode> products = all("products");
        products.sort((a, b) -> b.path("createdAt").asText().compareTo(a.path("createdAt").asText()));
        ObjectNode newest = F.objectNode();
        for (ObjectNode p : products.subList(0, Math.min(10, products.size()))) {
            newest.set(p.get("id").asText(), F.objectNode().put("id", p.get("id").asInt())
                    .put("title", p.path("title").asText()).put("url", p.path("url").asText()));
        }
        front.set("newest", newest);
        return front;
    }

    // ---------------------------------------------------------------- API routing

    private Reply api(String method, String[] segs, Map<String, String> q, JsonNode body, String lang) {
        boolean count = segs[segs.length - 1].equals("count");
        if (count) {
            segs = Arrays.copyOf(segs, segs.length - 1);
        }
        if (segs.length == 0) {
            throw new ApiError(404, "Unknown resource");
        }
        String two = segs.length >= 2 ? segs[0] + "/" + segs[1] : null;
        if (two != null && SINGLETONS.containsKey(two) || segs.length == 1 && SINGLETONS.containsKey(segs[0])) {
            String name = SINGLETONS.get(segs.length == 1 ? segs[0] : two);
            return new Reply(200, F.objectNode().set(name, singles.getOrDefault(name, F.objectNode())));
        }
        String base = two != null && TOP.containsKey(two) ? two : segs[0];
        int i = base.equals(two) ? 2 : 1;
        String collection = TOP.get(base);
        if (collection == null || segs.length > i + 3) {
            throw new ApiError(404, "Unknown resource");
        }
        Integer id = i < segs.length ? id(segs[i]) : null;
        String sub = i + 1 < segs.length ? segs[i + 1] : null;
        Integer subId = i + 2 < segs.length ? id(segs[i + 2]) : null;

        if (collection.equals("checkouts")) {
            return checkout(method, id, sub, subId, body, lang);
        }
        if (sub == null) {
            if (collection.equals("paymentmethods") && id == null && method.equals("GET")) {
                ArrayNode methods = F.arrayNode();
                for (ObjectNode service : all("paymentmethods")) {
                    service.path("methods").forEach(methods::add);
                }
                return new Reply(200, F.objectNode().set("paymentmethods", methods));
            }
            return collectionCall(method, collection, base.equals("catalog"), null, 0, id, count, q, body, lang);
        }
        get(collection, id, null, 0); // the parent must exist
        switch (base + "/" + sub) {
            case "customers/login":
                return login(id, body);
            case "quotes/shippingmethods":
                ArrayNode quoteMethods = F.arrayNode(); // the quote resources name their fields in camelCase
                for (ObjectNode m : all("shippingmethods")) {
                    quoteMethods.addObject().put("id", m.path("id").asText()).put("title", m.path("title").asText())
                            .put("priceIncl", m.path("price_incl").asDouble());
                }
                return new Reply(200, F.objectNode().set("quoteShippingmethods", quoteMethods));
            default:
                String nested = NESTED.get(base + "/" + sub);
                if (nested == null) {
                    throw new ApiError(404, "Unknown resource");
                }
                return collectionCall(method, nested, false, singular(collection), id, subId, count, q, body, lang);
        }
    }

    private static Integer id(String s) {
        if (!s.matches("\\d+")) {
            throw new ApiError(404, "Unknown resource " + s);
        }
        return Integer.valueOf(s);
    }

    private ObjectNode get(String collection, int id, String parentField, int parentId) {
        ObjectNode item = coll(collection).get(id);
        if (item == null || parentField != null && linkId(item.get(parentField)) != parentId) {
            throw new ApiError(404, singular(collection) + " " + id + " not found");
        }
        return item;
    }

    /** list / count / get / create / update / delete on one collection, optionally below a parent item. */
    private Reply collectionCall(String method, String collection, boolean catalog, String parentField, int parentId,
                                 Integer id, boolean count, Map<String, String> q, JsonNode body, String lang) {
        String one = singular(collection);
        switch (method) {
            case "GET":
                if (id != null) {
                    return new Reply(200, F.objectNode().set(one, view(collection, get(collection, id, parentField, parentId), catalog, true)));
                }
                List<ObjectNode> items = filter(collection, parentField, parentId, q);
                if (count) {
                    return new Reply(200, F.objectNode().put("count", items.size()));
                }
                int limit = Math.min(250, Math.max(1, intParam(q, "limit", 50)));
                int page = Math.max(1, intParam(q, "page", 1));
                ArrayNode list = F.arrayNode();
                for (int k = (page - 1) * limit; k < Math.min(items.size(), page * limit); k++) {
                    list.add(view(collection, items.get(k), catalog, false));
                }
                return new Reply(200, F.objectNode().set(collection, list));
            case "POST":
                if (id != null) {
                    break;
                }
                ObjectNode created = create(collection, body(body, one), lang);
                if (parentField != null) {
                    created.set(parentField, link(LINKS.get(parentField), parentId));
                }
                afterChange(collection, created);
                return new Reply(201, F.objectNode().set(one, view(collection, created, false, true)));
            case "PUT":
                if (id == null) {
                    break;
                }
                ObjectNode item = get(collection, id, parentField, parentId);
                update(collection, item, body(body, one), lang);
                afterChange(collection, item);
                JsonNode updated = view(collection, item, false, true);
                // an updated order comes back bare, as the clients read it
                return new Reply(200, collection.equals("orders") ? updated : F.objectNode().set(one, updated));
            case "DELETE":
                if (id == null) {
                    break;
                }
                ObjectNode removed = get(collection, id, parentField, parentId);
                coll(collection).remove(id);
                afterChange(collection, removed);
                return new Reply(204, null);
            default:
        }
        throw new ApiError(405, "Method not allowed");
    }

    private static int intParam(Map<String, String> q, String name, int def) {
        try {
            return q.containsKey(name) ? Integer.parseInt(q.get(name)) : def;
        } catch (NumberFormatException e) {
            throw new ApiError(400, "Invalid " + name);
        }
    }

    private static ObjectNode body(JsonNode body, String key) {
        if (body == null || !body.path(key).isObject()) {
            throw new ApiError(400, "Request body needs a \"" + key + "\" object");
        }
        return (ObjectNode) body.get(key);
    }

    /** Each query parameter other than limit/page must match the field of that name (a "_id" suffix is dropped). */
    private List<ObjectNode> filter(String collection, String parentField, int parentId, Map<String, String> q) {
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode item : coll(collection).values()) {
            boolean ok = parentField == null || linkId(item.get(parentField)) == parentId;
            for (Map.Entry<String, String> e : q.entrySet()) {
                String field = e.getKey().endsWith("_id") ? e.getKey().substring(0, e.getKey().length() - 3) : e.getKey();
                if (!ok || e.getKey().equals("limit") || e.getKey().equals("page") || field.equals(parentField)) {
                    continue;
                }
                JsonNode v = item.get(field);
                String actual = v == null ? null : v.isObject() ? String.valueOf(linkId(v)) : v.asText();
                ok = actual != null && actual.equalsIgnoreCase(e.getValue());
            }
            if (ok) {
                out.add(item);
            }
        }
        return out;
    }

    /** Copies the non-null fields of the request (ids and dates are the server's). */
    private static void merge(ObjectNode target, ObjectNode fields) {
        Iterator<Map.Entry<String, JsonNode>> it = fields.fields();
        while (it.hasNext()) {
            Map.Entry<String, JsonNode> e = it.next();
            if (!e.getValue().isNull() && !Arrays.asList("id", "createdAt", "updatedAt").contains(e.getKey())) {
                target.set(e.getKey(), e.getValue().deepCopy());
            }
        }
    }

    private ObjectNode create(String collection, ObjectNode req, String lang) {
        ObjectNode item = F.objectNode();
        merge(item, req);
        switch (collection) {
            case "customers":
                for (ObjectNode other : all("customers")) {
                    if (other.path("email").asText().equalsIgnoreCase(item.path("email").asText())) {
                        throw new ApiError(400, "A customer with this email address already exists");
                    }
                }
                item.remove("customerGroups");
                // fall through: both carry a language
            case "webhooks":
                if (!item.path("language").isObject()) {
                    item.set("language", language(item.path("language").asText(lang)));
                }
                break;
            case "reviews":
                if (!item.has("isVisible")) {
                    item.put("isVisible", false); // awaits moderation
                }
                break;
            case "discounts":
                if (!item.has("isActive")) {
                    item.put("isActive", true);
                }
                break;
            case "customerTokens":
                item.put("token", UUID.randomUUID().toString().replace("-", ""));
                break;
            case "quotes":
                item.set("shipmentCountry", country(item.remove("shipment_country")));
                item.set("paymentCountry", country(item.remove("payment_country")));
                item.set("language", language(lang));
                break;
            case "quoteProducts":
                if (!coll("variants").containsKey(item.path("variant").asInt())) {
                    throw new ApiError(400, "Unknown variant " + item.path("variant"));
                }
                item.put("quantity", item.path("quantity").asInt(1));
                break;
            default:
        }
        if (collection.equals("customers") && !item.path("email").isTextual()) {
            throw new ApiError(400, "Customer email is required");
        }
        return store(collection, item);
    }

    private void update(String collection, ObjectNode item, ObjectNode req, String lang) {
        ObjectNode fields = req.deepCopy();
        if (collection.equals("orders")) { // only what may change on an existing order
            fields.retain("status", "paymentStatus", "shipmentStatus", "memo", "customStatusId",
                    "doNotifyNew", "doNotifyReminder", "doNotifyCancelled", "allowNotifications");
        } else if (collection.equals("invoices")) {
            fields.retain("status", "doNotifyNew", "doNotifyPaid");
        } else if (collection.equals("customers")) {
            fields.remove("customerGroups");
        }
        if (fields.path("language").isTextual()) {
            fields.set("language", language(fields.get("language").asText()));
        }
        merge(item, fields);
        linkFields(item);
        item.put("updatedAt", now());
        if (collection.equals("invoices") && fields.hasNonNull("status")) {
            item.put("paymentStatus", fields.get("status").asText()); // the invoice status is its payment status
        }
    }

    /** Keeps derived values in step: quote product prices and quote totals. */
    private void afterChange(String collection, ObjectNode item) {
        if (!collection.equals("quoteProducts")) {
            return;
        }
        ObjectNode variant = coll("variants").get(linkId(item.get("variant")));
        if (variant != null) {
            int qty = item.path("quantity").asInt(1);
            item.put("basePriceExcl", variant.path("priceExcl").asDouble());
            item.put("basePriceIncl", variant.path("priceIncl").asDouble());
            item.put("priceExcl", round(variant.path("priceExcl").asDouble() * qty));
            item.put("priceIncl", round(variant.path("priceIncl").asDouble() * qty));
            item.put("taxRate", variant.path("tax").asDouble(0.21));
        }
        ObjectNode quote = coll("quotes").get(linkId(item.get("quote")));
        if (quote != null) {
            double excl = 0;
            double incl = 0;
            int count = 0;
            int quantity = 0;
            for (ObjectNode p : filter("quoteProducts", "quote", quote.get("id").asInt(), new HashMap<>())) {
                excl += p.path("priceExcl").asDouble();
                incl += p.path("priceIncl").asDouble();
                count++;
                quantity += p.path("quantity").asInt();
            }
            quote.put("priceExcl", round(excl)).put("priceIncl", round(incl))
                    .put("productsCount", count).put("productsQuantity", quantity).put("updatedAt", now());
        }
    }

    private static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    private JsonNode language(String code) {
        for (ObjectNode l : all("languages")) {
            if (code.equals(l.path("code").asText())) {
                return l;
            }
        }
        return F.objectNode().put("code", code).put("locale", code).put("title", code);
    }

    private static JsonNode country(JsonNode code) {
        String c = code == null ? "nl" : code.asText("nl");
        return F.objectNode().put("code", c).put("title", c.toUpperCase());
    }

    /** The answer's form of an item: links for nested data, the catalog's embedded maps, no passwords. */
    private JsonNode view(String collection, ObjectNode item, boolean catalog, boolean single) {
        ObjectNode v = item.deepCopy();
        int id = v.get("id").asInt();
        switch (collection) {
            case "customers":
                v.remove("password");
                break;
            case "products":
                if (catalog) {
                    ObjectNode variants = F.objectNode();
                    for (ObjectNode variant : filter("variants", "product", id, new HashMap<>())) {
                        variants.set(variant.get("id").asText(), variant);
                    }
                    ObjectNode categories = F.objectNode();
                    ArrayNode relations = F.arrayNode();
                    for (ObjectNode cp : filter("categoriesProducts", "product", id, new HashMap<>())) {
                        ObjectNode cat = coll("categories").get(linkId(cp.get("category")));
                        if (cat != null) {
                            categories.set(cat.get("id").asText(), cat);
                        }
                    }
                    for (ObjectNode r : filter("productRelations", "product", id, new HashMap<>())) {
                        relations.add(linkId(r.get("relatedProduct")));
                    }
                    v.set("variants", variants);
                    v.set("categories", categories);
                    v.set("relations", relations);
                    ObjectNode brand = coll("brands").get(linkId(v.get("brand")));
                    if (brand != null) {
                        v.set("brand", brand);
                    } else {
                        v.remove("brand");
                    }
                } else {
                    v.set("variants", link("variants?product=" + id, null));
                    v.set("categories", link("categories/products?product=" + id, null));
                    v.set("relations", link("products/" + id + "/relations", null));
                }
                break;
            case "orders":
                ArrayNode products = F.arrayNode();
                ArrayNode invoices = F.arrayNode();
                filter("orderProducts", "order", id, new HashMap<>()).forEach(products::add);
                filter("invoices", "order", id, new HashMap<>()).forEach(invoices::add);
                ObjectNode productsLink = link("orders/" + id + "/products", null);
                ObjectNode invoicesLink = link("invoices?order=" + id, null);
                ObjectNode customer = coll("customers").get(linkId(v.get("customer")));
                if (single) {
                    ((ObjectNode) productsLink.get("resource")).set("embedded", products);
                    ((ObjectNode) invoicesLink.get("resource")).set("embedded", invoices);
                    if (customer != null) {
                        ((ObjectNode) v.get("customer").get("resource")).set("embedded", view("customers", customer, false, true));
                    }
                }
                v.set("products", productsLink);
                v.set("invoices", invoicesLink);
                break;
            default:
        }
        return v;
    }

    // ---------------------------------------------------------------- customers

    private Reply login(int customerId, JsonNode body) {
        ObjectNode customer = get("customers", customerId, null, 0);
        String password = body(body, "customerLogin").path("password").asText(null);
        boolean ok = password != null && password.equals(customer.path("password").asText(null));
        if (ok) {
            customer.put("lastOnlineAt", now());
        }
        return new Reply(200, F.objectNode().set("customerLogin", F.objectNode().put("loggedin", ok)));
    }

    // ---------------------------------------------------------------- checkouts (bare objects, snake_case)

    private Reply checkout(String method, Integer id, String sub, Integer lineId, JsonNode body, String lang) {
        if (id == null) {
            if (!method.equals("POST")) {
                throw new ApiError(405, "Method not allowed");
            }
            ObjectNode c = F.objectNode();
            if (body != null && body.isObject()) {
                merge(c, (ObjectNode) body);
            }
            c.put("mode", c.path("mode").asText("guest"));
            c.set("products", F.arrayNode());
            c.set("discount", F.nullNode());
            store("checkouts", c);
            return new Reply(201, totals(c));
        }
        ObjectNode c = get("checkouts", id, null, 0);
        ArrayNode lines = (ArrayNode) c.get("products");
        if (sub == null) {
            switch (method) {
                case "GET":
                    return new Reply(200, c);
                case "PUT":
                    updateCheckout(c, body);
                    return new Reply(200, totals(c));
                default:
                    throw new ApiError(405, "Method not allowed");
            }
        }
        switch (sub + ":" + method) {
            case "products:GET":
                return new Reply(200, lines);
            case "products:POST":
                if (body == null || !body.has("variant_id")) {
                    throw new ApiError(400, "variant_id is required");
                }
                ObjectNode added = addLine(lines, body);
                totals(c);
                return new Reply(201, added);
            case "products:PUT":
                ObjectNode changed = line(lines, lineId == null ? 0 : lineId);
                if (body.has("quantity")) {
                    changed.put("quantity", body.get("quantity").asInt());
                }
                if (body.has("special_price_incl")) {
                    changed.put("special_price_incl", body.get("special_price_incl").asDouble());
                    changed.put("special_price_excl", body.path("special_price_excl").asDouble());
                }
                price(changed);
                totals(c);
                return new Reply(200, changed);
            case "products:DELETE":
                ObjectNode gone = line(lines, lineId == null ? 0 : lineId);
                for (int k = 0; k < lines.size(); k++) {
                    if (lines.get(k) == gone) {
                        lines.remove(k);
                    }
                }
                totals(c);
                return new Reply(204, null);
            case "payment_methods:GET":
                return new Reply(200, M.valueToTree(all("paymentmethods")));
            case "shipment_methods:GET":
                ArrayNode methods = F.arrayNode();
                for (ObjectNode m : all("shippingmethods")) {
                    methods.add(m.deepCopy().put("options", false));
                }
                return new Reply(200, methods);
            case "validate:GET":
                ArrayNode errors = validate(c);
                return new Reply(200, F.objectNode().put("validated", errors.size() == 0).set("errors", errors));
            case "order:POST":
                return submitOrder(c);
            default:
                throw new ApiError(404, "Unknown checkout resource");
        }
    }

    private static ObjectNode line(ArrayNode lines, int lineId) {
        for (JsonNode l : lines) {
            if (l.path("id").asInt() == lineId) {
                return (ObjectNode) l;
            }
        }
        throw new ApiError(404, "Checkout product " + lineId + " not found");
    }

    private ObjectNode addLine(ArrayNode lines, JsonNode body) {
        int variantId = body.get("variant_id").asInt();
        ObjectNode variant = coll("variants").get(variantId);
        if (variant == null) {
            throw new ApiError(404, "Variant " + variantId + " not found");
        }
        int quantity = body.path("quantity").asInt(1);
        if (quantity < 1) {
            throw new ApiError(400, "Quantity must be at least 1");
        }
        for (JsonNode l : lines) {
            if (l.path("variant_id").asInt() == variantId && !body.has("custom")) {
                ((ObjectNode) l).put("quantity", l.path("quantity").asInt() + quantity);
                return price((ObjectNode) l);
            }
        }
        int productId = linkId(variant.get("product"));
        ObjectNode product = coll("products").get(productId);
        ObjectNode l = F.objectNode();
        l.put("id", ++nextId);
        l.put("product_id", productId);
        l.put("variant_id", variantId);
        l.put("quantity", quantity);
        l.put("title", product == null ? "" : product.path("title").asText());
        l.put("fulltitle", product == null ? "" : product.path("fulltitle").asText());
        l.put("variant", variant.path("title").asText());
        l.put("sku", variant.path("sku").asText());
        l.put("tax_rate", variant.path("tax").asDouble(0.21));
        l.put("base_price_excl", variant.path("priceExcl").asDouble());
        l.put("base_price_incl", variant.path("priceIncl").asDouble());
        l.put("stock_track", variant.path("stockTracking").asText("").equals("enabled"));
        l.put("stock_level", variant.path("stockLevel").asInt());
        if (body.has("custom")) {
            l.set("custom_data", customData(body.get("custom")));
        }
        lines.add(l);
        return price(l);
    }

    /**
     * The request's custom map (field id -> a value, or a map of values) in the shape the checkout sends
     * back: field id -> {"values": {index: {"value"}}}.
     */
    private static ObjectNode customData(JsonNode custom) {
        ObjectNode data = F.objectNode();
        Iterator<Map.Entry<String, JsonNode>> it = custom.fields();
        while (it.hasNext()) {
            Map.Entry<String, JsonNode> field = it.next();
            ObjectNode values = data.putObject(field.getKey()).putObject("values");
            for (JsonNode v : field.getValue().isObject() ? field.getValue() : F.arrayNode().add(field.getValue())) {
                values.putObject(String.valueOf(values.size())).put("value", v.asText());
            }
        }
        return data;
    }

    /** Line price = unit price (special price when set) x quantity. */
    private static ObjectNode price(ObjectNode l) {
        int qty = l.path("quantity").asInt();
        double excl = l.hasNonNull("special_price_excl") ? l.get("special_price_excl").asDouble() : l.path("base_price_excl").asDouble();
        double incl = l.hasNonNull("special_price_incl") ? l.get("special_price_incl").asDouble() : l.path("base_price_incl").asDouble();
        l.put("price_excl", round(excl * qty));
        l.put("price_incl", round(incl * qty));
        l.put("price_tax", round((incl - excl) * qty));
        return l;
    }

    private void updateCheckout(ObjectNode c, JsonNode body) {
        if (body == null || !body.isObject()) {
            throw new ApiError(400, "Request body must be an object");
        }
        ObjectNode req = ((ObjectNode) body).deepCopy();
        JsonNode code = req.has("discount_code") ? req.remove("discount_code") : req.remove("discount");
        if (code != null && code.isTextual()) {
            applyDiscount(c, code.asText());
        }
        JsonNode shipment = req.remove("shipment_method");
        if (shipment != null && !shipment.isNull()) {
            String sid = shipment.isTextual() ? shipment.asText() : shipment.path("id").asText();
            ObjectNode known = find("shippingmethods", sid);
            ObjectNode chosen = known.deepCopy();
            if (shipment.path("data").isObject()) {
                chosen.set("data", shipment.get("data"));
            }
            c.set("shipment_method", chosen);
        }
        JsonNode payment = req.remove("payment_method");
        if (payment != null && !payment.isNull()) {
            String pid = payment.path("id").asText();
            ObjectNode known = null;
            for (ObjectNode service : all("paymentmethods")) {
                for (JsonNode m : service.path("methods")) {
                    if (pid.equals(m.path("id").asText()) || pid.equals(service.path("id").asText())) {
                        known = (ObjectNode) m.deepCopy();
                        break;
                    }
                }
            }
            if (known == null) {
                throw new ApiError(400, "Unknown payment method " + pid);
            }
            if (payment.hasNonNull("method")) {
                known.put("method", payment.get("method").asText());
            }
            if (payment.path("data").isObject()) {
                known.set("data", payment.get("data"));
            }
            c.set("payment_method", known);
        }
        req.remove("products");
        req.remove("totals");
        merge(c, req);
    }

    private ObjectNode find(String collection, String id) {
        for (ObjectNode n : all(collection)) {
            if (id.equals(n.path("id").asText())) {
                return n;
            }
        }
        throw new ApiError(400, "Unknown " + singular(collection) + " " + id);
    }

    private void applyDiscount(ObjectNode c, String code) {
        if (code.isEmpty()) {
            c.set("discount", F.nullNode());
            return;
        }
        for (ObjectNode d : all("discounts")) {
            if (code.equalsIgnoreCase(d.path("code").asText()) && d.path("isActive").asBoolean(true)) {
                ObjectNode disc = F.objectNode();
                disc.put("code", d.path("code").asText());
                disc.put("is_percentage", "percentage".equals(d.path("type").asText()));
                disc.put("percentage", "percentage".equals(d.path("type").asText()) ? d.path("discount").asDouble() : 0);
                disc.put("minimum_amount", d.path("minimumAmount").asDouble());
                disc.put("price_incl", "percentage".equals(d.path("type").asText()) ? 0 : d.path("discount").asDouble());
                c.set("discount", disc);
                return;
            }
        }
        throw new ApiError(400, "Invalid discount code " + code);
    }

    /** Sums the lines, takes the discount off, adds shipment and payment costs. */
    private static ObjectNode totals(ObjectNode c) {
        double sub = 0;
        for (JsonNode l : c.path("products")) {
            sub += l.path("price_incl").asDouble();
        }
        double discount = 0;
        JsonNode d = c.path("discount");
        if (d.isObject() && sub >= d.path("minimum_amount").asDouble()) {
            discount = d.path("is_percentage").asBoolean() ? sub * d.path("percentage").asDouble() / 100 : d.path("price_incl").asDouble();
            ((ObjectNode) d).put("price_incl", round(discount));
        }
        double grand = sub - discount + c.path("shipment_method").path("price_incl").asDouble()
                + c.path("payment_method").path("price_incl").asDouble();
        c.set("totals", F.objectNode().put("sub_total", round(sub)).put("grand_total", round(Math.max(0, grand))));
        return c;
    }

    private static ArrayNode validate(ObjectNode c) {
        ArrayNode errors = F.arrayNode();
        if (c.path("products").size() == 0) {
            errors.add("Your cart is empty.");
        }
        if (!c.path("shipment_method").isObject()) {
            errors.add("Please choose a shipment method.");
        }
        if (!c.path("payment_method").isObject()) {
            errors.add("Please choose a payment method.");
        }
        if (!c.path("customer").path("email").isTextual() && !c.path("billing_address").isObject()) {
            errors.add("Please fill in your customer details.");
        }
        return errors;
    }

    /** Turns a valid checkout into an order with its products; the checkout is used up. */
    private Reply submitOrder(ObjectNode c) {
        ArrayNode errors = validate(c);
        if (errors.size() > 0) {
            throw new ApiError(400, errors.get(0).asText());
        }
        totals(c);
        JsonNode cust = c.path("customer");
        ObjectNode order = F.objectNode();
        order.put("status", "processing_awaiting_payment");
        order.put("paymentStatus", "not_paid");
        order.put("shipmentStatus", "not_shipped");
        order.put("priceIncl", c.path("totals").path("grand_total").asDouble());
        order.put("email", cust.path("email").asText(null));
        order.put("firstname", cust.path("firstname").asText(null));
        order.put("lastname", cust.path("lastname").asText(null));
        order.put("paymentTitle", c.path("payment_method").path("title").asText());
        order.put("shipmentTitle", c.path("shipment_method").path("title").asText());
        order.put("comment", c.path("comment").asText(null));
        if (cust.path("id").asInt(0) > 0) {
            order.put("customer", cust.get("id").asInt());
        }
        store("orders", order);
        int orderId = order.get("id").asInt();
        String number = String.format("ORD%05d", orderId);
        order.put("number", number);
        for (JsonNode l : c.path("products")) {
            ObjectNode p = F.objectNode();
            p.put("productTitle", l.path("title").asText());
            p.put("variantTitle", l.path("variant").asText());
            p.put("quantityOrdered", l.path("quantity").asInt());
            p.put("priceExcl", l.path("price_excl").asDouble());
            p.put("priceIncl", l.path("price_incl").asDouble());
            p.put("basePriceExcl", l.path("base_price_excl").asDouble());
            p.put("basePriceIncl", l.path("base_price_incl").asDouble());
            p.put("taxRate", l.path("tax_rate").asDouble());
            p.put("sku", l.path("sku").asText());
            p.put("product", l.path("product_id").asInt());
            p.put("variant", l.path("variant_id").asInt());
            add("orderProducts", orderProduct(p).put("order", orderId));
        }
        coll("checkouts").remove(c.get("id").asInt());
        ObjectNode reply = F.objectNode();
        reply.put("order_id", orderId);
        reply.put("payment_url", url() + "sampleshop/checkout/payment/" + orderId + "/");
        reply.put("orderDisplayNumber", number);
        return new Reply(200, reply);
    }

    /** Fills every field an order product is read with (a missing one fails the client's reader). */
    private static ObjectNode orderProduct(ObjectNode p) {
        String[] texts = {"supplierTitle", "brandTitle", "productTitle", "variantTitle", "articleCode", "ean", "sku"};
        String[] numbers = {"taxRate", "quantityOrdered", "quantityInvoiced", "quantityShipped", "quantityRefunded",
                "quantityReturned", "weight", "volume", "colli", "sizeX", "sizeY", "sizeZ", "priceCost", "customExcl",
                "customIncl", "basePriceExcl", "basePriceIncl", "priceExcl", "priceIncl", "discountExcl", "discountIncl"};
        for (String t : texts) {
            if (!p.has(t)) {
                p.put(t, "");
            }
        }
        for (String n : numbers) {
            if (!p.has(n)) {
                p.put(n, 0);
            }
        }
        return p;
    }
}
