/*
 * Saves a small PrestaShop catalog into Mongo under a code from
 * PrestaShopDbService.getDbCollection, then checks product listing, text search, filters,
 * layered-navigation facet counts, tax lookups, import progress and clearing. saveCatalog writes
 * categories, options and their values, features and their values, manufacturers and stock before
 * the products, and the checks draw on those saved collections. Product 100's quantity comes from
 * the stock entry. The word cotton and the facet titles Size and Material come from the saved
 * values and names. Both tests rebuild the catalog under a new code, using language 1 throughout.
 */
package com.galririo.threesixty.dataservice.mongo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galririo.threesixty.dataservice.DataServiceTestBase;
import com.galririo.threesixty.dataservice.prestashop.dto.PrestaShopImportProgress;
import com.galririo.threesixty.dataservice.prestashop.service.PrestaShopDbService;
import com.galririo.threesixty.mobileapi.ecomm.domain.LayeredNavigation;
import com.galririo.threesixty.mobileapi.ecomm.domain.LayeredNavigationItem;
import com.galririo.threesixty.mobileapi.ecomm.domain.NameValueStrPair;
import com.galririo.threesixty.prestashop.model.Category;
import com.galririo.threesixty.prestashop.model.Manufacturer;
import com.galririo.threesixty.prestashop.model.StockAvailable;
import com.galririo.threesixty.prestashop.model.Tax;
import com.galririo.threesixty.prestashop.model.TaxRule;
import com.galririo.threesixty.prestashop.model.Translation;
import com.galririo.threesixty.prestashop.model.product.Associations;
import com.galririo.threesixty.prestashop.model.product.Feature;
import com.galririo.threesixty.prestashop.model.product.FeatureValue;
import com.galririo.threesixty.prestashop.model.product.Option;
import com.galririo.threesixty.prestashop.model.product.OptionValue;
import com.galririo.threesixty.prestashop.model.product.Product;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

/**
 * A PrestaShop catalog kept in Mongo, its search, filters and layered-navigation facets.
 */
public class PrestaShopDbServiceTest extends DataServiceTestBase {

    /**
     * Fetched when the test object is built, so each test method uses this service bean.
     */
    private final PrestaShopDbService db = bean(PrestaShopDbService.class);

    /**
     * Wraps text as a single translation for language 1, the language every save and query here
     * uses.
     */
    private static List<Translation> en(String text) {
        return Collections.singletonList(new Translation(1, text));
    }

    /**
     * Builds a category with its children; saveCatalog nests 3 (Shoes) and 4 (Jackets) under 2
     * (Home).
     */
    private static Category category(int id, String name, Category... children) {
        Category c = new Category();
        c.setId(id);
        c.setName(en(name));
        c.setChildren(Arrays.asList(children));
        return c;
    }

    /**
     * Each product is placed in category 2 and the given category, carries feature 5 with the
     * given value id and lists the given option value ids; visibility is always both.
     */
    private static Product product(int id, String name, int manufacturer, double price, int category,
                                   int featureValue, int... optionValues) {
        Product p = new Product();
        p.setId(id);
        p.setName(en(name));
        p.setVisibility("both");
        p.setId_manufacturer(manufacturer);
        p.setFinalPrice(price);
        p.setCategories(Arrays.asList(2, category));
        Feature f = new Feature();
        f.setId(5);
        f.setValueId(featureValue);
        Associations a = new Associations();
        a.setFeatures(Collections.singletonList(f));
        List<OptionValue> values = new ArrayList<>();
        for (int v : optionValues) {
            OptionValue ov = new OptionValue();
            ov.setId(v);
            values.add(ov);
        }
        a.setOptionValues(values);
        p.setAssociations(a);
        return p;
    }

    /**
     * Sets id and name on an Option or a Feature; any other type passes through unchanged.
     */
    private static <T> T named(T item, int id, String name) {
        if (item instanceof Option) { ((Option) item).setId(id); ((Option) item).setName(en(name)); }
        if (item instanceof Feature) { ((Feature) item).setId(id); ((Feature) item).setName(en(name)); }
        return item;
    }

    private static OptionValue optionValue(int id, String name) {
        OptionValue v = new OptionValue();
        v.setId(id);
        // Both option values belong to option 1, which saveCatalog names Size.
        v.setOptionId(1);
        v.setName(en(name));
        return v;
    }

    private static FeatureValue featureValue(int id, String text) {
        FeatureValue v = new FeatureValue();
        v.setId(id);
        v.setValue(en(text));
        return v;
    }

    private static Manufacturer manufacturer(int id, String name) {
        Manufacturer m = new Manufacturer();
        m.setId(id);
        m.setName(name);
        return m;
    }

    /**
     * Keeps the order the query returned, so assertions on these lists also check sorting.
     */
    private static List<Integer> ids(List<Product> products) {
        List<Integer> ids = new ArrayList<>();
        products.forEach(p -> ids.add(p.getId()));
        return ids;
    }

    private static NameValueStrPair filter(String name, String value) {
        return new NameValueStrPair(name, value);
    }

    private String saveCatalog() throws Exception {
        // The collection code is derived from the shop URL and id(), and every later save and
        // query takes it.
        String code = PrestaShopDbService.getDbCollection("http://127.0.0.1/presta", id());
        db.saveCategories(code, Collections.singletonList(category(2, "Home", category(3, "Shoes"), category(4, "Jackets"))));
        db.saveOptions(code, Collections.singletonList(named(new Option(), 1, "Size")));
        db.saveOptionValues(code, Arrays.asList(optionValue(11, "S"), optionValue(12, "M")));
        db.saveFeatures(code, Collections.singletonList(named(new Feature(), 5, "Material")));
        db.saveFeatureValues(code, Arrays.asList(featureValue(51, "Leather"), featureValue(52, "Cotton")), 1);
        db.saveManufacturers(code, Arrays.asList(manufacturer(7, "Acme"), manufacturer(8, "Bolt")));
        StockAvailable stock = new StockAvailable();
        stock.setId(1);
        stock.setId_product(100);
        stock.setQuantity(4);
        db.saveStockAvailables(code, Collections.singletonList(stock));
        db.ensureIndexProductCollection(code, 1);
        // Prices are 80, 40 and 120; manufacturers 7, 8 and 7; feature values 51, 52 and 52;
        // option values 11 and 12 on product 100, 11 on 101, 12 on 102.
        db.saveProducts("http://127.0.0.1/presta", code, 1, 8, Arrays.asList(
                product(100, "Leather boots", 7, 80, 3, 51, 11, 12),
                product(101, "Canvas sneakers", 8, 40, 3, 52, 11),
                product(102, "Rain jacket", 7, 120, 4, 52, 12)), 0);
        return code;
    }

    @Test
    public void catalogSearchFiltersAndFacets() throws Exception {
        String code = saveCatalog();
        // The quantity 4 comes from the separately saved stock entry for product 100.
        assertEquals(4, db.getProduct(code, 1, 100).getQuantity());
        // Category 2 holds all three; sorted by final_price ascending they run 101 (40), 100 (80),
        // 102 (120).
        assertEquals(Arrays.asList(101, 100, 102), ids(db.getProducts(code, 1, 2, 1, 10, "final_price", "asc", null, null)));
        // Category 3 holds only the shoes, 100 and 101; this overload takes no sort, search or
        // filters.
        assertEquals(Arrays.asList(100, 101), ids(db.getProducts(code, 1, 3, 1, 10)));
        // With category 0, the search term alone picks product 100 by its name.
        assertEquals(Arrays.asList(100), ids(db.getProducts(code, 1, 0, 1, 10, "id", "asc", "boots", null)));
        // "cotton" is no product text; it finds the products carrying that feature value.
        assertEquals(Arrays.asList(101, 102), ids(db.getProducts(code, 1, 0, 1, 10, "id", "asc", "cotton", null)));
        // Feature value 52 selects 101 and 102, and manufacturer 7 narrows that to 102, so filters
        // combine with and.
        assertEquals(Arrays.asList(102), ids(db.getProducts(code, 1, 2, 1, 10, "id", "asc", null,
                Arrays.asList(filter("productFeatureId:5", "52"), filter("id_manufacturer", "7")))));
        // Price range 0-50 keeps only 101, at 40, which also carries option value 11.
        assertEquals(Arrays.asList(101), ids(db.getProducts(code, 1, 2, 1, 10, "id", "asc", null,
                Arrays.asList(filter("final_price", "0-50"), filter("productOptionId:1", "11")))));

        Map<String, LayeredNavigation> facets = new TreeMap<>();
        for (LayeredNavigation f : db.getFilters(code, 1, "EUR", 2, null, null)) {
            facets.put(f.getKey(), f);
        }
        // Category 3 counts products 100 and 101, and category 4 counts 102.
        assertEquals("{3=2, 4=1}", counts(facets.get("categories")));
        assertEquals("Size", facets.get("productOptionId:1").getTitle());
        // Option value 11 is on 100 and 101, and 12 is on 100 and 102.
        assertEquals("{11=2, 12=2}", counts(facets.get("productOptionId:1")));
        assertEquals("Material", facets.get("productFeatureId:5").getTitle());
        assertEquals("{51=1, 52=2}", counts(facets.get("productFeatureId:5")));
        // Manufacturer 7 makes 100 and 102, and 8 makes 101.
        assertEquals("{7=2, 8=1}", counts(facets.get("id_manufacturer")));
        // Five ranges up to 150; a price on a bound (120) counts in both ranges next to it.
        assertEquals("{0-60=1, 120-150=1, 60-90=1, 90-120=1}", counts(facets.get("final_price")));

        // With a search and a selected manufacturer, the facets count only what still matches.
        Map<String, LayeredNavigation> narrowed = new TreeMap<>();
        for (LayeredNavigation f : db.getFilters(code, 1, "EUR", 2, "cotton", Collections.singletonList(filter("id_manufacturer", "7")))) {
            narrowed.put(f.getKey(), f);
        }
        // Cotton gives 101 and 102, and manufacturer 7 leaves 102, so only category 4 is counted.
        assertEquals("{4=1}", counts(narrowed.get("categories")));
        // With a manufacturer already selected, no manufacturer facet is returned.
        assertTrue(!narrowed.containsKey("id_manufacturer"));
    }

    /**
     * Turns a facet into a sorted value-to-count string such as {3=2, 4=1}, so a whole facet is
     * compared in one assertion.
     */
    private static String counts(LayeredNavigation filter) {
        Map<String, Integer> counts = new TreeMap<>();
        for (LayeredNavigationItem item : filter.getItems()) {
            counts.put(item.getValue(), item.getCount());
        }
        return counts.toString();
    }

    @Test
    public void taxProgressAndClearing() throws Exception {
        String code = saveCatalog();
        Tax tax = new Tax();
        tax.setId(1);
        tax.setRate(21);
        db.saveTaxes(code, Collections.singletonList(tax));
        TaxRule rule = new TaxRule();
        rule.setId(1);
        rule.setId_country(8);
        rule.setId_tax_rules_group(3);
        rule.setTaxId(1);
        db.saveTaxRules(code, Collections.singletonList(rule));
        // Rule group 3 in country 8 points at tax 1, giving 21; country 9 has no rule and gives 0.
        assertEquals(21, db.getTaxRate(code, 3, 8), 0.001);
        assertEquals(0, db.getTaxRate(code, 3, 9), 0.001);

        PrestaShopImportProgress progress = new PrestaShopImportProgress();
        progress.setUniqueCode(code);
        db.saveProgress(progress);
        // Progress is read back by the unique code it was saved with.
        assertEquals(progress.getId(), db.getProgress(code).getId());

        // clearProducts empties the language 1 products; dropCollections then also removes the
        // option values, so 11 and 12 are no longer found.
        db.clearProducts(code, 1);
        assertTrue(db.getProducts(code, 1, 0, 1, 10).isEmpty());
        db.dropCollections(code);
        assertTrue(db.getProductOptionValues(code, new java.util.HashSet<>(Arrays.asList(11, 12))).isEmpty());
    }
}
