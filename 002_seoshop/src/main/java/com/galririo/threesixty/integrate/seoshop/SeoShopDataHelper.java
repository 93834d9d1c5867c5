/*
 * Static price and label helpers for products read from the shop. checkValidDiscountRules filters
 * discount rules down to those usable today. applyDiscountRules sums the rules that match each
 * product and writes the reduced price into the product's special price fields, using the two
 * calculate methods for the arithmetic. The remaining methods pick a sticky label for a product
 * from the app's tag settings and turn a shop url into its https form.
 */
package com.galririo.threesixty.integrate.seoshop;

import com.galririo.threesixty.common.utils.DateUtils;
import com.galririo.threesixty.common.utils.PriceUtils;
import com.galririo.threesixty.dataservice.dao.AppProduct;
import com.galririo.threesixty.dataservice.dao.ApplicationDAO;
import com.galririo.threesixty.dataservice.dao.VariantDto;
import com.galririo.threesixty.dataservice.dao.appdata.AppSettingsDAO;
import com.galririo.threesixty.dataservice.dao.magento.AssociatedProduct;
import com.galririo.threesixty.dataservice.dao.seoshop.DiscountRule;
import com.galririo.threesixty.dataservice.dao.seoshop.SeoShopSettingsDAO;
import com.galririo.threesixty.mobileapi.ecomm.domain.product.ProductStickyInfo;
import com.galririo360.common.components.GalriRioHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.support.ReloadableResourceBundleMessageSource;

public final class SeoShopDataHelper {

    /**
     * Applies the same rule list to each product in turn; nothing happens when either list is null
     * or empty.
     */
    public static void applyDiscountRules(List<DiscountRule> usableRules, List<AppProduct> products) {

        if (products == null || products.isEmpty()) {
            return;
        }

        if (usableRules == null || usableRules.isEmpty()) {
            return;
        }

        for (AppProduct product : products) {
            applyDiscountRules(usableRules, product);
        }
    }

    public static java.util.List<DiscountRule> checkValidDiscountRules(List<DiscountRule> discountRules) {
        return checkValidDiscountRules(discountRules, null);
    }

    /**
     * Keeps a rule only if it is active, not used up, of the category discount type, open to one
     * of the given customer groups when it names any, and dated to include today. Passing null
     * groups drops every rule that is limited to groups.
     */
    public static java.util.List<DiscountRule> checkValidDiscountRules(List<DiscountRule> discountRules, Set<Integer> customerGroupIds) {
        java.util.List<DiscountRule> usableRules = new ArrayList<>();
        if (discountRules == null || discountRules.isEmpty()) {
            return usableRules;
        }

        java.lang.String today = DateUtils.getToday();

        for (DiscountRule rule : discountRules) {
            if (!rule.getIsActive()) {
                continue;
            }

            // A limit of 0 or less means unlimited. A use count at or above the limit
            // excludes a rule, so 10 uses of 10 are dropped.
            if (rule.getMaximumUses() > 0) {
                if (rule.getCountUsed() >= rule.getMaximumUses()) {
                    continue;
                }
            }

            if (!"get_x_discount_in_y_categories".equals(rule.getType())) {
                continue;
            }

            if (rule.getCustomerGroups() != null && !rule.getCustomerGroups().isEmpty()) {
                if (customerGroupIds == null || customerGroupIds.isEmpty()) {
                    continue;
                }

                Set<Integer> groupIds = new HashSet<>(customerGroupIds);
                groupIds.retainAll(rule.getCustomerGroups());
                if (groupIds.isEmpty()) {
                    continue;
                }
            }

            java.lang.String startDate = DateUtils.convertDateToString(rule.getStartDate(), "yyyy-MM-dd");
            java.lang.String endDate = DateUtils.convertDateToString(rule.getEndDate(), "yyyy-MM-dd");

            // Dates are compared as yyyy-MM-dd strings, which orders them by date when today uses
            // the same form; both the start day and the end day count as valid.
            if (today.compareTo(startDate) >= 0 && today.compareTo(endDate) <= 0) {
                usableRules.add(rule);
            }
        }

        // Sorted by DiscountRule's own ordering, which decides which rules apply first when a stop
        // rule ends applyDiscountRules early.
        Collections.sort(usableRules);

        return usableRules;
    }

    /**
     * Sums the amounts of every rule that shares a category with the product and is not cart-only,
     * stopping after the first matching rule flagged as stop. Percentages and fixed amounts are
     * summed separately and applied in that order: a price of 100 with rules of 10 percent, 5
     * percent and 3 off becomes 100 * 85 / 100 = 85, then 82.
     */
    public static void applyDiscountRules(java.util.List<DiscountRule> usableRules, AppProduct product) {

        // Validate CONDITION for discount rule

        if (usableRules == null) {
            return;
        }

        double totalDiscountPercentage = 0d;
        double totalDiscountAmount = 0d;

        for (DiscountRule rule : usableRules) {

            boolean categoryMatched = checkCategoryMatch(rule.getCategories(), product.getCategories());
            if (!categoryMatched) {
                continue;
            }

            /** Only apply DiscountRules >>> in CART */
            if (onlyApplyDiscountRuleInCart(rule)) {
                continue;
            }

            if (rule.isPercentage()) {
                totalDiscountPercentage += rule.getAmount();
            } else {
                totalDiscountAmount += rule.getAmount();
            }

            if (rule.getIsStop()) {
                break;
            }
        }

        // No matching rule, or rules whose amounts add to zero or less, leave the product
        // untouched.
        if (totalDiscountPercentage <= 0 && totalDiscountAmount <= 0) {
            return;
        }

        // The starting price is the special price when it parses and is above -1, otherwise the
        // regular price; an unparsable special price is ignored.
        double price = product.getPrice();
        if (product.getSpecial_price() != null) {
            try {
                double specialPriceIncl = Double.parseDouble(product.getSpecial_price());
                if (specialPriceIncl > -1) {
                    price = specialPriceIncl;
                }
            } catch (Throwable t) {
            }
        }
        // The price excluding tax uses its special value only when that value is above zero.
        double priceExcl = product.getPriceExcl();
        if (product.getSpecial_priceExcl() > 0) {
            priceExcl = product.getSpecial_priceExcl();
        }

        if (totalDiscountPercentage > 0) {
            price = calculateDiscountByPercentage(totalDiscountPercentage, price);
            priceExcl = calculateDiscountByPercentage(totalDiscountPercentage, priceExcl);
            java.util.List<AssociatedProduct> associatedPrdList = product.getAssociatedProducts();
            if (associatedPrdList != null) {
                // Associated products and variants are discounted from their own prices, not from
                // the product's special price.
                for (AssociatedProduct associatedPrd : associatedPrdList) {
                    associatedPrd.setFinalPrice((float) calculateDiscountByPercentage(totalDiscountPercentage, associatedPrd.getFinalPrice()));
                }
            }

            java.util.List<VariantDto> varianList = product.getVariants();
            if (varianList != null) {
                for (VariantDto variant : varianList) {
                    variant.setPriceExcl((float) calculateDiscountByPercentage(totalDiscountPercentage, variant.getPriceExcl()));
                    variant.setPriceIncl((float) calculateDiscountByPercentage(totalDiscountPercentage, variant.getPriceIncl()));
                }
            }
        }

        if (totalDiscountAmount > 0) {
            price = calculateDiscountByAmount(totalDiscountAmount, price);
            priceExcl = calculateDiscountByAmount(totalDiscountAmount, priceExcl);
            java.util.List<AssociatedProduct> associatedPrdList = product.getAssociatedProducts();
            if (associatedPrdList != null) {
                for (AssociatedProduct associatedPrd : associatedPrdList) {
                    associatedPrd.setFinalPrice((float) calculateDiscountByAmount(totalDiscountAmount, associatedPrd.getFinalPrice()));
                }
            }

            java.util.List<VariantDto> varianList = product.getVariants();
            if (varianList != null) {
                for (VariantDto variant : varianList) {
                    variant.setPriceExcl((float) calculateDiscountByAmount(totalDiscountAmount, variant.getPriceExcl()));
                    variant.setPriceIncl((float) calculateDiscountByAmount(totalDiscountAmount, variant.getPriceIncl()));
                }
            }
        }

        // The result always goes to the special price fields, and the regular price is left as it
        // was.
        product.setSpecial_price(Double.toString(price));
        product.setSpecial_priceExcl(priceExcl);
    }

    /**
     * True for rules that need a minimum category spend or more than one product in the category;
     * such rules depend on the cart and are skipped for single-product prices.
     */
    public static boolean onlyApplyDiscountRuleInCart(DiscountRule rule) {
        return null != rule && (rule.getMinCategoryAmount() > 0 || rule.getMinCategoryProducts() > 1);
    }

    /**
     * True as soon as one of the product's categories is in the rule's list; a null list on either
     * side, or an empty product list, gives false.
     */
    public static boolean checkCategoryMatch(java.util.List<Integer> categories, java.util.List<Integer> targetCategories) {
        if (targetCategories == null) {
            return false;
        }

        if (categories == null) {
            return false;
        }

        for (Integer cat : targetCategories) {
            if (categories.contains(cat)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Scales the price by (100 - percentage) / 100, so 20 percent of 50 gives 40. The double is
     * converted exactly to BigDecimal, and a result below zero, as with 120 percent, is clamped to
     * 0.
     */
    public static double calculateDiscountByPercentage(double percentage, double inputPrice) {
        BigDecimal price = new BigDecimal(inputPrice);
        price = PriceUtils.multi(
                price,
                PriceUtils.sub(
                        new BigDecimal(100),
                        new BigDecimal(percentage)
                )
        ).divide(new BigDecimal(100));

        if (price == null || BigDecimal.ZERO.compareTo(price) > 0) {
            price = BigDecimal.ZERO;
        }

        return price.doubleValue();
    }

    /**
     * Subtracts the amount and clamps at zero, so 15 off 10 gives 0, not -5.
     */
    public static double calculateDiscountByAmount(double amount, double inputPrice) {
        BigDecimal price = new BigDecimal(inputPrice);
        price = PriceUtils.sub(price, new BigDecimal(amount));

        if (price == null || BigDecimal.ZERO.compareTo(price) > 0) {
            price = BigDecimal.ZERO;
        }

        return price.doubleValue();
    }

    /**
     * Reads the custom tag setting only when the shop has custom tags enabled; a setting of 1, 2
     * or 3 selects the product's data01, data02 or data03 value as the label. Any other setting,
     * or an empty value, returns null. The app's metadata must not be null.
     */
    public static ProductStickyInfo getStickyInfo(ApplicationDAO app, AppProduct prd) {
        AppSettingsDAO settings = app.getAppMetadata().getAppSettings();

        String customTag = null;
        if (settings != null
                && settings.getSeoShopSettings() != null
                && settings.getSeoShopSettings().isEnableCustomTag()
                && !StringUtils.isEmpty(settings.getCustomTagSetting())) {
            customTag = settings.getCustomTagSetting();
        }

        String customData;

        if ("1".equalsIgnoreCase(customTag)) {
            customData = prd.getData01();
        } else if ("2".equalsIgnoreCase(customTag)) {
            customData = prd.getData02();
        } else if ("3".equalsIgnoreCase(customTag)) {
            customData = prd.getData03();
        } else {
            customData = null;
        }

        if (null != customData && !customData.isEmpty()) {
            ProductStickyInfo stickyInfo = new ProductStickyInfo();
            stickyInfo.setColorBg("#4286f4");
            stickyInfo.setColorFg("#ffffff");
            stickyInfo.setLabel(customData);
            return stickyInfo;
        }
        return null;
    }

    /**
     * Replaces the given label only when the feature tag is on: a product whose special price
     * excluding tax is not -1 gets a sale label, and otherwise a featured product among the newest
     * ids gets a new label. With only the custom tag on, the label passed in is returned as is;
     * with neither on, null is returned.
     */
    public static ProductStickyInfo updateFeatureTag(ProductStickyInfo stickyInfo, ApplicationDAO app, AppProduct p, ReloadableResourceBundleMessageSource translation, Locale locale, java.util.List<Integer> newestProductIds) {
        SeoShopSettingsDAO setting = app.getAppMetadata().getAppSettings().getSeoShopSettings();
        if (setting.isEnableFeatureTag() || setting.isEnableCustomTag()) {
            if (setting.isEnableFeatureTag()) {
                if (p.getSpecial_priceExcl() != -1 && p.getFinalPrice() >= 0) {
                    stickyInfo = new ProductStickyInfo();
                    stickyInfo.setColorBg("#4286f4");
                    stickyInfo.setColorFg("#ffffff");
                    // This one shop id gets a fixed label instead of the translated one.
                    if (p.getSeoShopId() == 23272) {
                        stickyInfo.setLabel("Aanbieding");
                    } else {
                        // Without a message source or locale, the plain keys SALE and NEW are used
                        // as labels.
                        if (translation != null && locale != null) {
                            stickyInfo.setLabel(translation.getMessage("SALE", null, locale));
                        } else {
                            stickyInfo.setLabel("SALE");
                        }
                    }
                } else if (p.isFeatured() && null != newestProductIds && !newestProductIds.isEmpty() && newestProductIds.contains(p.getSeoShopProductId())) {
                    stickyInfo = new ProductStickyInfo();
                    stickyInfo.setColorBg("#4286f4");
                    stickyInfo.setColorFg("#ffffff");
                    if (translation != null && locale != null) {
                        stickyInfo.setLabel(translation.getMessage("NEW", null, locale));
                    } else {
                        stickyInfo.setLabel("NEW");
                    }

                }
            }
        } else {
            stickyInfo = null;
        }
        return stickyInfo;
    }

    /**
     * A url not starting with https, in any letter case, has its first four characters replaced by
     * https, so a value beginning with http gains an s after those letters.
     */
    private static String convertToSecurityUrl(String storeUrl) {
        String securityUrl = storeUrl;
        if (GalriRioHelper.IsNullOrEmpty(storeUrl) || storeUrl.length() < 5) {
            securityUrl = null;
        }

        if (!storeUrl.toLowerCase().startsWith("https")) {
            securityUrl = "https" + storeUrl.substring(4, storeUrl.length());
        }

        return securityUrl;
    }

    /**
     * Null or empty urls come back unchanged; any other url outside the exception below goes
     * through the https conversion.
     */
    public static String getFinalShopUrl(String shopUrl) {
        if (GalriRioHelper.isNullOrEmpty(shopUrl)) {
            return shopUrl;
        }

        // this shop keeps its url unchanged
        if (shopUrl.contains("sampleshop")) {
            return shopUrl;
        }

        return convertToSecurityUrl(shopUrl);
    }
}
