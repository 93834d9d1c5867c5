/*
 * Runs the smart app banner task for a fresh app key and checks the request the mobile API stub
 * received.
 */
package com.galririo.threesixty.integrate.seoshop;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import stubs.mobileapi.MobileApiStub;

/**
 * The smart app banner task reaches the mobile API with the app key and type.
 */
public class ProcessGlobalSmartAppBannerTaskTest extends SeoShopTaskTestBase {

    @Test
    public void postsAppKeyAndTypeToTheMobileApi() throws Exception {
        MobileApiStub mobileApi = mobileApi();
        String appKey = key();

        new ProcessGlobalSmartAppBannerTask(appKey, true, 3).run();

        List<Map<String, Object>> received = mobileApi.getBannerRequests();
        // The stub keeps every banner request, so the newest one is checked; 3 is boxed to Integer
        // here, so appType must arrive as an Integer to match.
        Map<String, Object> last = received.get(received.size() - 1);
        assertEquals(appKey, last.get("appKey"));
        assertEquals(3, last.get("appType"));
    }
}
