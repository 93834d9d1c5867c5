package com.galririo.threesixty.seoshop.restimp;

import com.galririo.threesixty.seoshop.AuthSession;
import com.galririo.threesixty.seoshop.Language;
import com.galririo.threesixty.seoshop.Shop;
import com.galririo.threesixty.seoshop.Textpage;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import stubs.seoshop.SeoShopStub;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * J29: shop, company, website, languages, text pages, storefront settings and regions through
 * SeoShopApiRestImp against the SeoShop stand-in.
 */
public class SeoShopShopInfoTest {
    private static SeoShopStub stub;
    private static AuthSession session;
    private final SeoShopApiRestImp api = new SeoShopApiRestImp();

    @BeforeClass
    public static void startStub() throws Exception {
        stub = SeoShopStub.start();
        System.setProperty("seoshop.api.server", stub.url());
        session = new AuthSession(stub.key(), stub.secret(), "nl", "eu1");
    }

    @AfterClass
    public static void stopStub() {
        stub.stop();
        System.clearProperty("seoshop.api.server");
    }

    @Test
    public void shopCompanyWebsiteAndLanguages() throws Exception {
        Shop shop = api.getShop(session);
        assertEquals("live", shop.getStatus());
        assertEquals("info@sampleshop.example", shop.getEmail());
        assertNotNull(api.getShopCompany(session));
        assertNotNull(api.getShopWebsite(session));

        List<String> codes = api.getAllLanguages(session).stream().map(Language::getCode).collect(Collectors.toList());
        assertEquals(Arrays.asList("nl", "en"), codes);
    }

    @Test
    public void textPagesJoinTitledPagesAndTextpageCategories() throws Exception {
        List<Textpage> pages = api.getTextPages(session);
        assertEquals(Arrays.asList("Shipping", "Returns", "About us"),
                pages.stream().map(Textpage::getTitle).collect(Collectors.toList()));
        assertTrue(pages.get(0).getContent().startsWith("<img src=\"http://cdn.example/"));
        assertTrue(pages.get(2).getContent().startsWith("<img src=\"http://cdn.example/"));
    }

    @Test
    public void storefrontSettingsAndRegions() throws Exception {
        assertTrue(api.getShopSettingsInformation(session, stub.storeUrl()).getSettings().getCatalog().isVariants());
        assertEquals(1, api.getShopSettings(session, stub.storeUrl()).getTheme().getShow_product_bundles());

        assertEquals(new HashSet<>(Arrays.asList("1", "2")),
                api.getRegionList(session, "NL", stub.storeUrl()).getRegions().keySet());
        assertEquals(new HashSet<>(Arrays.asList("3")),
                api.getRegionList(session, "BE", stub.storeUrl()).getRegions().keySet());
    }
}
