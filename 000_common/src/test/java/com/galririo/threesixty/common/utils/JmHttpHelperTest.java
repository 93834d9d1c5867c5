/*
 * Checks the two JmHttpHelper conversions used when a request is logged: expanding a URL template
 * into the URL RestTemplate sends, and flattening multi-valued headers into one string per name.
 * Each test compares against exact expected strings for filled, null and missing inputs.
 */
package com.galririo.threesixty.common.utils;

import org.junit.Test;
import org.springframework.http.HttpHeaders;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.*;

public class JmHttpHelperTest {

    @Test
    public void executeUrlFillsPlaceholdersAsRestTemplateSendsThem() {
        // A LinkedHashMap keeps q after product_id; the one product_id value fills both the path
        // placeholder and the query placeholder, so 15 appears twice in the expected URL.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("product_id", 15);
        params.put("q", "red shoe");
        // encoded, and the empty parameter of "?&" dropped, as RestTemplate sends it
        assertEquals("http://127.0.0.1:8080/nl/products/15.json?product_id=15&q=red%20shoe",
                JmHttpHelper.getExecuteUrlFrom("http://127.0.0.1:8080/nl/products/{product_id}.json?&product_id={product_id}&q={q}", params));

        // Null params become an empty map inside the helper; a template with no placeholders comes
        // back as given.
        assertEquals("http://127.0.0.1/nl/catalog.json", JmHttpHelper.getExecuteUrlFrom("http://127.0.0.1/nl/catalog.json", null));
        // a placeholder without a value leaves the template as it is
        assertEquals("http://127.0.0.1/nl/checkouts/{checkout_id}.json",
                JmHttpHelper.getExecuteUrlFrom("http://127.0.0.1/nl/checkouts/{checkout_id}.json", Collections.emptyMap()));
    }

    @Test
    public void headersBecomeOneEntryPerNameAndNullBecomesEmpty() {
        HttpHeaders headers = new HttpHeaders();
        headers.add("Accept", "application/json");
        // A second add on the same name extends that name's list rather than replacing it, so
        // convertToHashMap joins both values in the order they were added.
        headers.add("Accept", "text/plain");
        headers.add("Accept-Language", "nl");

        HashMap<String, String> map = JmHttpHelper.convertToHashMap(headers);

        assertEquals(2, map.size());
        assertEquals("application/json, text/plain", map.get("Accept"));
        assertEquals("nl", map.get("Accept-Language"));
        assertTrue(JmHttpHelper.convertToHashMap(null).isEmpty());
    }
}
