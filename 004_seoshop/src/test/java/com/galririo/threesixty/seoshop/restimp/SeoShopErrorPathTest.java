/*
 * Drives the client against the shared stub server and checks how failures reach the caller.
 * Refused credentials and server error codes arrive as SeoShopException carrying the HTTP status,
 * and an unknown login email becomes CustomerNotFoundException. A failed language lookup does not
 * throw; it falls back to the session's own language.
 */
package com.galririo.threesixty.seoshop.restimp;

import com.galririo.threesixty.seoshop.AuthSession;
import com.galririo.threesixty.seoshop.CustomerNotFoundException;
import com.galririo.threesixty.seoshop.Language;
import com.galririo.threesixty.seoshop.SeoShopException;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Error paths the client calls rest on: refused credentials, server error codes, unknown customers and
 * the language fallback.
 */
public class SeoShopErrorPathTest extends SeoShopStubTestBase {
    @Test
    public void wrongSecretGives401() {
        try {
            // The session keeps the stub's real key and changes only the secret, so the secret
            // alone is what makes the call fail.
            api.getShop(new AuthSession(stub.key(), "wrong-secret", "nl", "eu1"));
            fail("wrong secret accepted");
        } catch (SeoShopException expected) {
            assertEquals(401, expected.getError().getCode());
        }
    }

    @Test
    public void serverErrorCodeReachesTheCaller() {
        try {
            api.getSingleVariant(session, 999);
            fail("unknown variant found");
        } catch (SeoShopException expected) {
            assertEquals(404, expected.getError().getCode());
            // Besides the 404 code, the message is expected to include the requested id 999, so
            // the caller can tell which lookup failed.
            assertTrue(expected.getMessage().contains("999"));
        }
    }

    @Test(expected = CustomerNotFoundException.class)
    public void unknownEmailGivesCustomerNotFound() throws Exception {
        api.customerLogin(session, "nobody@example.com", "secret");
    }

    @Test
    public void languagesFallBackToTheSessionLanguage() {
        // The bad secret makes the language call fail, yet a list is expected: one default
        // language built from the session's "en" instead of the stub's list.
        List<Language> languages = api.getAllLanguages(new AuthSession(stub.key(), "wrong-secret", "en", "eu1"));
        assertEquals(1, languages.size());
        assertEquals("en", languages.get(0).getCode());
        assertTrue(languages.get(0).isIsDefault());
    }
}
