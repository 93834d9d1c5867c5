/*
 * Unit checks of the static helpers behind the SeoShop catalog import, with no server or database:
 * which discount rules count as usable, how they change prices, how options are parsed from
 * variant titles, and how stock decides which variants can be sold. The rule and variant builders
 * produce objects that pass every filter by default, so each test changes only the field under
 * test.
 */
package com.galririo.threesixty.integrate.seoshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galririo.threesixty.dataservice.dao.AppProduct;
import com.galririo.threesixty.dataservice.dao.ProductOptionDto;
import com.galririo.threesixty.dataservice.dao.ProductOptionValueDto;
import com.galririo.threesixty.dataservice.dao.VariantDto;
import com.galririo.threesixty.dataservice.dao.magento.AssociatedProduct;
import com.galririo.threesixty.dataservice.dao.seoshop.DiscountRule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;

/**
 * The helper rules the catalog import rests on: discount rules, variant options, stock levels.
 */
public class SeoShopImportRulesTest {

    /**
     * One day in milliseconds, 86,400,000; rules are valid from a day before to a day after the
     * moment they are built.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * A rule that is active, not a stop rule, of the category-discount type, currently valid,
     * limited to one category and to no customer groups.
     */
    private static DiscountRule rule(int id, double amount, boolean percentage, int category) {
        DiscountRule rule = new DiscountRule();
        rule.setId(id);
        rule.setIsActive(true);
        rule.setIsStop(false);
        rule.setType("get_x_discount_in_y_categories");
        rule.setAmount(amount);
        rule.setPercentage(percentage);
        rule.setStartDate(new Date(System.currentTimeMillis() - DAY));
        rule.setEndDate(new Date(System.currentTimeMillis() + DAY));
        rule.setCategories(Collections.singletonList(category));
        rule.setCustomerGroups(new ArrayList<Integer>());
        return rule;
    }

    /**
     * Incl and excl prices are set equal, so a test can read either one.
     */
    private static VariantDto variant(int id, String title, String tracking, int level, int minimum, float priceIncl) {
        VariantDto variant = new VariantDto("en", id);
        variant.setTitle(title);
        variant.setStockTracking(tracking);
        variant.setStockLevel(level);
        variant.setStockMinimum(minimum);
        variant.setPriceIncl(priceIncl);
        variant.setPriceExcl(priceIncl);
        return variant;
    }

    @Test
    public void onlyActiveDatedCategoryRulesWithinLimitsAndGroupsAreUsable() {
        DiscountRule second = rule(2, 10, true, 12);
        DiscountRule first = rule(1, 5, false, 12);
        DiscountRule inactive = rule(3, 10, true, 12);
        inactive.setIsActive(false);
        DiscountRule expired = rule(4, 10, true, 12);
        expired.setEndDate(new Date(System.currentTimeMillis() - DAY));
        DiscountRule usedUp = rule(5, 10, true, 12);
        usedUp.setMaximumUses(10);
        usedUp.setCountUsed(11);
        // Both limited rules are left out of the expected lists, so a rule whose use count has
        // reached its maximum, 10 of 10 as well as 11 of 10, is no longer usable.
        DiscountRule usedToLimit = rule(8, 10, true, 12);
        usedToLimit.setMaximumUses(10);
        usedToLimit.setCountUsed(10);
        DiscountRule otherType = rule(6, 10, true, 12);
        otherType.setType("buy_x_get_y");
        DiscountRule wholesale = rule(7, 10, true, 12);
        // A rule tied to customer group 20 is usable only when that group is passed in.
        wholesale.setCustomerGroups(Collections.singletonList(20));
        List<DiscountRule> all = Arrays.asList(second, first, inactive, expired, usedUp, usedToLimit, otherType, wholesale);

        // The input gives second before first, but the result lists rule 1 before rule 2, so the
        // usable rules come back reordered and the others are dropped.
        assertEquals(Arrays.asList(first, second), SeoShopDataHelper.checkValidDiscountRules(all));
        assertEquals(Arrays.asList(first, second, wholesale),
                SeoShopDataHelper.checkValidDiscountRules(all, Collections.singleton(20)));
    }

    @Test
    public void discountsAddUpPercentageFirstAndStopAtAStopRule() {
        // None of cartOnly, otherCategory or afterStop changes the expected prices: one product
        // cannot meet a two-product minimum, category 99 does not match, and the stop rule ends
        // the list.
        DiscountRule cartOnly = rule(1, 30, true, 12);
        cartOnly.setMinCategoryProducts(2);
        DiscountRule otherCategory = rule(2, 40, true, 99);
        DiscountRule tenPercent = rule(3, 10, true, 12);
        DiscountRule fiveOffAndStop = rule(4, 5, false, 12);
        fiveOffAndStop.setIsStop(true);
        DiscountRule afterStop = rule(5, 50, true, 12);
        AppProduct product = new AppProduct();
        product.setCategories(Collections.singletonList(12));
        product.setPrice(100);
        product.setPriceExcl(80);
        product.setSpecial_price("-1");
        product.getVariants().add(variant(1, "Default", "disabled", 0, 0, 50));

        SeoShopDataHelper.applyDiscountRules(Arrays.asList(cartOnly, otherCategory, tenPercent, fiveOffAndStop, afterStop),
                Collections.singletonList(product));

        assertEquals("85.0", product.getSpecial_price()); // 100 - 10% = 90, then - 5
        assertEquals(67.0, product.getSpecial_priceExcl(), 0.0001); // 80 - 10% = 72, then - 5
        // The variant price follows the same steps: 50 less 10% is 45, and less 5 is 40.
        assertEquals(40.0f, product.getVariants().get(0).getPriceIncl(), 0.0001f);
        assertEquals(0.0, SeoShopDataHelper.calculateDiscountByPercentage(120, 50), 0.0);
        assertEquals(0.0, SeoShopDataHelper.calculateDiscountByAmount(20, 15), 0.0);
    }

    @Test
    public void variantOptionsAreMatchedFromTheirTitles() {
        // Titles hold quoted "Name: value" pairs separated by commas; the unquoted form below is
        // not taken as options, and a plain title has none.
        VariantDto small = variant(1, "\"Size: S\",\"Colour: Red\"", "disabled", 0, 0, 10);
        VariantDto medium = variant(2, "\"Size: M\",\"Colour: Red\"", "disabled", 0, 0, 10);
        List<VariantDto> variants = Arrays.asList(small, medium);
        assertTrue(SeoshopRetailProductHelper.isProductHasOption(variants));
        assertFalse(SeoshopRetailProductHelper.isVariantTitleHasOptions("Size: S, Size: M"));
        assertFalse(SeoshopRetailProductHelper.isVariantHasOption(variant(3, "Default", "disabled", 0, 0, 10)));

        // Options are built in two steps, titles to a matrix and the matrix to options, and
        // updateVariant then fills each variant's matched options and option values from them.
        List<ProductOptionDto> options = SeoshopRetailProductHelper.convertMatrixToOption(
                SeoshopRetailProductHelper.generateMatrixFromVariant(variants));
        SeoshopRetailProductHelper.updateVariant(variants, options);

        assertEquals(2, options.get(0).getValues().size()); // Size: S, M
        Hashtable<Integer, Integer> expected = new Hashtable<>();
        expected.put(2000, 1001); // Size M
        expected.put(2001, 1000); // Colour Red
        assertEquals(expected, medium.getMatchedOptions());
        assertEquals("M", medium.getOptions().get(0).getValue().getName());
        assertTrue(medium.getOptions().get(0).isRequired());
    }

    @Test
    public void trackedVariantsAreInStockOnlyAboveTheirMinimumUntrackedAlways() {
        AppProduct product = new AppProduct();
        product.setSeoShopProductId(100);
        // Tracked stock counts only above the minimum: 5 over 0 sells, 3 at 3 does not; an
        // untracked variant sells with level 0.
        List<VariantDto> variants = new ArrayList<>(Arrays.asList(
                variant(1, "Five left", "enabled", 5, 0, 10),
                variant(2, "At minimum", "enabled", 3, 3, 10),
                variant(3, "Untracked", "disabled", 0, 0, 10)));

        SeoShopImportHelper.processProductVariants(null, 1, "en", variants, product);

        assertEquals("configurable_lp", product.getType());
        assertEquals("Select option", product.getAssociatedAttributes().get(0).getName());
        // Indexed by variant id, 1 to 3, so slot 0 stays unused.
        boolean[] inStock = new boolean[4];
        for (AssociatedProduct sub : product.getAssociatedProducts()) {
            inStock[sub.getId()] = sub.isInstock() && sub.isSaleable();
        }
        assertTrue(inStock[1]);
        assertFalse(inStock[2]);
        assertTrue(inStock[3]);
        assertEquals(-1, product.getStocklevel()); // in stock

        AppProduct soldOut = new AppProduct();
        soldOut.setSeoShopProductId(101);
        VariantDto small = variant(4, "Small", "enabled", 0, 0, 10);
        ProductOptionValueDto value = new ProductOptionValueDto();
        value.setName("S");
        ProductOptionDto size = new ProductOptionDto();
        size.setName("Size");
        size.setValue(value); // a stored option without its value list
        small.setOptions(new ArrayList<>(Collections.singletonList(size)));
        // Both tracked variants are at or below their minimum, 0 of 0 and 2 of 2, so the product
        // is out of stock; an option stored with only its chosen value still gives the Size
        // attribute.
        SeoShopImportHelper.processProductVariants(null, 1, "en", new ArrayList<>(Arrays.asList(
                small, variant(5, "Large", "enabled", 2, 2, 10))), soldOut);
        assertEquals(0, soldOut.getStocklevel()); // out of stock
        assertEquals("S", soldOut.getAssociatedProducts().get(0).getAttributes().get("Size"));
    }
}
