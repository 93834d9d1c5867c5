// Stand-in for the DotCommerce price-per-customer service, from a seeded price table.
package stubs.dotcommerce;

/*
 * Stand-in for the DotCommerce price-per-customer service that DotCommerceRestImpl calls
 * (POST {base}/priceInfo with {"shop","customer","variants":["url|<product-url>.html",...]}).
 * Prices come from an in-memory table seeded from a JSON file: per shop, per variant key a base price
 * and the discount in percent that single customers get; the answer lists the variants that have a
 * price of their own for the customer.
 *
 * Usage:
 *   DotCommerceStub stub = DotCommerceStub.start();                      // free port, /dotcommerce-prices.json
 *   System.setProperty("dotcommerce.pricepercustomer.url", stub.url()); // "http://127.0.0.1:PORT/public"
 *   stub.stop();
 * Seed file: {"shops":{"1":{"includeVat":true,"variants":{"url|shoes.html":{"priceExcl":100,"vat":21,
 *   "customerDiscounts":{"7":10}}}}}}
 */

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class DotCommerceStub {

    private static final ObjectMapper M = new ObjectMapper();
    private static final JsonNodeFactory F = JsonNodeFactory.instance;

    private final HttpServer server;
    private ObjectNode shops;

    private DotCommerceStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/public/priceInfo", this::priceInfo);
    }

    /** Starts on a free port with the table from /dotcommerce-prices.json. */
    public static DotCommerceStub start() throws IOException {
        DotCommerceStub stub = new DotCommerceStub();
        try (InputStream in = DotCommerceStub.class.getResourceAsStream("/dotcommerce-prices.json")) {
            stub.shops = (ObjectNode) M.readTree(in).path("shops");
        }
        stub.server.start();
        return stub;
    }

    /** Base URL without a trailing "/", as the client appends "/priceInfo". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/public";
    }

    public void stop() {
        server.stop(0);
    }

    private void priceInfo(HttpExchange ex) throws IOException {
        int status;
        ObjectNode reply = F.objectNode();
        try {
            status = answer(M.readTree(ex.getRequestBody()), reply);
        } catch (Exception e) {
            status = 400;
            reply.removeAll();
            reply.putArray("errors").add("Bad request: " + e.getMessage());
        }
        byte[] out = M.writeValueAsBytes(reply);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Fills the reply; the customer's discount comes off the base price. */
    private int answer(JsonNode req, ObjectNode reply) {
        JsonNode shop = shops.path(req.path("shop").asText());
        if (shop.isMissingNode()) {
            reply.putArray("errors").add("Unknown shop " + req.path("shop").asText());
            return 404;
        }
        if (!req.path("variants").isArray()) {
            reply.putArray("errors").add("variants must be a list");
            return 400;
        }
        String customer = req.path("customer").asText();
        ObjectNode variants = reply.putObject("variants");
        for (JsonNode key : req.get("variants")) {
            JsonNode row = shop.path("variants").path(key.asText());
            if (!row.path("customerDiscounts").has(customer)) {
                continue; // no price of its own for this customer
            }
            double excl = row.path("priceExcl").asDouble();
            double vat = row.path("vat").asDouble();
            double percent = row.path("customerDiscounts").path(customer).asDouble();
            double discounted = round(excl * (100 - percent) / 100);
            ObjectNode price = F.objectNode();
            price.put("priceExcl", discounted);
            price.put("priceIncl", round(discounted * (100 + vat) / 100));
            price.put("unitPriceExcl", (int) Math.round(excl));
            price.put("unitPriceIncl", (int) Math.round(excl * (100 + vat) / 100));
            price.putObject("discount").put("type", "percentage").put("amount", percent);
            variants.putObject(key.asText()).set("price", price);
        }
        reply.putArray("errors");
        reply.put("includeVat", shop.path("includeVat").asBoolean(true));
        reply.put("currencyRate", 1);
        return 200;
    }

    private static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }
}
