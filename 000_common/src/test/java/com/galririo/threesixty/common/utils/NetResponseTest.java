/*
 * Exercises NetResponse three ways: the shared JSON round trip, reading a body as a type with
 * to(Class), and the log text generateLogFrom builds with the full profile and with response
 * headers off.
 */
package com.galririo.threesixty.common.utils;

import com.galririo.threesixty.mobileapi.ecomm.domain.LayeredNavigation;
import com.galririo.threesixty.mobileapi.ecomm.domain.LayeredNavigationItem;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.*;

public class NetResponseTest {

    /**
     * Public fields let the mapper fill Reply without setters; it has no "other" field, so reading
     * the test body only works because unknown properties are skipped.
     */
    public static class Reply {
        public String token;
        public int errorCode;
    }

    @Test
    public void serializeAndDeserializeGiveAnIndependentCopy() throws Exception {
        LayeredNavigationItem item = new LayeredNavigationItem();
        item.setLabel("Red");
        item.setValue("12");
        item.setCount(3);
        LayeredNavigation origin = new LayeredNavigation();
        origin.setKey("brand");
        origin.setTitle("Brands");
        origin.setItems(new ArrayList<>(Collections.singletonList(item)));

        // The round trip through the shared mapper builds a new object graph: equal by the Lombok
        // equals, yet the nested item is another instance, which the next two lines prove by
        // changing the copy's count and reading the original's.
        LayeredNavigation copy = NetResponse.deserialize(NetResponse.serialize(origin), LayeredNavigation.class);

        assertEquals(origin, copy);
        copy.getItems().get(0).setCount(0);
        assertEquals(3, origin.getItems().get(0).getCount());
        // serialize(null) writes the JSON literal null, and deserialize reads that back as null
        // rather than an empty object.
        assertNull(NetResponse.deserialize(NetResponse.serialize(null), LayeredNavigation.class));
    }

    @Test
    public void toReadsTheBodySkippingUnknownFieldsAndGivesNullForNoOrBadBody() {
        NetResponse response = new NetResponse();
        response.setResponseBody("{\"token\":\"abc\",\"errorCode\":7,\"other\":{\"x\":1}}");
        Reply reply = response.to(Reply.class);
        assertEquals("abc", reply.token);
        assertEquals(7, reply.errorCode);

        // HTML is not JSON, so readValue throws; to logs that at debug level and returns null
        // instead of passing the exception on.
        response.setResponseBody("<html>gateway</html>");
        assertNull(response.to(Reply.class));
        response.setResponseBody(null);
        assertNull(response.to(Reply.class));
    }

    @Test
    public void logTextHoldsTheExchangeAndLeavesOutResponseHeadersWhenDisabled() {
        NetResponse response = new NetResponse();
        response.setRequestMethod("POST");
        response.setRequestUrl("http://127.0.0.1/japi/rest_mage/token");
        response.setRequestPayload("{\"api_key\":\"***\"}");
        response.setRequestHeaders(Collections.singletonMap("Accept", "application/json"));
        response.setResponseCode(200);
        response.setResponseReaders(Collections.singletonMap("Set-Cookie", "frontend=1"));
        response.setResponseBody("{\"token\":\"abc\"}");
        response.setExecuteTime(42);

        // Parts are matched with contains, so neither their order nor the arrows and newlines
        // around them are checked; a failing part is shown as the assertion message.
        String full = response.generateLogFrom(NetLogConfig.fullProfile());
        for (String part : new String[]{"POST http://127.0.0.1/japi/rest_mage/token", "Accept: application/json",
                "{\"api_key\":\"***\"}", "200 (42 ms)", "Set-Cookie: frontend=1", "{\"token\":\"abc\"}"}) {
            assertTrue(part, full.contains(part));
        }
        String noHeaders = response.generateLogFrom(NetLogConfig.fullProfile().enableResponseHeader(false));
        assertFalse(noHeaders.contains("Set-Cookie"));
        assertTrue(noHeaders.contains("{\"token\":\"abc\"}"));

        // A code of -1 with an error message stands for a call that got no response; only the
        // error line is checked for that case.
        response.setResponseCode(-1);
        response.setResponseErrorMessage("Read timed out");
        assertTrue(response.generateLogFrom(NetLogConfig.fullProfile()).contains("Error: Read timed out"));
    }
}
