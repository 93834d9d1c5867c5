/*
 * Exercises the Magento-related Mongo stores in one ordered test method. Each section builds
 * entities, saves them through a service bean taken from bean(), then reads them back to check
 * replacement on save, lookup and delete. Sessions, carts and REST sessions are matched on fixed
 * fields, so a second save with the same values replaces the first instead of adding a record. The
 * hidden filter is written straight through the MongoTemplate bean and read back through
 * MagentoFilterService. The sections share one base URL and one app key.
 */
package com.galririo.threesixty.dataservice.mongo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galririo.threesixty.dataservice.DataServiceTestBase;
import com.galririo.threesixty.dataservice.dao.MagentoHiddenFilterDAO;
import com.galririo.threesixty.dataservice.dao.MagentoRestSession;
import com.galririo.threesixty.dataservice.dao.MagentoSession;
import com.galririo.threesixty.dataservice.dao.magento.MagentoCart;
import com.galririo.threesixty.dataservice.dao.magento.MagentoIndexWebhookDAO;
import com.galririo.threesixty.dataservice.dao.magento.MagentoOrderImportLog;
import com.galririo.threesixty.dataservice.services.MagentoDAOService;
import com.galririo.threesixty.dataservice.services.MagentoFilterService;
import com.galririo.threesixty.dataservice.services.MagentoOrderImportLogService;
import com.galririo.threesixty.dataservice.services.MagentoRestDaoService;
import com.galririo.threesixty.dataservice.services.MagentoWebhookDataService;
import com.galririo.threesixty.dataservice.services.MongoCacheService;
import com.galririo.threesixty.mobileapi.ecomm.GetProductsRequest;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.springframework.data.mongodb.core.MongoTemplate;

/**
 * The Magento stores: sessions, carts, REST sessions, hidden filters, order-import log,
 * index webhooks and the products-API cache.
 */
public class MagentoStoresTest extends DataServiceTestBase {

    @Test
    public void sessionsCartsFiltersLogsWebhooksAndCache() {
        // Every session and cart lookup below is by this URL, so the null checks after each delete
        // depend on no other record sharing it.
        String baseUrl = "http://127.0.0.1/" + key();
        MagentoDAOService magento = bean(MagentoDAOService.class);
        magento.ensureIndexing();
        magento.saveSession(new MagentoSession(baseUrl, "api", "s1"));
        magento.saveSession(new MagentoSession(baseUrl, "api", "s2"));
        // Two saves with the same URL and user leave one session holding the later key, s2, and
        // getSession returns that record.
        assertEquals("s2", magento.getSession(baseUrl, "api").getSessionKey());
        // Deleting the fetched record leaves nothing for the same URL and user.
        magento.deleteSession(magento.getSession(baseUrl, "api"));
        assertNull(magento.getSession(baseUrl, "api"));

        MagentoCart cart = new MagentoCart();
        cart.setServerUrl(baseUrl);
        cart.setCartId(12);
        magento.saveShoppingCart(cart);
        MagentoCart same = new MagentoCart();
        same.setServerUrl(baseUrl);
        same.setCartId(12);
        magento.saveShoppingCart(same);
        // The second cart is a new object with the same URL and cart id 12, yet the stored cart
        // keeps the first cart's _id, so saving matches on those two fields instead of inserting.
        assertEquals(cart.get_id(), magento.getShoppingCart(baseUrl, 12).get_id());
        // Deleting through the second object removes the single stored cart.
        magento.deleteShoppingCart(same);
        assertNull(magento.getShoppingCart(baseUrl, 12));

        MagentoRestDaoService rest = bean(MagentoRestDaoService.class);
        MagentoRestSession session = new MagentoRestSession();
        session.setDeviceKey(key());
        session.setBaseUrl(baseUrl);
        session.setApiUser("api");
        session.setToken("t1");
        rest.saveSession(session);
        MagentoRestSession renewed = new MagentoRestSession();
        renewed.setDeviceKey(session.getDeviceKey());
        renewed.setBaseUrl(baseUrl);
        renewed.setApiUser("api");
        renewed.setToken("t2");
        rest.saveSession(renewed);
        MagentoRestSession stored = rest.getSession(session.getDeviceKey(), baseUrl, "api");
        assertEquals("t2", stored.getToken());
        // REST sessions match on device key, base URL and API user: token t2 replaces t1 while the
        // stored _id stays that of the first save.
        assertEquals(session.get_id(), stored.get_id());
        rest.deleteSession(renewed);
        assertNull(rest.getSession(session.getDeviceKey(), baseUrl, "api"));

        String appKey = key();
        MagentoHiddenFilterDAO hidden = new MagentoHiddenFilterDAO();
        hidden.setAppKey(appKey);
        hidden.setFilters(Collections.singletonList("color"));
        // For the lookup below to find this row, the collection named here must be the one
        // MagentoFilterService reads.
        bean("mongoTemplate", MongoTemplate.class).insert(hidden, "MagentoHiddenFilters");
        assertEquals(hidden.getFilters(), bean(MagentoFilterService.class).getMagentoHiddenFilter(appKey).getFilters());

        MagentoOrderImportLogService logs = bean(MagentoOrderImportLogService.class);
        MagentoOrderImportLog log = MagentoOrderImportLog.builder().appKey(appKey).firstTimeStart("2026-12-01").build();
        logs.create(log);
        log.setFirstTimeFinish("2026-12-02");
        // update writes the changed finish date onto the log created for this app key, and get by
        // app key returns it.
        logs.update(log);
        assertEquals("2026-12-02", logs.get(appKey).getFirstTimeFinish());

        MagentoWebhookDataService webhooks = bean(MagentoWebhookDataService.class);
        // Offsetting id() by 1000 gives the status these three webhooks are queried by.
        int status = 1000 + id();
        for (int i = 0; i < 3; i++) {
            MagentoIndexWebhookDAO hook = new MagentoIndexWebhookDAO();
            hook.setAppKey(appKey);
            hook.setStatus(status);
            webhooks.save(hook);
        }
        // With three matching webhooks stored, a call with 2 returns two, so the second argument
        // limits how many come back.
        assertEquals(2, webhooks.getWebhookData(status, 2).size());

        MongoCacheService cache = bean(MongoCacheService.class);
        GetProductsRequest request = new GetProductsRequest();
        request.setAppKey(appKey);
        // Nothing is cached yet for a request with this app key.
        assertNull(cache.get(request, Map.class));
        cache.save(request, Collections.singletonMap("total", 3));
        // The saved map comes back as a Map holding total 3.
        assertEquals(3, cache.get(request, Map.class).get("total"));
        GetProductsRequest other = new GetProductsRequest();
        other.setAppKey(key());
        // A request that differs only by app key misses the cache, so the app key is part of the
        // cache key.
        assertNull(cache.get(other, Map.class));
    }
}
