/*
 * Reads shop-level data from the shared stub server and checks how the client maps it. It covers
 * plain fields of shop, company and website, and the language and country codes in server order.
 * It also checks HTML content of text pages and the storefront settings and regions, which need
 * the store URL.
 */
package com.galririo.threesixty.seoshop.restimp;

import com.galririo.threesixty.seoshop.Country;
import com.galririo.threesixty.seoshop.Language;
import com.galririo.threesixty.seoshop.Shop;
import com.galririo.threesixty.seoshop.Textpage;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Shop, company, website, languages, text pages, storefront settings and regions through
 * SeoShopApiRestImp against the SeoShop stand-in.
 */
public class SeoShopShopInfoTest extends SeoShopStubTestBase {
    @Test
    public void shopCompanyWebsiteAndLanguages() throws Exception {
        Shop shop = api.getShop(session);
        assertEquals("live", shop.getStatus());
        assertEquals("info@sampleshop.example", shop.getEmail());
        assertEquals("Sample Shop B.V.", api.getShopCompany(session).getName());
        assertEquals("http://sampleshop.example/", api.getShopWebsite(session).getUrl());

        List<String> codes = api.getAllLanguages(session).stream().map(Language::getCode).collect(Collectors.toList());
        // The lists are compared with asList, so the client must keep the server's order: "nl"
        // before "en".
        assertEquals(Arrays.asList("nl", "en"), codes);
        assertEquals(Arrays.asList("nl", "be"), api.getCountries(session).stream().map(Country::getCode).collect(Collectors.toList()));
    }

    @Test
    public void textPagesJoinTitledPagesAndTextpageCategories() throws Exception {
        List<Textpage> pages = api.getTextPages(session);
        assertEquals(Arrays.asList("Shipping", "Returns", "About us"),
                pages.stream().map(Textpage::getTitle).collect(Collectors.toList()));
        // The first and last pages must start with an image tag with an absolute CDN address, so
        // page HTML has to come through intact.
        assertTrue(pages.get(0).getContent().startsWith("<img src=\"http://cdn.example/"));
        assertTrue(pages.get(2).getContent().startsWith("<img src=\"http://cdn.example/"));
    }

    @Test
    public void storefrontSettingsAndRegions() throws Exception {
        // These storefront calls take the store URL as well as the session, unlike the REST calls
        // in the other tests.
        assertTrue(api.getShopSettingsInformation(session, stub.storeUrl()).getSettings().getCatalog().isVariants());
        assertEquals(1, api.getShopSettings(session, stub.storeUrl()).getTheme().getShow_product_bundles());

        // Regions come keyed by string ids, and the country code picks them: "NL" gives ids 1 and
        // 2, "BE" gives 3.
        assertEquals(new HashSet<>(Arrays.asList("1", "2")),
                api.getRegionList(session, "NL", stub.storeUrl()).getRegions().keySet());
        assertEquals(new HashSet<>(Arrays.asList("3")),
                api.getRegionList(session, "BE", stub.storeUrl()).getRegions().keySet());
        assertEquals("Noord-Holland", api.getRegionList(session, "NL", stub.storeUrl()).getRegions().get("1").getTitle());
    }
}
