/*
 * Exercises the product catalog store in Mongo from end to end. A helper builds products with one
 * variant each, and a three-product catalog is saved and read back through paging, sorting, text
 * search, brand and filter queries, counts, price maxima, barcode and variant lookups, and
 * deletion. Further tests cover variants with matched options, categories, per-category and
 * per-brand filter sets, discount rules, shipment methods, customer groups, category links,
 * newest-product lists and partial payment-method upserts. Tests take their shop numbers and keys
 * from inherited helpers.
 */
package com.galririo.threesixty.dataservice.mongo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galririo.threesixty.dataservice.DataServiceTestBase;
import com.galririo.threesixty.dataservice.dao.AppProduct;
import com.galririo.threesixty.dataservice.dao.AppProductCategory;
import com.galririo.threesixty.dataservice.dao.ProductOptionDto;
import com.galririo.threesixty.dataservice.dao.VariantDto;
import com.galririo.threesixty.dataservice.dao.seoshop.CategoriesProduct;
import com.galririo.threesixty.dataservice.dao.seoshop.DiscountRule;
import com.galririo.threesixty.dataservice.dao.seoshop.FilterCount;
import com.galririo.threesixty.dataservice.dao.seoshop.FilterOption;
import com.galririo.threesixty.dataservice.dao.seoshop.GroupsCustomer;
import com.galririo.threesixty.dataservice.dao.seoshop.KnownPaymentMethod;
import com.galririo.threesixty.dataservice.dao.seoshop.KnownShipmentMethod;
import com.galririo.threesixty.dataservice.dao.seoshop.ProductFilter;
import com.galririo.threesixty.dataservice.seoshop.AppProductRequest;
import com.galririo.threesixty.dataservice.services.AppProductService;
import com.galririo.threesixty.mobileapi.ecomm.domain.LayeredNavigationItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;

/**
 * The Lightspeed catalog kept in Mongo through AppProductService.
 */
public class AppProductServiceTest extends DataServiceTestBase {

    /**
     * Fetched through the inherited bean lookup. All state under test lives in Mongo, so tests
     * stay apart only through the shop numbers and keys they use.
     */
    private final AppProductService service = bean(AppProductService.class);

    /**
     * Builds a product with exactly one English variant whose id is the product id times 100, so
     * product 3 owns variant 300. Position equals the id and hits are the id times 10.
     * finalPriceExcl is the price divided by 1.21, so 49.95 gives about 41.28. Only product 2 gets
     * stock level 0, which the out-of-stock checks rely on. colorValue is stored under filter key
     * "7".
     */
    private static AppProduct product(int shop, int id, String title, String brand, int brandId, double price,
                                      int category, String colorValue, String ean) {
        AppProduct p = new AppProduct();
        p.setSeoShopId(shop);
        p.setSeoShopProductId(id);
        p.setExternalId(String.valueOf(id));
        p.setTitle(title);
        p.setBrand(brand);
        p.setBrandId(brandId);
        p.setFinalPrice(price);
        p.setFinalPriceExcl(price / 1.21);
        p.setPosition(id);
        p.setHits(id * 10);
        p.setCategories(Collections.singletonList(category));
        p.setUrl("p" + id);
        p.getFilters().put("7", Collections.singletonList(colorValue));
        VariantDto v = new VariantDto("en", id * 100);
        v.setShopId(shop);
        v.setProductId(id);
        v.setStockTracking("enabled");
        v.setStockLevel(id == 2 ? 0 : 5);
        v.setEan(ean);
        p.getVariants().add(v);
        return p;
    }

    /**
     * Maps products to their product ids in the order the service returned them, so assertions
     * check ordering as well as membership.
     */
    private static List<Integer> ids(List<AppProduct> products) {
        List<Integer> ids = new ArrayList<>();
        products.forEach(p -> ids.add(p.getSeoShopProductId()));
        return ids;
    }

    /**
     * Saves the catalog most queries run against. Product 1 has brand 10, price 49.95, category 5,
     * colour 71 and an EAN. Product 2 has brand 11, price 19.95, category 5, colour 72 and stock
     * 0. Product 3 has brand 10, price 99.0, category 6 and colour 71. Returns the shop number
     * they were saved under.
     */
    private int saveCatalog() {
        int shop = id();
        service.saveProduct(product(shop, 1, "Red running shoes", "Acme", 10, 49.95, 5, "71", "8712345678901"));
        service.saveProduct(product(shop, 2, "Blue shoes", "Bolt", 11, 19.95, 5, "72", null));
        service.saveProduct(product(shop, 3, "Green jacket", "Acme", 10, 99.0, 6, "71", null));
        return shop;
    }

    @Test
    public void listPageSearchAndFilterProducts() {
        int shop = saveCatalog();
        // Saving again is an upsert on shop, product and language, not a second document.
        service.saveProduct(product(shop, 2, "Blue shoes", "Bolt", 11, 19.95, 5, "72", null));
        assertEquals(3, service.getProducts(shop, "en", 0, 10).size());

        // Category 5 sorted by price ascending puts product 2 (19.95) before product 1 (49.95);
        // product 3 sits in category 6.
        assertEquals(Arrays.asList(2, 1), ids(service.getProducts(shop, "en", 5, null, "price", "asc", 1, 10)));
        // Page numbers start at 1. With category 0, all three sort by name as "Blue shoes" (2),
        // "Green jacket" (3), "Red running shoes" (1), so page 2 of size 2 holds only product 1.
        assertEquals(Arrays.asList(1), ids(service.getProducts(shop, "en", 0, null, "name", "asc", 2, 2)));
        // The term "shoes" matches only the titles of products 1 and 2, and price descending puts
        // 49.95 first.
        assertEquals(Arrays.asList(1, 2), ids(service.getProducts(shop, "en", 0, "shoes", "price", "desc", 1, 10)));
        assertEquals(Arrays.asList(3), ids(service.getProducts(shop, "en", 0, "jacket", "price", "desc", 1, 10)));
        // Brand id 10 selects products 1 and 3 across categories, with 99.0 before 49.95.
        assertEquals(Arrays.asList(3, 1), ids(service.getBrandProducts(shop, "en", 10, null, "price", "desc", 1, 10)));

        // With showOutOfStock false, product 2 (stock 0) cannot appear in the result even before
        // any filter applies.
        AppProductRequest request = new AppProductRequest().withShopId(shop).withLang("en").withSortBy("price")
                .withSortDir("asc").withPageNo(1).withPageSize(10).withShowOutOfStock(false);
        Hashtable<String, String> filters = new Hashtable<>();
        filters.put("7", "71");
        filters.put("finalPrice", "0-60");
        request.setFilters(filters);
        // Both filters must hold: colour 71 keeps products 1 and 3, then the range 0-60 drops
        // product 3 at 99.0, leaving product 1.
        assertEquals(Arrays.asList(1), ids(service.getFilteredProducts(request)));

        Hashtable<String, String> brand = new Hashtable<>();
        brand.put("brand", "Acme");
        // Here the brand is filtered by name rather than by id, and it matches products 1 and 3.
        assertEquals(2, service.countFilteredProducts(shop, "en", 0, "", brand));
        // Category 5 and "shoes" match products 1 and 2, yet only one is counted; product 2 is the
        // one with stock level 0.
        assertEquals(1, service.countFilteredProducts(shop, "en", 5, "shoes", new Hashtable<>(), false, null));

        // Category 0 with false yields the highest price in the whole catalog, 99.0.
        assertEquals(99.0, service.getMaxFinalPrice(shop, 0, "en", false), 0.001);
        // With true, the id 11 is read as a brand id. Only product 2 has brand 11, so its 19.95 is
        // the maximum; no product has category 11.
        assertEquals(19.95, service.getMaxFinalPrice(shop, 11, "en", true), 0.001);
        // Category 5 with false gives the larger of 49.95 and 19.95.
        assertEquals(49.95, service.getMaxFinalPrice(shop, 5, "en", false), 0.001);
        // Only product 1 carries an EAN, which is enough for the shop to count as having barcodes.
        assertTrue(service.isProductHavingBarcode(shop, "en"));
        // Looking up that EAN returns just product 1.
        assertEquals(1, service.getProducts(shop, "en", "8712345678901", true, null).size());
        // Variant 300 belongs to product 3, because the helper sets each variant id to the product
        // id times 100.
        assertEquals(3, service.getProductContainingVariant(shop, 300, "en").getSeoShopProductId());

        List<AppProduct> page = new ArrayList<>();
        // This overload returns the total hit count for "shoes" (2) and fills the caller's list
        // with a single page holding one product.
        assertEquals(2, service.getProducts(shop, "en", "shoes", 0, 1, 0, null, null, page));
        assertEquals(1, page.size());

        LayeredNavigationItem red = new LayeredNavigationItem();
        red.setValue("71");
        LayeredNavigationItem blue = new LayeredNavigationItem();
        blue.setValue("72");
        // Counts per colour value over all categories. Value 71 is on products 1 and 3 and value
        // 72 is on product 2, so product 2's zero stock does not exclude it here.
        List<FilterCount> counts = service.countFilteredProductsV2(shop, "en", 0, "", null, true, null, "7",
                Arrays.asList(red, blue), false);
        assertEquals(2, counts.size());
        for (FilterCount c : counts) {
            assertEquals("71".equals(c.getFilter()) ? 2 : 1, c.getTotal());
        }
        // Grouping the "shoes" hits by brand gives two buckets, brands 10 and 11.
        List<FilterCount> brands = service.countFilteredProductsV2(shop, "en", 0, "shoes", null, true, null, "brand", null, false);
        assertEquals(2, brands.size());

        // Deleting by shop, language and product id leaves product 3 unreadable.
        service.delete(shop, "en", 3);
        assertNull(service.getProduct(shop, "en", 3));
    }

    @Test
    public void variantsAndTheirOptions() {
        int shop = id();
        // The two English variants of product 1 differ only in the value they match for option 4:
        // 41 for small and 42 for large.
        VariantDto small = new VariantDto("en", 11);
        small.setShopId(shop);
        small.setProductId(1);
        Hashtable<Integer, Integer> matched = new Hashtable<>();
        matched.put(4, 41);
        small.setMatchedOptions(matched);
        small.setOptions(Collections.singletonList(new ProductOptionDto()));
        VariantDto large = new VariantDto("en", 12);
        large.setShopId(shop);
        large.setProductId(1);
        Hashtable<Integer, Integer> matchedLarge = new Hashtable<>();
        matchedLarge.put(4, 42);
        large.setMatchedOptions(matchedLarge);
        service.saveVariant(small);
        service.saveVariant(large);
        // Re-saving variant 11 with a title updates it in place, so the count below stays at 2.
        small.setTitle("Small");
        service.saveVariant(small);

        assertEquals("Small", service.getVariantById(shop, 11, "en").getTitle());
        assertEquals(2, service.getProductVariantsForShop(1, shop, "en").size());
        assertEquals(2, service.countProductVariants(1, shop, "en"));
        // Matching on the option map {4=42} finds variant 12.
        assertEquals(12, service.findMatchedVariant(1, matchedLarge, shop, "en").getVariantId());

        // The retail option record is read back by variant id alone, without shop or language.
        service.saveRetailVariantOption(shop, small);
        assertEquals(Integer.valueOf(41), service.getRetailVariantOption(11).getMatchedOptions().get(4));

        service.deleteVariant(12, shop, "en");
        assertEquals(1, service.countProductVariants(1, shop, "en"));
        // clearVariants takes only shop and language, yet the count for product 1 drops to zero.
        service.clearVariants(shop, "en");
        assertEquals(0, service.countProductVariants(1, shop, "en"));
    }

    @Test
    public void categoriesAndShopFilters() {
        int shop = id();
        AppProductCategory shoes = new AppProductCategory();
        shoes.setShopId(shop);
        shoes.setCategoryId(5);
        shoes.setTitle("Running shoes");
        shoes.setLang("en");
        AppProductCategory jackets = new AppProductCategory();
        jackets.setShopId(shop);
        jackets.setCategoryId(6);
        jackets.setTitle("Rain jackets");
        jackets.setLang("en");
        service.addCategories(Arrays.asList(shoes, jackets));

        assertEquals(2, service.getCategories(shop, "en").size());
        assertEquals(6, service.getCategories(shop, "en", "jackets").get(0).getCategoryId());
        // "rain shoes" finds nothing, although "Rain jackets" and "Running shoes" each contain one
        // of the two words; "jackets" alone finds category 6.
        assertEquals(0, service.getCategories(shop, "en", "rain shoes").size());
        // This lookup and the count at the end take no language.
        assertEquals("Running shoes", service.getCategory(shop, 5).getTitle());
        assertEquals(1, service.getCategories(shop, "en", Collections.singletonList(5)).size());

        ProductFilter color = new ProductFilter();
        color.setKey("7");
        color.setItems(Collections.singletonList(new FilterOption()));
        ProductFilter price = new ProductFilter();
        price.setKey("finalPrice");
        ProductFilter priceExcl = new ProductFilter();
        priceExcl.setKey("finalPriceExcl");
        // Three filters are saved for category 5, but the read returns two, "7" then
        // "finalPriceExcl"; the finalPrice filter is not among them.
        service.saveShopFilters(shop, 5, new ArrayList<>(Arrays.asList(color, price, priceExcl)), "en");
        List<ProductFilter> shown = service.getShopFilters(shop, 5, true, "en");
        assertEquals(Arrays.asList("7", "finalPriceExcl"), Arrays.asList(shown.get(0).getKey(), shown.get(1).getKey()));
        service.saveShopFiltersForBrand(shop, 10, new ArrayList<>(Arrays.asList(color, price, priceExcl)), "en");
        // The brand's set of the same three filters also reads back as two.
        assertEquals(2, service.getShopFiltersForBrand(shop, 10, false, "en").size());
        // a brand whose id is also a category id keeps its own filter set
        service.saveShopFiltersForBrand(shop, 5, new ArrayList<>(Collections.singletonList(color)), "en");
        assertEquals(2, service.getShopFilters(shop, 5, true, "en").size());
        service.clearShopFilters(shop, "en");
        // After clearing, the read gives null rather than an empty list.
        assertNull(service.getShopFilters(shop, 5, true, "en"));
        service.clearCategories(shop, "en");
        // The count ignores language, so clearing "en" removed every category of this shop.
        assertEquals(0, service.getCategories(shop).size());
    }

    @Test
    public void rulesMethodsGroupsLinksAndNewest() {
        int shop = id();
        DiscountRule later = new DiscountRule();
        later.setShopId(shop);
        later.setId(20);
        DiscountRule earlier = new DiscountRule();
        earlier.setShopId(shop);
        earlier.setId(7);
        // Rules saved with id 20 before id 7 read back in ascending id order.
        service.addDiscountRules(Arrays.asList(later, earlier));
        List<DiscountRule> rules = service.getDiscountRules(shop);
        assertEquals(Integer.valueOf(7), rules.get(0).getId());
        assertEquals(Integer.valueOf(20), rules.get(1).getId());
        service.clearDiscountRules(shop);
        assertTrue(service.getDiscountRules(shop).isEmpty());

        KnownShipmentMethod shipment = new KnownShipmentMethod();
        shipment.setShopId(shop);
        shipment.setMethodId("m1");
        service.saveShipmentMethod(shipment);
        // Saving the same shipment method twice keeps one record.
        service.saveShipmentMethod(shipment);
        assertEquals(1, service.getSavedShipmentMethods(shop).size());

        GroupsCustomer group = new GroupsCustomer();
        group.setShopId(shop);
        group.setCustomerId(3);
        group.setGroupId(9);
        service.addGroupsCustomer(Collections.singletonList(group));
        // Group memberships are read by shop and customer id.
        assertEquals(9, service.getGroupsCustomers(shop, 3).get(0).getGroupId());

        CategoriesProduct link = new CategoriesProduct();
        link.setId(id());
        link.setShopId(shop);
        link.setCategoryId(5);
        link.setProductId(1);
        service.addCategoriesProduct(Collections.singletonList(link));
        assertEquals(5, service.getCategoriesProduct(shop, 1).get(0).getCategoryId());
        service.clearCategoriesProduct(shop);
        assertTrue(service.getCategoriesProduct(shop, 1).isEmpty());

        String app = key();
        // Newest product ids are stored per app key and keep the saved order 3, 1 instead of being
        // sorted.
        service.saveNewestProducts(app, shop, Arrays.asList(3, 1));
        assertEquals(Arrays.asList(3, 1), service.getNewestProducts(app));
        service.clearNewestProducts(app);
        // A cleared list comes back empty, not null.
        assertTrue(service.getNewestProducts(app).isEmpty());
    }

    /**
     * The "exclude null fields" upsert: a partial object leaves stored values as they are.
     */
    @Test
    public void paymentMethodUpsertKeepsStoredFieldsForNulls() {
        int shop = id();
        KnownPaymentMethod full = new KnownPaymentMethod();
        full.setShopId(shop);
        full.setServiceId("s");
        full.setMethodId("ideal");
        full.setTitle("iDEAL");
        full.setIcon("ideal.png");
        service.savePaymentMethod(full);

        // Same shop, service and method id as above, but no title; only the icon changes.
        KnownPaymentMethod partial = new KnownPaymentMethod();
        partial.setShopId(shop);
        partial.setServiceId("s");
        partial.setMethodId("ideal");
        partial.setIcon("new.png");
        service.savePaymentMethod(partial);

        KnownPaymentMethod stored = service.getPaymentMethod(shop, "s", "ideal");
        assertEquals("iDEAL", stored.getTitle());
        assertEquals("new.png", stored.getIcon());
        // The shop still has one record, so the second save matched the first.
        assertEquals(1, service.getSavedPaymentMethods(shop).size());
        // The stored method does not appear in another shop's list.
        assertFalse(service.getSavedPaymentMethods(shop + 1).contains(stored));
    }
}
