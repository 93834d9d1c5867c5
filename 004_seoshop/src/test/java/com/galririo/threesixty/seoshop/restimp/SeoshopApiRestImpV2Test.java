/*
 * Checks key rotation in SeoshopApiRestImpV2 against a stub server started fresh for each test, so
 * request budgets and refusals don't carry over between tests. Each test seeds a key with no
 * requests left and builds a session with extra keys. The stub's per-key counters then show which
 * keys were actually tried.
 */
package com.galririo.threesixty.seoshop.restimp;

import com.galririo.threesixty.seoshop.AuthSession;
import com.galririo.threesixty.seoshop.SeoShopException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import stubs.seoshop.SeoShopStub;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * SeoshopApiRestImpV2 moves on to the next API key when a key is refused (429, 401), and only then.
 */
public class SeoshopApiRestImpV2Test {
    private SeoShopStub stub;
    private final SeoshopApiRestImpV2 api = new SeoshopApiRestImpV2();

    @Before
    public void startStub() throws Exception {
        stub = SeoShopStub.start();
        System.setProperty("seoshop.api.server", stub.url());
        // The third argument is the key's request budget, the figure requestsLeft reports below. A
        // budget of 0 makes the stub refuse the key.
        stub.addKey("spent-key", "spent-secret", 0);
    }

    @After
    public void stopStub() {
        stub.stop();
        System.clearProperty("seoshop.api.server");
    }

    @Test
    public void refusedKeysAreSkippedUntilOneWorks() throws Exception {
        AuthSession session = new AuthSession(stub.key(), stub.secret(), "nl", "eu1");
        Map<String, String> keys = new HashMap<>();
        keys.put("spent-key", "spent-secret");
        // The stub never registered this key, so it is refused as unknown; with the spent key,
        // both kinds of refusal are covered.
        keys.put("unknown-key", "whatever");
        session.setExtraApiKeys(keys, false);

        // The keys are tried in random order: after 20 calls the spent key was almost surely tried first at least once.
        for (int i = 0; i < 20; i++) {
            // Each call must still return product 100's title, whichever key happened to be tried
            // first.
            assertEquals("City Sneaker", api.getCatalog(session, 100).getTitle());
        }
        assertTrue(stub.refused("spent-key") > 0);
    }

    @Test
    public void allKeysSpentGives6014() throws Exception {
        AuthSession session = new AuthSession("spent-key", "spent-secret", "nl", "eu1");
        // With an empty extra-key map only the spent main key remains. Once it is refused nothing
        // is left, and the client reports 6014 instead of an HTTP status.
        session.setExtraApiKeys(new HashMap<>(), false);
        try {
            api.getCatalog(session, 100);
            fail("a spent key was accepted");
        } catch (SeoShopException expected) {
            assertEquals(6014, expected.getError().getCode());
        }
    }

    @Test
    public void otherErrorsAreNotRetriedWithTheNextKey() throws Exception {
        stub.addKey("second-key", "second-secret", 100);
        AuthSession session = new AuthSession(stub.key(), stub.secret(), "nl", "eu1");
        Map<String, String> keys = new HashMap<>();
        keys.put("second-key", "second-secret");
        session.setExtraApiKeys(keys, false);
        // This is the combined budget of both keys before the call. A drop of exactly one
        // afterwards shows the 404 was not retried with the second key.
        int before = stub.requestsLeft(stub.key()) + stub.requestsLeft("second-key");
        try {
            api.getSingleVariant(session, 999);
            fail("unknown variant found");
        } catch (SeoShopException expected) {
            assertEquals(404, expected.getError().getCode());
        }
        assertEquals(before - 1, stub.requestsLeft(stub.key()) + stub.requestsLeft("second-key"));
    }
}
