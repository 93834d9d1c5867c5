/*
 * Checks two Redis-backed caches through beans from the test base: registration responses kept per
 * app key, and related-product lists kept per shop and product id. Each test writes under keys
 * from key(), reads them back, and expects null for any other key.
 */
package com.galririo.threesixty.dataservice.redis;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.galririo.threesixty.dataservice.DataServiceTestBase;
import com.galririo.threesixty.dataservice.redis.entity.LsRelatedProductCache;
import com.galririo.threesixty.dataservice.services.RegistrationRedisService;
import com.galririo.threesixty.mobileapi.domain.registration.RegistrationResponse;
import com.galririo.threesixty.mobileapi.ecomm.domain.product.GetProductsV2ResponseWrapper;

import org.junit.Test;

/**
 * Registration responses and related products cached in the machine's Redis.
 */
public class RedisCachesTest extends DataServiceTestBase {

    @Test
    public void registrationResponsesPerApp() {
        RegistrationRedisService registrations = bean(RegistrationRedisService.class);
        // Two apps, so clearing one can be shown to leave the other's entry in place.
        String appA = key(), appB = key();
        registrations.save(appA, new RegistrationResponse());
        registrations.save(appB, new RegistrationResponse());
        assertNotNull(registrations.find(appA));
        assertNotNull(registrations.find(appB));
        registrations.clear(appA);
        assertNull(registrations.find(appA));
        assertNotNull(registrations.find(appB));
        // Removes the remaining entry so nothing from this test stays behind.
        registrations.clear(appB);
    }

    @Test
    public void relatedProductLists() {
        LsRelatedProductRedisDao related = bean(LsRelatedProductRedisDao.class);
        String shop = key();
        related.save(shop, "product-1", new LsRelatedProductCache(new GetProductsV2ResponseWrapper()));
        assertNotNull(related.find(shop, "product-1").getData());
        // A lookup needs both parts of the key: another product under the same shop, or the same
        // product under a new shop key, finds nothing.
        assertNull(related.find(shop, "product-2"));
        assertNull(related.find(key(), "product-1"));
    }
}
