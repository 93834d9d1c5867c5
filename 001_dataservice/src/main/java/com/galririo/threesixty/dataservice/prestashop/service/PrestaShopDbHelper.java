/*
 * Builds the layered-navigation facets for a PrestaShop product listing stored in MongoDB, and
 * finds a product's sticky tag. Each facet builder receives the same active selection: base
 * criteria, selected category ids, chosen feature value ids, chosen option value ids, an optional
 * manufacturer and an optional price window. It reapplies that selection so counts describe the
 * currently narrowed result. Category and price facets run one counting Query per candidate.
 * Option, feature and manufacturer facets extend the match pipeline from
 * buildAggregationOperations with a group-and-count stage. All reads go through the
 * PrestaShopDbService passed in, and the class keeps no state between calls.
 */
package com.galririo.threesixty.dataservice.prestashop.service;

import com.galririo.threesixty.mobileapi.ecomm.domain.LayeredNavigation;
import com.galririo.threesixty.mobileapi.ecomm.domain.LayeredNavigationItem;
import com.galririo.threesixty.mobileapi.ecomm.domain.product.ProductStickyInfo;
import com.galririo.threesixty.prestashop.model.Category;
import com.galririo.threesixty.prestashop.model.Manufacturer;
import com.galririo.threesixty.prestashop.model.Tag;
import com.galririo.threesixty.prestashop.model.product.Feature;
import com.galririo.threesixty.prestashop.model.product.FeatureValue;
import com.galririo.threesixty.prestashop.model.product.Option;
import com.galririo.threesixty.prestashop.model.product.OptionValue;
import com.galririo.threesixty.prestashop.model.product.Product;
import com.galririo360.common.components.GalriRioHelper;
import com.mongodb.BasicDBObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.springframework.data.mongodb.core.aggregation.Aggregation;
import org.springframework.data.mongodb.core.aggregation.AggregationOperation;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.CriteriaDefinition;
import org.springframework.data.mongodb.core.query.Query;

public class PrestaShopDbHelper
{
    /**
     * Offers each child of the current category as a facet item. Its count is the number of
     * products that would remain if that child were added to the selected categories.
     */
    public static LayeredNavigation buildCategoryFilter(PrestaShopDbService db,
                                                        String uniqueCode,
                                                        int langId,
                                                        int currentCategoryId,
                                                        Set<Integer> categoryIds,
                                                        List<CriteriaDefinition> criterias,
                                                        Set<Integer> alreadyFeatures,
                                                        Set<Integer> alreadyOptions,
                                                        Integer manufacturerFilterId,
                                                        double priceFrom,
                                                        double priceTo)
    {
        // A category id of 0 is looked up as -1; every other id is used unchanged.
        if (currentCategoryId == 0)
        {
            currentCategoryId = -1;
        }

        Category currentCategory = db.getCategory(uniqueCode, currentCategoryId);
        // A missing category, or one with no children, yields no facet at all.
        if (currentCategory == null || currentCategory.getChildren() == null || currentCategory.getChildren().isEmpty())
        {
            return null;
        }

        List<LayeredNavigationItem> items = new ArrayList<>();

        for (Category c : currentCategory.getChildren())
        {
            // Children that are already selected are skipped, so a chosen category is never
            // offered again.
            if (categoryIds.contains(c.getId()))
            {
                continue;
            }
            Query q = new Query();
            criterias.forEach(criteria -> q.addCriteria(criteria));
            // The selection is copied so the candidate id never leaks into the caller's set. With
            // $all a product must be in every listed category; for example, selected {3, 7} plus
            // child 12 requires categories to contain 3, 7 and 12.
            ArrayList<Integer> temp = new ArrayList<>(categoryIds);
            temp.add(c.getId());
            q.addCriteria(Criteria.where("categories").all(temp));
            // Feature and option values also use $all, so a product must carry every chosen value,
            // not just one of them.
            if (!alreadyFeatures.isEmpty())
            {
                q.addCriteria(Criteria.where("associations.product_features.id_feature_value").all(alreadyFeatures));
            }
            if (!alreadyOptions.isEmpty())
            {
                q.addCriteria(Criteria.where("associations.product_option_values._id").all(alreadyOptions));
            }
            if (manufacturerFilterId != null)
            {
                q.addCriteria(Criteria.where("id_manufacturer").is(manufacturerFilterId));

            }
            // A priceFrom of -1 or below means no price window; otherwise both bounds are
            // inclusive.
            if (priceFrom > -1)
            {
                q.addCriteria(Criteria.where("final_price").gte(priceFrom).lte(priceTo));
            }

            long count = db.countProducts(uniqueCode, langId, q);
            // Children that match no products are dropped, so every item offered narrows the list
            // to something non-empty.
            if (count > 0)
            {
                LayeredNavigationItem item = new LayeredNavigationItem();
                item.setCount((int) count);
                item.setLabel(c.getName(langId));
                item.setValue(c.getId().toString());
                items.add(item);
            }
        }

        if (!items.isEmpty())
        {
            LayeredNavigation categoryFilter = new LayeredNavigation();
            categoryFilter.setTitle("Categories");
            categoryFilter.setKey("categories");
            // Items are ordered by LayeredNavigationItem's own natural ordering.
            Collections.sort(items);
            categoryFilter.setItems(items);
            return categoryFilter;
        }
        // Null here means every child was already selected or matched nothing.
        return null;
    }

    /**
     * Builds one facet per product option, such as a size or a colour, holding that option's
     * values with product counts. The counts come from a single aggregation instead of one query
     * per value.
     */
    public static List<LayeredNavigation> buildOptionFilters(PrestaShopDbService db,
                                                             String uniqueCode,
                                                             int langId,
                                                             Set<Integer> categoryIds,
                                                             List<CriteriaDefinition> criterias,
                                                             Set<Integer> alreadyFeatures,
                                                             Set<Integer> alreadyOptions,
                                                             Integer manufacturerFilterId,
                                                             double priceFrom,
                                                             double priceTo)
    {
        List<AggregationOperation> aggregationOperations = buildAggregationOperations(categoryIds, criterias,
                alreadyFeatures, alreadyOptions, manufacturerFilterId, priceFrom, priceTo);

        // Unwinding gives one document per product and option value, so each product adds 1 to
        // every value it carries. For example, a product with values 5 and 9 adds 1 to both.
        aggregationOperations.add(Aggregation.unwind("associations.product_option_values"));
        aggregationOperations.add(Aggregation.group("associations.product_option_values._id").count().as("count"));

        List<BasicDBObject> counters = db.countProducts(uniqueCode, langId,
                Aggregation.newAggregation(aggregationOperations));

        HashMap<Integer, Integer> optionValueIdCountMap = new HashMap<>();

        for (BasicDBObject entry : counters)
        {
            // Option values the user has already chosen are left out of the facet.
            if (!alreadyOptions.contains(entry.get("_id")))
            {
                optionValueIdCountMap.put((Integer) entry.get("_id"), (Integer) entry.get("count"));
            }
        }
        if (optionValueIdCountMap.isEmpty())
        {
            return null;
        }

        // One lookup loads the documents for all counted value ids, for their names and owning
        // option id.
        List<OptionValue> optionValues = db.getProductOptionValues(uniqueCode, optionValueIdCountMap.keySet());

        HashMap<Integer, LayeredNavigation> optionIdFilterLayerMap = new HashMap<>();

        for (OptionValue optionValue : optionValues)
        {
            LayeredNavigationItem item = new LayeredNavigationItem();
            item.setCount(optionValueIdCountMap.get(optionValue.getId()));
            item.setLabel(optionValue.getName(langId));
            item.setValue(String.valueOf(optionValue.getId()));

            // Values that share an option id go into the same facet, and the list is re-sorted
            // after each insert. The key is "productOptionId:" followed by the option id; the
            // title is filled in later.
            if (optionIdFilterLayerMap.containsKey(optionValue.getOptionId()))
            {
                List<LayeredNavigationItem> items = optionIdFilterLayerMap.get(optionValue.getOptionId()).getItems();
                items.add(item);
                Collections.sort(items);
            }
            else
            {
                LayeredNavigation filter = new LayeredNavigation();
                filter.setKey("productOptionId:" + optionValue.getOptionId());
                List<LayeredNavigationItem> items = new ArrayList<>();
                items.add(item);
                filter.setItems(items);
                optionIdFilterLayerMap.put(optionValue.getOptionId(), filter);
            }
        }

        List<LayeredNavigation> filters = new ArrayList<>();
        // A second lookup supplies the option titles. Only options it returns reach the result, so
        // values whose option is not found are dropped, and the result follows this lookup's
        // order.
        List<Option> options = db.getProductOptions(uniqueCode, optionIdFilterLayerMap.keySet());
        for (Option o : options)
        {
            LayeredNavigation filter = optionIdFilterLayerMap.get(o.getId());
            filter.setTitle(o.getName(langId));
            filters.add(filter);
        }

        return filters;
    }

    /**
     * Works like buildOptionFilters but over product feature values, producing one facet per
     * feature. The result is null when no unselected value has products.
     */
    public static Collection<LayeredNavigation> buildFeatureFilters(PrestaShopDbService db,
                                                                    String uniqueCode,
                                                                    int langId,
                                                                    Set<Integer> categoryIds,
                                                                    List<CriteriaDefinition> criterias,
                                                                    Set<Integer> alreadyFeatures,
                                                                    Set<Integer> alreadyOptions,
                                                                    Integer manufacturerFilterId,
                                                                    double priceFrom,
                                                                    double priceTo)
    {
        List<AggregationOperation> aggregationOperations = buildAggregationOperations(categoryIds, criterias,
                alreadyFeatures, alreadyOptions, manufacturerFilterId, priceFrom, priceTo);

        // Unwinding the features array lets each product count once under every feature value it
        // carries.
        aggregationOperations.add(Aggregation.unwind("associations.product_features"));
        aggregationOperations.add(Aggregation.group("associations.product_features.id_feature_value").count().as
                ("count"));
        List<BasicDBObject> counters =
                db.countProducts(uniqueCode, langId, Aggregation.newAggregation(aggregationOperations));

        HashMap<Integer, Integer> featureValueIdCountMap = new HashMap<>();

        for (BasicDBObject entry : counters)
        {
            // Feature values that are already selected are excluded from the counts map.
            if (!alreadyFeatures.contains(entry.get("_id")))
            {
                featureValueIdCountMap.put((Integer) entry.get("_id"), (Integer) entry.get("count"));
            }
        }

        if (featureValueIdCountMap.isEmpty())
        {
            return null;
        }

        List<FeatureValue> featureValues = db.getFeatureValues(uniqueCode, featureValueIdCountMap.keySet());

        HashMap<Integer, LayeredNavigation> featureMap = new HashMap<>();
        for (FeatureValue featureValue : featureValues)
        {
            // Only values whose custom flag is 0 become items. Other values are skipped even
            // though they were counted.
            if (featureValue.getCustom() != 0)
            {
                continue;
            }

            LayeredNavigationItem item = new LayeredNavigationItem();
            item.setCount(featureValueIdCountMap.get(featureValue.getId()));
            item.setLabel(featureValue.getValue(langId));
            item.setValue(String.valueOf(featureValue.getId()));

            // The owning feature is fetched separately for each value. The facet title comes from
            // this feature on first sight, and the key is "productFeatureId:" plus the feature id.
            Feature f = db.getFeature(uniqueCode, langId, featureValue.getId());
            if (featureMap.containsKey(f.getId()))
            {
                List<LayeredNavigationItem> items = featureMap.get(f.getId()).getItems();
                items.add(item);
                Collections.sort(items);
            }
            else
            {
                LayeredNavigation filter = new LayeredNavigation();
                filter.setTitle(f.getName(langId));
                filter.setKey("productFeatureId:" + f.getId());
                List<LayeredNavigationItem> items = new ArrayList<>();
                items.add(item);
                filter.setItems(items);
                featureMap.put(f.getId(), filter);
            }
        }
        // Returns the HashMap's values view, so facet order is unspecified. The view is empty, not
        // null, when every counted value was custom.
        return featureMap.values();
    }


    /**
     * Counts products per manufacturer. No manufacturer id goes into the pipeline, so the counts
     * span all manufacturers even when one is already selected, letting the user switch between
     * them.
     */
    public static LayeredNavigation buildManufacturerFilter(PrestaShopDbService db,
                                                            String uniqueCode,
                                                            int langId,
                                                            Set<Integer> categoryIds,
                                                            List<CriteriaDefinition> criterias,
                                                            Set<Integer> alreadyFeatures,
                                                            Set<Integer> alreadyOptions,
                                                            double priceFrom,
                                                            double priceTo)
    {
        List<AggregationOperation> aggregationOperations = buildAggregationOperations(categoryIds, criterias,
                alreadyFeatures, alreadyOptions, null, priceFrom, priceTo);

        // Each product has a single id_manufacturer, so it is grouped directly without an unwind
        // stage.
        aggregationOperations.add(Aggregation.group("id_manufacturer").count().as("count"));
        List<BasicDBObject> counters =
                db.countProducts(uniqueCode, langId, Aggregation.newAggregation(aggregationOperations));

        HashMap<Integer, Integer> manufacturerIdCountMap = new HashMap<>();

        for (BasicDBObject entry : counters)
        {
            manufacturerIdCountMap.put((Integer) entry.get("_id"), (Integer) entry.get("count"));
        }

        if (manufacturerIdCountMap.isEmpty())
        {
            return null;
        }

        // Names come from the manufacturer lookup, and only manufacturers it returns become items.
        List<Manufacturer> manufacturers = db.getManufacturers(uniqueCode, manufacturerIdCountMap.keySet());
        if (!manufacturers.isEmpty())
        {
            List<LayeredNavigationItem> items = new ArrayList<>();
            for (Manufacturer m : manufacturers)
            {
                LayeredNavigationItem item = new LayeredNavigationItem();
                item.setCount(manufacturerIdCountMap.get(m.getId()));
                item.setLabel(m.getName());
                item.setValue(m.getId().toString());
                items.add(item);
            }

            if (!items.isEmpty())
            {
                LayeredNavigation filter = new LayeredNavigation();
                filter.setTitle("Manufacturer");
                filter.setKey("id_manufacturer");
                Collections.sort(items);
                filter.setItems(items);
                return filter;
            }
        }

        // Null when no product matched or none of the counted manufacturers were found.
        return null;
    }

    /**
     * Builds a price facet of up to five bands running from 0 to a rounded ceiling above the
     * highest price. Each band is counted with its own query, and each label is prefixed with the
     * given currency string.
     */
    public static LayeredNavigation buildPriceFilter(PrestaShopDbService db,
                                                     String uniqueCode,
                                                     int langId,
                                                     Set<Integer> categoryIds,
                                                     List<CriteriaDefinition> criterias,
                                                     Set<Integer> alreadyFeatures,
                                                     Set<Integer> alreadyOptions,
                                                     Integer manufacturerFilterId,
                                                     double priceFrom,
                                                     double priceTo,
                                                     String currency)
    {
        // This query applies the full selection, including any current price window, and is used
        // only to find the lowest and highest matching prices.
        Query qq = new Query();
        criterias.forEach(criteria -> qq.addCriteria(criteria));
        qq.addCriteria(Criteria.where("categories").all(categoryIds));
        if (!alreadyFeatures.isEmpty())
        {
            qq.addCriteria(Criteria.where("associations.product_features.id_feature_value").all(alreadyFeatures));
        }
        if (!alreadyOptions.isEmpty())
        {
            qq.addCriteria(Criteria.where("associations.product_option_values._id").all(alreadyOptions));
        }
        if (manufacturerFilterId != null)
        {
            qq.addCriteria(Criteria.where("id_manufacturer").is(manufacturerFilterId));
        }
        if (priceFrom > -1)
        {
            qq.addCriteria(Criteria.where("final_price").gte(priceFrom).lte(priceTo));

        }
        // The minimum is floored to a whole number, while the maximum stays a double for the
        // comparisons below.
        long minPrice = Math.round(Math.floor(db.getMinProductPrice(uniqueCode, langId, qq)));
        double maxPrice = db.getMaxProductPrice(uniqueCode, langId, qq);

        // When there is no price spread, for example when every matching product has the same
        // whole price, there is nothing to split and no facet is built.
        if (maxPrice - minPrice <= 0)
        {
            return null;
        }

        LayeredNavigation filter = new LayeredNavigation();
        filter.setTitle("Price");
        filter.setKey("final_price");

        List<LayeredNavigationItem> items = new ArrayList<>();

        // The band grid is 5 × 10^unit. For maxPrice 237.4, the rounded value 237 has 3 digits, so
        // unit = 1 and divider = 50.
        long dividerUnit = getDividerUnit(maxPrice);
        long divider = Math.round(Math.pow(10, dividerUnit)) * 5;

        // The maximum is rounded up to the next multiple of divider. For example, 237.4 → ceil
        // 238; 238 % 50 = 38; the long division 238 / 50 = 4, plus 1, times 50 gives 250.
        long maxPriceRange = Math.round(Math.ceil(maxPrice));
        if (maxPriceRange % divider != 0)
        {
            maxPriceRange = (Math.round(Math.floor(maxPriceRange / divider)) + 1) * divider;
        }

        // The ceiling is a multiple of divider, which is itself a multiple of 5, so this division
        // is exact. For 250 each band is 50 wide: 0–50, 50–100, … 200–250.
        long priceRangeValue = maxPriceRange / 5;
        long minPriceRange = 0;

        for (int i = 1; i <= 5; i++)
        {
            long maxPriceRangeItem = priceRangeValue * i;

            // A skipped band does not advance minPriceRange, so the first emitted band always
            // starts at 0. With minPrice 60 and 50-wide bands, the first item is 0–100.
            if (maxPriceRangeItem < minPrice)
            {
                continue;
            }
            // Stops once a band has already passed the maximum. For maxPrice 7: divider 5, ceiling
            // 10, width 2; after the 6–8 band ends above 7, the fifth band 8–10 is never built.
            if (minPriceRange > maxPrice)
            {
                break;
            }

            // Each band query reapplies the selection but puts the band's own bounds in place of
            // the caller's price window. Both bounds are inclusive, so a product priced exactly 50
            // counts in both 0–50 and 50–100.
            Query q = new Query();
            criterias.forEach(criteria -> q.addCriteria(criteria));
            q.addCriteria(Criteria.where("categories").all(categoryIds));
            if (!alreadyFeatures.isEmpty())
            {
                q.addCriteria(Criteria.where("associations.product_features.id_feature_value").all(alreadyFeatures));
            }
            if (!alreadyOptions.isEmpty())
            {
                q.addCriteria(Criteria.where("associations.product_option_values._id").all(alreadyOptions));
            }
            if (manufacturerFilterId != null)
            {
                q.addCriteria(Criteria.where("id_manufacturer").is(manufacturerFilterId));
            }
            q.addCriteria(Criteria.where("final_price").gte(minPriceRange).lte(maxPriceRangeItem));
            long count = db.countProducts(uniqueCode, langId, q);

            if (count > 0)
            {
                LayeredNavigationItem item = new LayeredNavigationItem();
                item.setCount((int) count);
                item.setLabel(currency + " " + minPriceRange + ".00" + " - " + currency + " " + maxPriceRangeItem +
                        ".00");
                // The value encodes the band as "min-max" in whole numbers, while the label adds
                // ".00" and the currency to each bound.
                item.setValue(minPriceRange + "-" + maxPriceRangeItem);
                items.add(item);
            }

            minPriceRange = maxPriceRangeItem;
        }
        // The facet is returned even if no band had products; in that case its item list is empty.
        filter.setItems(items);
        return filter;
    }

    /**
     * Returns the number of digits in the rounded maximum minus 2, or 0 for a single digit. For
     * example, 7 → 0, 99 → 0, 237 → 1 and 4999 → 2. Note that 9.6 rounds to 10, so it counts as
     * two digits.
     */
    private static long getDividerUnit(double maxFinalPrice)
    {
        long roundedMaxFinalPrice = Math.round(maxFinalPrice);
        int length = String.valueOf(roundedMaxFinalPrice).length();

        if (length == 1)
        {
            return 0;
        }

        return length - 2;
    }

    /**
     * Turns the active selection into a list of $match stages, with one stage per base criterion,
     * followed by the category, feature, option, manufacturer and price conditions the Query-based
     * builders use. The list is mutable, and callers append their own unwind and group stages to
     * it.
     */
    private static List<AggregationOperation> buildAggregationOperations(Set<Integer> categoryIds,
                                                                         List<CriteriaDefinition> criterias,
                                                                         Set<Integer> alreadyFeatures,
                                                                         Set<Integer> alreadyOptions,
                                                                         Integer manufacturerFilterId,
                                                                         double priceFrom,
                                                                         double priceTo)
    {
        List<AggregationOperation> aggregationOperations = new ArrayList<>();
        criterias.forEach(criteria -> aggregationOperations.add(Aggregation.match(criteria)));
        aggregationOperations.add(Aggregation.match(Criteria.where("categories").all(categoryIds)));
        if (!alreadyFeatures.isEmpty())
        {
            aggregationOperations.add(Aggregation.match(Criteria.where("associations.product_features" +
                    ".id_feature_value").all(alreadyFeatures)));
        }
        if (!alreadyOptions.isEmpty())
        {
            aggregationOperations.add(Aggregation.match(Criteria.where("associations.product_option_values._id")
                    .all(alreadyOptions)));
        }
        if (manufacturerFilterId != null)
        {
            aggregationOperations.add(Aggregation.match(Criteria.where("id_manufacturer").is(manufacturerFilterId)));
        }
        if (priceFrom > -1)
        {
            aggregationOperations.add(Aggregation.match(Criteria.where("final_price").gte(priceFrom).lte(priceTo)));
        }
        return aggregationOperations;
    }

    /**
     * Returns sticky info named after the tag whose id is given in tagName, but only when the
     * product itself carries that tag.
     */
    public static ProductStickyInfo getSticky(Product p, List<Tag> allTags, String tagName)
    {
        // Returns null when the tag name is empty, the product or its associations are null, or
        // there are no tags to search.
        if (GalriRioHelper.IsNullOrEmpty(tagName) || p == null || p.getAssociations() == null || allTags == null ||
                allTags.isEmpty())
        {
            return null;
        }

        // tagName must hold a numeric tag id; anything else throws NumberFormatException.
        int tagId = Integer.parseInt(tagName);
        List<Tag> productTags = p.getAssociations().getTags();
        if (productTags != null && !productTags.isEmpty())
        {
            // The product's own tags only confirm that it carries the tag. The name returned is
            // taken from the matching entry in allTags.
            boolean can = false;

            for (Tag t : productTags)
            {
                if (tagId == t.getId())
                {
                    can = true;
                    break;
                }
            }
            if (can)
            {
                for (Tag t : allTags)
                {
                    if (tagId == t.getId())
                    {
                        return new ProductStickyInfo(t.getName());
                    }
                }
            }
        }
        // Null when the product has no tags, lacks this tag, or the tag is missing from allTags.
        return null;
    }
}
