/*
 * Stores and queries a shop's catalog data in MongoDB through the inherited mongoTemplate:
 * products, their variants, categories, saved filter sets, discount rules, payment and shipment
 * methods, customer groups and newest-product lists. Product documents are keyed by shop id,
 * product id and language, and most readers fall back to "en" when the language is missing.
 * Product searches build one Criteria from shop, language, category or brand, stock, filter and
 * hidden-product conditions, add an optional text search, and then sort and page through
 * buildSort. Filter counts run an aggregation that sums one 0/1 flag per filter value. Variant
 * lookups try the language-specific document first and then one stored without a language.
 */
package com.galririo.threesixty.dataservice.services;

import com.google.common.base.Stopwatch;
import com.google.gson.GsonBuilder;
import com.galririo.threesixty.dataservice.dao.AppProduct;
import com.galririo.threesixty.dataservice.dao.AppProductCategory;
import com.galririo.threesixty.dataservice.dao.ProductOptionDto;
import com.galririo.threesixty.dataservice.dao.RetailVariantOptionDAO;
import com.galririo.threesixty.dataservice.dao.VariantDto;
import com.galririo.threesixty.dataservice.dao.seoshop.CategoriesProduct;
import com.galririo.threesixty.dataservice.dao.seoshop.DiscountRule;
import com.galririo.threesixty.dataservice.dao.seoshop.FilterCount;
import com.galririo.threesixty.dataservice.dao.seoshop.FilterCountWrap;
import com.galririo.threesixty.dataservice.dao.seoshop.GroupsCustomer;
import com.galririo.threesixty.dataservice.dao.seoshop.KnownPaymentMethod;
import com.galririo.threesixty.dataservice.dao.seoshop.KnownShipmentMethod;
import com.galririo.threesixty.dataservice.dao.seoshop.ProductFilter;
import com.galririo.threesixty.dataservice.dao.seoshop.SeoshopNewestProductsDAO;
import com.galririo.threesixty.dataservice.dao.seoshop.ShopFilters;
import com.galririo.threesixty.dataservice.seoshop.AppProductRequest;
import com.galririo.threesixty.dataservice.utils.FilterCountDeserializer;
import com.galririo.threesixty.dataservice.utils.JmMongoQuery;
import com.galririo.threesixty.mobileapi.ecomm.domain.LayeredNavigationItem;
import com.galririo360.common.components.GalriRioHelper;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;
import com.mongodb.WriteResult;
import com.newrelic.api.agent.NewRelic;
import com.newrelic.api.agent.Trace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.domain.Sort.Direction;
import org.springframework.data.mongodb.core.aggregation.Aggregation;
import org.springframework.data.mongodb.core.aggregation.AggregationExpression;
import org.springframework.data.mongodb.core.aggregation.AggregationOperationContext;
import org.springframework.data.mongodb.core.aggregation.AggregationResults;
import org.springframework.data.mongodb.core.aggregation.ConditionalOperators;
import org.springframework.data.mongodb.core.aggregation.GroupOperation;
import org.springframework.data.mongodb.core.aggregation.MatchOperation;
import org.springframework.data.mongodb.core.aggregation.ProjectionOperation;
import org.springframework.data.mongodb.core.index.TextIndexDefinition;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.TextCriteria;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service("appproductservice")
@Transactional
public class AppProductService extends BaseDataService implements InitializingBean {
    /**
     * Sort keys read by buildSort, which compares them case-insensitively; "popularity",
     * "relevance" and any unknown or null key all fall through to the default branch that orders
     * by hits.
     */
    public static final String SORT_STANDARD = "standard";
    public static final String SORT_NAME = "name";
    public static final String SORT_PRICE = "price";
    public static final String SORT_POPULARITY = "popularity";
    public static final String SORT_LATEST = "latest";
    public static final String SORT_RELEVANCE = "relevance";

    public static final String SORT_RELEVANCE_LABEL = "Relevance";

    /**
     * Filter keys that buildFilterCriteria and countFilteredProductsV2 handle specially; any other
     * key is matched inside the product's "filters" sub-document.
     */
    private static final String PROPERTY_BRAND = "brand";
    private static final String PROPERTY_FINAL_PRICE = "finalPrice";
    private static final String PROPERTY_FINAL_PRICE_EXCL = "finalPriceExcl";
    /**
     * Set once by afterPropertiesSet so static callers can reach the Spring-managed instance; it
     * stays null until the container has initialized this bean.
     */
    private static AppProductService productService;

    /**
     * Copies only non-null fields into $set operations, so an upsert or update leaves stored
     * values in place where the new object has nulls. For example, {methodId: 4, icon: null} sets
     * methodId and leaves any saved icon untouched.
     */
    private static Update fromDBObjectExcludeNullFields(DBObject dbObject) {
        Update update = new Update();
        for (String key : dbObject.keySet()) {
            Object value = dbObject.get(key);
            if (value != null) {
                update.set(key, value);
            }
        }
        return update;
    }

    /**
     * Upserts a product keyed by shop id, product id and language, so saving the same product
     * again overwrites the matching document instead of adding a duplicate.
     */
    public void saveProduct(AppProduct product) {
        // Normalize title
        if (product.getTitle() != null) {
            // The lowercase copy is the field buildSort orders by for the name sort, so sorting
            // ignores case.
            product.setLowercaseTitle(product.getTitle().toLowerCase());
        }

        // Defaulting the language before the query is built keeps the upsert key consistent with
        // readers that also fall back to "en".
        if (GalriRioHelper.IsNullOrEmpty(product.getLang())) {
            product.setLang("en");
        }

        Query query = new Query(Criteria.where("seoShopId").is(product.getSeoShopId())
                .and("seoShopProductId").is(product.getSeoShopProductId()).and("lang")
                .is(product.getLang()));
        DBObject dbDoc = new BasicDBObject();
        mongoTemplate.getConverter().write(product, dbDoc);
        // The document is turned into $set operations with "_id" left out, so an existing document
        // keeps its id, and the upsert inserts a new one when nothing matches.
        Update update = Update.fromDBObject(dbDoc, "_id");
        mongoTemplate.upsert(query, update, "appproducts");
    }

    /**
     * Matches the ids against the "externalId" field, not the numeric product id; ids that are not
     * present are simply left out of the result.
     */
    public List<AppProduct> getProducts(int shopId, List<String> productIds, String lang) {
        if (GalriRioHelper.IsNullOrEmpty(lang)) {
            lang = "en";
        }

        Query q = new Query(Criteria.where("seoShopId").is(shopId).and("externalId").in(productIds)
                .and("lang").is(lang));
        return mongoTemplate.find(q, AppProduct.class, "appproducts");
    }

    /**
     * Convenience form that wraps the arguments into a request with out-of-stock products included
     * and delegates to getProducts(AppProductRequest).
     */
    public List<AppProduct> getProducts(int shopId, String lang, int category, String query,
                                        String sortBy, String sortDir, int pageNo,
                                        int pageSize) {

        AppProductRequest request = new AppProductRequest();
        request.setShopId(shopId);
        request.setLang(lang);
        request.setCategory(category);
        request.setQuery(query);
        request.setSortBy(sortBy);
        request.setSortDir(sortDir);
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        request.setShowOutOfStock(true);

        return getProducts(request);
    }

    /**
     * Looks up products by barcode: a product matches when at least one of its variants has
     * exactly this ean. An empty or null ean drops that condition and returns every product of the
     * shop and language that passes the stock and hidden checks.
     */
    public List<AppProduct> getProducts(int shopId, String lang, String ean,
                                        boolean showOutOfStock, List<Integer> hiddenProducts) {
        if (GalriRioHelper.IsNullOrEmpty(lang)) {
            lang = "en";
        }

        Criteria criteria = Criteria.where("seoShopId").is(shopId);

        // The three alternatives are tested across the variants array, so a product passes when
        // any variant has tracking disabled or set to indicator, or any variant has stock above
        // zero.
        if (!showOutOfStock) {
            criteria.orOperator(
                    Criteria.where("variants.stockTracking").is("disabled"), // if disabled, show
                    // all products even
                    // if the stockLevel
                    // value is zero
                    Criteria.where("variants.stockTracking").is("indicator"), // if indicator, show
                    // all products even
                    // if the stockLevel
                    // value is zero
                    Criteria.where("variants.stockLevel").gt(0)); // if enabled, show only products
            // with a stockLevel above zero
        }

        if (null != ean && !ean.isEmpty()) {
            criteria.and("variants").elemMatch(Criteria.where("ean").is(ean));
        }

        if (hiddenProducts != null && !hiddenProducts.isEmpty()) {
            criteria.and("seoShopProductId").nin(hiddenProducts);
        }
        
        Query q = new Query(criteria.and("lang").is(lang));

        return mongoTemplate.find(q, AppProduct.class, "appproducts");
    }

    /**
     * Runs the main product listing: shop and language always, plus category, brand, hidden
     * products, stock and text search when they are set. Sorting and paging are applied only
     * together, so when pageNo is below 1 or pageSize is not positive the query returns every
     * match in unspecified order. The elapsed time is reported to New Relic under "LS -
     * getProducts".
     */
    public List<AppProduct> getProducts(AppProductRequest productRequest) {
        Stopwatch stopwatch = Stopwatch.createStarted();

        int shopId = productRequest.getShopId();
        String lang = productRequest.getLang();
        int category = productRequest.getCategory();
        String query = productRequest.getQuery();
        String sortBy = productRequest.getSortBy();
        String sortDir = productRequest.getSortDir();
        int pageNo = productRequest.getPageNo();
        int pageSize = productRequest.getPageSize();
        boolean showOutOfStock = productRequest.isShowOutOfStock();
        boolean isSortOrderInCategoriesAvailable = productRequest.isSortOrderInCategoriesAvailable();
        List<Integer> hiddenProducts = productRequest.getHiddenProducts();

        if (GalriRioHelper.IsNullOrEmpty(lang)) {
            lang = "en";
        }


        Criteria criteria = Criteria.where("seoShopId").is(shopId);

        // A category of 0 or below means no category filter; "categories" is an array, so the
        // product matches when it lists this id.
        if (category > 0) {
            criteria.and("categories").in(category);
        }

        // A brand id of 0 or below disables the brand filter, which is how getBrandProducts and
        // the category callers share this method.
        if (productRequest.getBrandId() > 0) {
            criteria.and("brandId").is(productRequest.getBrandId());
        }

        if (hiddenProducts != null && !hiddenProducts.isEmpty()) {
            // The hidden ids are compared with "seoShopProductId", so they must be shop product
            // ids rather than external ids.
            criteria.andOperator(Criteria.where("seoShopProductId").nin(hiddenProducts));
        }

        if (!showOutOfStock) {
            criteria.orOperator(
                    Criteria.where("variants.stockTracking").is("disabled"), // if disabled, show
                    // all products even
                    // if the stockLevel
                    // value is zero
                    Criteria.where("variants.stockTracking").is("indicator"), // if indicator, show
                    // all products even
                    // if the stockLevel
                    // value is zero
                    Criteria.where("variants.stockLevel").gt(0)); // if enabled, show only products
            // with a stockLevel above zero
        }

        Query q = new Query(criteria.and("lang").is(lang));

        if (query != null && !query.isEmpty()) {
            // The query text is turned into phrases by the inherited convertQueryToTextPhrases and
            // matched with any-of semantics, so a product matching any phrase is returned; this
            // needs a text index on the products collection.
            q.addCriteria(TextCriteria.forDefaultLanguage().matchingAny(convertQueryToTextPhrases(query)));
        }

        Sort sort = buildSort(category, sortBy, sortDir, isSortOrderInCategoriesAvailable);

        // pageNo is one-based here: pageNo 3 with pageSize 20 becomes page index 2 and skips 40
        // products.
        if (pageNo >= 1 && pageSize > 0) {
            q.with(new PageRequest((pageNo - 1), pageSize, sort));
        }

        List<AppProduct> appProducts = mongoTemplate.find(q, AppProduct.class, "appproducts");
        stopwatch.stop();
        NewRelic.recordResponseTimeMetric("LS - getProducts", stopwatch.elapsed(TimeUnit.MILLISECONDS));
        return appProducts;
    }

    /**
     * Returns null when no product has this shop, product id and language.
     */
    @Trace
    public AppProduct getProduct(int seoShopId, String lang, int seoShopProductId) {
        if (GalriRioHelper.IsNullOrEmpty(lang)) {
            lang = "en";
        }
        Query query = new Query(Criteria.where("seoShopId").is(seoShopId)
                .and("seoShopProductId").is(seoShopProductId).and("lang").is(lang));
        return mongoTemplate.findOne(query, AppProduct.class, "appproducts");
    }

    /**
     * Pattern.quote makes every character of the url literal, and the anchors plus
     * CASE_INSENSITIVE make it a whole-value match that ignores case, so "Red-Shoe" finds a stored
     * "red-shoe" but not "red-shoe-2".
     */
    public AppProduct getProductByUrl(int seoShopId, String lang, String url) {
        if (GalriRioHelper.IsNullOrEmpty(lang)) {
            lang = "en";
        }
        Query query = new Query(Criteria.where("seoShopId").is(seoShopId)
                .and("url")
                .regex(Pattern.compile("^" + Pattern.quote(String.valueOf(url)) + "$",
                        Pattern.CASE_INSENSITIVE))
                .and("lang").is(lang));
        return mongoTemplate.findOne(query, AppProduct.class, "appproducts");
    }

    /**
     * Accepts either kind of identifier in one string: "123" matches a product whose externalId is
     * "123" or whose seoShopProductId is 123, while "abc-1" only matches externalId "abc-1".
     */
    @Trace
    public AppProduct getProductByProdIdOrExternalId(int seoShopId, String lang,
                                                     String externalId) {
        if (GalriRioHelper.IsNullOrEmpty(lang)) {
            lang = "en";
        }

        // A non-numeric externalId is matched on the externalId field alone.
        Criteria productIdCriteria = Criteria.where("externalId").is(externalId);
        try {
            // Integer.parseInt only succeeds for a plain decimal integer in int range, so values
            // such as "12a" or "99999999999" stay on the externalId match.
            productIdCriteria = Criteria.where("seoShopProductId").is(Integer.parseInt(externalId));
        } catch (NumberFormatException e) {
            // not a numeric product id
        }

        Criteria criteria =
                Criteria.where("seoShopId").is(seoShopId)
                        .orOperator(Criteria.where("externalId").is(externalId),
                                productIdCriteria);

        Query query = new Query(criteria.and("lang").is(lang));
        return mongoTemplate.findOne(query, AppProduct.class, "appproducts");
    }

    /**
     * Tries the variant for this shop and language first, then falls back to a lookup by document
     * id, a number or, for a variant stored without a language, a string, which ignores shop and
     * language.
     */
    @Trace
    public VariantDto getVariantById(int shopId, int variantId, String lang) {
        Query q = new Query(Criteria.where("shopId").is(shopId).and("variantId").is(variantId).and("lang").is(lang));
        VariantDto v = mongoTemplate.findOne(q, VariantDto.class, "appproductvariants");
        if (v != null)
            return v;

        return mongoTemplate.findOne(new Query(Criteria.where("_id").in(variantId, String.valueOf(variantId))), VariantDto.class, "appproductvariants");
    }

    /**
     * Deletes the single language version identified by shop, product id and language; versions in
     * other languages stay.
     */
    public void delete(int seoShopId, String lang, int seoShopProductId) {
        if (GalriRioHelper.IsNullOrEmpty(lang)) {
            lang = "en";
        }
        Query query = new Query(Criteria.where("seoShopId").is(seoShopId)
                .and("seoShopProductId").is(seoShopProductId).and("lang").is(lang));
        mongoTemplate.remove(query, "appproducts");
    }

    /**
     * Same filtering as getProducts(AppProductRequest), plus the request's filter map, whose
     * entries must all match. The language is used as passed, with no "en" default. Filter and
     * hidden-product conditions are collected first and joined in one $and, so adding another
     * condition only needs one more entry in andCriterias. Timing is reported under "LS -
     * getFilteredProducts".
     */
    public List<AppProduct> getFilteredProducts(AppProductRequest productRequest) {
        Stopwatch stopwatch = Stopwatch.createStarted();

        int shopId = productRequest.getShopId();
        String lang = productRequest.getLang();
        int category = productRequest.getCategory();
        String query = productRequest.getQuery();
        String sortBy = productRequest.getSortBy();
        String sortDir = productRequest.getSortDir();
        int pageNo = productRequest.getPageNo();
        int pageSize = productRequest.getPageSize();
        Hashtable<String, String> filters = productRequest.getFilters();
        boolean showOutOfStock = productRequest.isShowOutOfStock();
        boolean isSortOrderInCategoriesAvailable = productRequest.isSortOrderInCategoriesAvailable();
        List<Integer> hiddenProducts = productRequest.getHiddenProducts();

        Criteria criteria = Criteria.where("seoShopId").is(shopId).and("lang").is(lang);
        List<Criteria> andCriterias = new ArrayList<Criteria>();

        if (category > 0) {
            criteria.and("categories").in(category);
        }

        if (productRequest.getBrandId() > 0) {
            criteria.and("brandId").is(productRequest.getBrandId());
        }

        if (!showOutOfStock) {
            criteria.orOperator(
                    Criteria.where("variants.stockTracking").is("disabled"), // if disabled, show
                    // all products even
                    // if the stockLevel
                    // value is zero
                    Criteria.where("variants.stockTracking").is("indicator"), // if indicator, show
                    // all products even
                    // if the stockLevel
                    // value is zero
                    Criteria.where("variants.stockLevel").gt(0)); // if enabled, show only products
            // with a stockLevel above zero
        }

        if (filters != null && !filters.isEmpty()) {
            // Each map entry becomes one criterion, so a product must satisfy every selected
            // filter key at once.
            andCriterias.addAll(Arrays.asList(buildFilterCriterias(filters)));
        }

        if (hiddenProducts != null && !hiddenProducts.isEmpty()) {
            andCriterias.add(Criteria.where("seoShopProductId").nin(hiddenProducts));
        }

        if (!andCriterias.isEmpty()) {
            // The list is copied into an array because andOperator takes varargs.
            Criteria[] array = new Criteria[andCriterias.size()];

            int i = 0;
            for (Criteria andCriteria : andCriterias) {
                array[i++] = andCriteria;
            }
            criteria.andOperator(array);
        }

        Query q = new Query(criteria);

        if (query != null && !query.isEmpty()) {
            q.addCriteria(TextCriteria.forDefaultLanguage().matchingAny(convertQueryToTextPhrases(query)));
        }

        Sort sort = buildSort(category, sortBy, sortDir, isSortOrderInCategoriesAvailable);

        if (pageNo >= 1 && pageSize > 0) {
            // As in getProducts(AppProductRequest), pageNo is one-based and the sort is only
            // applied when paging is.
            q.with(new PageRequest((pageNo - 1), pageSize, sort));
        }

        List<AppProduct> appProducts = mongoTemplate.find(q, AppProduct.class, "appproducts");
        stopwatch.stop();
        NewRelic.recordResponseTimeMetric("LS - getFilteredProducts", stopwatch.elapsed(TimeUnit.MILLISECONDS));
        return appProducts;
    }

    /**
     * Builds one criterion per map entry in the map's iteration order; an empty map gives an empty
     * array.
     */
    private Criteria[] buildFilterCriterias(Hashtable<String, String> filters) {
        Criteria[] filterCriterias = new Criteria[filters.size()];

        int index = 0;
        for (String key : filters.keySet()) {
            String value = filters.get(key);
            Criteria criteria = buildFilterCriteria(key, value);
            filterCriterias[index++] = criteria;
        }

        return filterCriterias;
    }

    /**
     * Maps one filter key and value to a Mongo condition: brand is an exact match, the two price
     * keys expect "min-max", and any other key matches when "filters.<key>" contains the value.
     */
    private Criteria buildFilterCriteria(String key, String value) {
        if (PROPERTY_BRAND.equals(key)) {
            return Criteria.where(PROPERTY_BRAND).is(value);
        } else
            if (PROPERTY_FINAL_PRICE.equals(key)) {
                // A range such as "10.5-50" gives min 10.5 and max 50, and both bounds are
                // inclusive. A value without "-" throws ArrayIndexOutOfBoundsException and a
                // non-numeric bound throws NumberFormatException.
                String[] values = value.split("-");
                double min = Double.parseDouble(values[0]);
                double max = Double.parseDouble(values[1]);
                return new Criteria().andOperator(Criteria.where(PROPERTY_FINAL_PRICE).gte(min),
                        Criteria.where(PROPERTY_FINAL_PRICE).lte(max));
            } else if (PROPERTY_FINAL_PRICE_EXCL.equals(key)) {
                String[] values = value.split("-");
                double min = Double.parseDouble(values[0]);
                double max = Double.parseDouble(values[1]);
                return new Criteria().andOperator(
                        Criteria.where(PROPERTY_FINAL_PRICE_EXCL).gte(min),
                        Criteria.where(PROPERTY_FINAL_PRICE_EXCL).lte(max));
            }
            // "in" with a single value matches a scalar equal to it or an array containing it; for
            // example key "color" and value "red" test "filters.color".
            return Criteria.where("filters." + key).in(value);
        }

    /**
     * Removes the language-specific variant; only when nothing was removed does it fall back to a
     * document stored without a language, whose "_id" is the variant id as a string.
     */
    public void deleteVariant(int variantId, int shopId, String lang) {
        Query q = new Query(Criteria.where("variantId").is(variantId).and("shopId")
                .is(shopId).and("lang").is(lang));
        WriteResult result = mongoTemplate.remove(q, VariantDto.class, "appproductvariants");

        if (result.getN() == 0) {
            q = new Query(Criteria.where("_id").is(String.valueOf(variantId)).and("lang").exists(false));
            mongoTemplate.remove(q, VariantDto.class, "appproductvariants");
        }
    }

    /**
     * The fallback runs only when no language-specific variant was removed, so a shop that has
     * both kinds keeps its language-less variants.
     */
    public void clearVariants(int shopId, String lang) {
        Query q = new Query(Criteria.where("shopId").is(shopId).and("lang").is(lang));
        WriteResult result = mongoTemplate.remove(q, VariantDto.class, "appproductvariants");

        // Fall back to variants stored without a language
        if (result.getN() == 0) {
            q = new Query(Criteria.where("shopId").is(shopId).and("lang").exists(false));
            mongoTemplate.remove(q, VariantDto.class, "appproductvariants");
        }
    }

    /**
     * Upserts a variant in two steps: first it drops any older copy stored without a language
     * under the string id, then it updates the language-specific document by shop, variant id and
     * language.
     */
    public void saveVariant(VariantDto variant) {
        Query q = new Query(Criteria.where("shopId").is(variant.getShopId()).and("_id").is(String.valueOf(variant.getVariantId())).and("lang").exists(false));
        mongoTemplate.remove(q, VariantDto.class, "appproductvariants");

        q = new Query(Criteria.where("shopId").is(variant.getShopId()).and("variantId").is(variant.getVariantId()).and("lang")
                .is(variant.getLang()));
        DBObject dbDoc = new BasicDBObject();
        mongoTemplate.getConverter().write(variant, dbDoc);
        // "_id" is left out of the update so an existing document keeps its own id.
        Update update = Update.fromDBObject(dbDoc, "_id");
        WriteResult result = mongoTemplate.updateFirst(q, update, VariantDto.class, "appproductvariants");

        // No document matched, so the variant is saved as a new document; save replaces any
        // document with the same id.
        if (result.getN() <= 0) {
            // If not update then insert
            mongoTemplate.save(variant, "appproductvariants");
        }
    }

    /**
     * Removes every product of the shop in this language only; the language is compared as given.
     */
    public void clearProducts(int shopId,String lang) {
        Query query = new Query(Criteria.where("seoShopId").is(shopId).and("lang").is(lang));
        mongoTemplate.remove(query, "appproducts");
    }

    /**
     * Returns the variants stored for this language, or, when there are none, those stored without
     * a language; it never mixes the two.
     */
    @Trace
    public List<VariantDto> getProductVariantsForShop(int productId, int shopId, String lang) {
        Query q = new Query(Criteria.where("productId").is(productId)
                .and("shopId").is(shopId).and("lang").is(lang));
        List<VariantDto> list = mongoTemplate.find(q, VariantDto.class, "appproductvariants");

        if (!list.isEmpty()) {
            return list;
        }

        q = new Query(Criteria.where("productId").is(productId)
                .and("shopId").is(shopId).and("lang").exists(false));
        return mongoTemplate.find(q, VariantDto.class, "appproductvariants");
    }

    /**
     * Finds the variant whose "matchedOptions" map holds every given key-value pair; for example
     * {3: 17, 5: 20} requires matchedOptions.3 == 17 and matchedOptions.5 == 20. Extra options on
     * the variant do not prevent a match. Like the other variant readers it tries the language
     * first, then documents without a language, and returns null when neither matches.
     */
    public VariantDto findMatchedVariant(int productId, Hashtable<Integer, Integer> matchedOptions, int shopId, String lang) {
        Criteria[] criteriaOptions = new Criteria[matchedOptions.size()];
        int index = 0;
        Iterator<Integer> itr = matchedOptions.keySet().iterator();
        while (itr.hasNext()) {
            Integer key = itr.next();
            // Map keys are stored as sub-document field names, so the integer key is turned into
            // its text form to build the path.
            criteriaOptions[index++] = Criteria.where("matchedOptions." + key.toString()).is(matchedOptions.get(key));
        }

        Query q = new Query(Criteria.where("productId").is(productId)
                .and("shopId").is(shopId).and("lang").is(lang).andOperator(criteriaOptions));
        VariantDto v = mongoTemplate.findOne(q, VariantDto.class, "appproductvariants");
        if (v != null) {
            return v;
        }


        q = new Query(Criteria.where("productId").is(productId)
                .and("shopId").is(shopId).and("lang").exists(false).andOperator(criteriaOptions));
        return mongoTemplate.findOne(q, VariantDto.class, "appproductvariants");
    }

    /**
     * Turns a sort key and direction into a Sort. Any direction other than a case-insensitive
     * "asc", null included, sorts descending. Every branch except "latest" breaks ties by newest
     * createdDate; "latest" breaks ties on seoShopProductId in the same direction as createdDate.
     */
    private Sort buildSort(int catId, String sortBy, String sortDir, boolean isSortOrderInCategoriesAvailable) {
        Sort sort = null;

        if (SORT_STANDARD.equalsIgnoreCase(sortBy)) {
            if ("asc".equalsIgnoreCase(sortDir)) {
                // With per-category positions the sort reads the entry for this category, for
                // example category 7 uses "defaultPositionInCategories.7.sortOrder" and then
                // ".position" in the opposite direction; otherwise the product's single "position"
                // field is used.
                if (isSortOrderInCategoriesAvailable) {
                    sort = new Sort(Arrays.asList(
                            new Sort.Order(Sort.Direction.ASC, "defaultPositionInCategories." + catId + ".sortOrder"),
                            new Sort.Order(Sort.Direction.DESC, "defaultPositionInCategories." + catId + ".position")));
                } else {
                    sort = new Sort(Direction.ASC, "position");
                }
            } else {
                if (isSortOrderInCategoriesAvailable) {
                    sort = new Sort(Arrays.asList(
                            new Sort.Order(Sort.Direction.DESC, "defaultPositionInCategories." + catId + ".sortOrder"),
                            new Sort.Order(Sort.Direction.ASC, "defaultPositionInCategories." + catId + ".position")));
                } else {
                    sort = new Sort(Direction.DESC, "position");
                }
            }

            // Appended after the position keys, so products with equal positions show the newest
            // first.
            sort = sort.and(new Sort(Direction.DESC, "createdDate"));
        } else if (SORT_NAME.equalsIgnoreCase(sortBy)) {
            if ("asc".equalsIgnoreCase(sortDir)) {
                sort = new Sort(Direction.ASC, "lowercaseTitle");
            } else {
                sort = new Sort(Direction.DESC, "lowercaseTitle");
            }

            sort = sort.and(new Sort(Direction.DESC, "createdDate"));
        } else if (SORT_PRICE.equalsIgnoreCase(sortBy)) {
            if ("asc".equalsIgnoreCase(sortDir)) {
                sort = new Sort(Direction.ASC, "finalPrice");
            } else {
                sort = new Sort(Direction.DESC, "finalPrice");
            }
            sort = sort.and(new Sort(Direction.DESC, "createdDate"));

        } else if (SORT_LATEST.equalsIgnoreCase(sortBy)) {
            if ("asc".equalsIgnoreCase(sortDir)) {
                sort = new Sort(Direction.ASC, "createdDate");
                sort = sort.and(new Sort(Direction.ASC, "seoShopProductId"));
            } else {
                sort = new Sort(Direction.DESC, "createdDate");
                sort = sort.and(new Sort(Direction.DESC, "seoShopProductId"));
            }
        } else { // Default. Order by popularity
            if ("asc".equalsIgnoreCase(sortDir)) {
                sort = new Sort(Direction.ASC, "hits");
            } else {
                sort = new Sort(Direction.DESC, "hits");
            }
            sort = sort.and(new Sort(Direction.DESC, "createdDate"));
        }

        return sort;
    }

    /**
     * Removes the categories of one shop and language; documents for other languages remain.
     */
    public void clearCategories(int shopId, String lang) {
        Query query = new Query(Criteria.where("shopId").is(shopId)).addCriteria(Criteria
                .where("lang").is(lang));
        mongoTemplate.remove(query, "appproductcategories");
    }

    /**
     * Inserts new category documents and then makes sure the title text index exists, which the
     * text search in getCategories(int, String, String) needs.
     */
    public void addCategories(List<AppProductCategory> categories) {
        mongoTemplate.insert(categories, "appproductcategories");
        ensureCategoryNameIndexing();
    }

    /**
     * ensureIndex creates the index only if it is not there already, so calling it after every
     * insert is cheap.
     */
    private void ensureCategoryNameIndexing() {
        TextIndexDefinition.TextIndexDefinitionBuilder builder = TextIndexDefinition.builder();
        builder.named("textIndex").onField("title");
        mongoTemplate.indexOps("appproductcategories").ensureIndex(builder.build());
    }

    /**
     * Matches on shop and category id only, so when the category exists in several languages any
     * one of them may be returned.
     */
    public AppProductCategory getCategory(int shopId, int categoryId) {
        Query query = new Query(Criteria.where("shopId").is(shopId)).addCriteria(Criteria
                .where("categoryId").is(categoryId));
        return mongoTemplate.findOne(query, AppProductCategory.class, "appproductcategories");
    }

    /**
     * Returns the shop's categories in every language.
     */
    public List<AppProductCategory> getCategories(int shopId) {
        Query query = new Query(Criteria.where("shopId").is(shopId));
        return mongoTemplate.find(query, AppProductCategory.class, "appproductcategories");
    }

    /**
     * An empty or null id list returns an empty list without querying.
     */
    public List<AppProductCategory> getCategories(int shopId, String lang, List<Integer> cateIds) {
        if (CollectionUtils.isEmpty(cateIds)) {
            return new ArrayList<>();
        }

        Query query = new Query(Criteria.where("shopId").is(shopId).and("lang").is(lang).and("categoryId").in(cateIds));
        return mongoTemplate.find(query, AppProductCategory.class, "appproductcategories");
    }

    public List<AppProductCategory> getCategories(int shopId, String lang) {
        Query query = new Query(Criteria.where("shopId").is(shopId).and("lang").is(lang));
        return mongoTemplate.find(query, AppProductCategory.class, "appproductcategories");
    }

    /**
     * Searches category titles through the text index, requiring every word: "  red   shoes " is
     * trimmed, runs of spaces are collapsed to one, and the result becomes "\"red\" \"shoes\"", a
     * phrase per word. A null or empty q returns all categories of the shop and language.
     */
    public List<AppProductCategory> getCategories(int shopId, String lang, String q) {
        Query query = new Query(Criteria.where("shopId").is(shopId).and("lang").is(lang));
        if (q != null && !q.isEmpty()) {
            q = q.trim().replaceAll(" +", " ");
            q = '"' + q.replaceAll(" ", "\" \"") + '"'; // quote each word so every word must match
            query.addCriteria(new TextCriteria().matching(q));
        }
        return mongoTemplate.find(query, AppProductCategory.class, "appproductcategories");
    }

    /**
     * Counts how many products fall under each value of one filter key, given the filters already
     * chosen. The base criteria match shop, language, category or brand, stock, selected filters
     * and hidden products; the candidate values of filterKey are then joined with $or so only
     * products matching at least one value reach the aggregation. The grouping method depends on
     * the key: brand counts by stored brand, price keys by inclusive range, and other keys by
     * membership in "filters.<key>".
     */
    public List<FilterCount> countFilteredProductsV2(int shopId, String lang, int category,
                                                     String query, Hashtable<String, String> filters,
                                                     boolean showOutOfStock,
                                                     List<Integer> hiddenProducts,
                                                     String filterKey,
                                                     List<LayeredNavigationItem> filterItems,
                                                     boolean isBrandCategory) {

        Criteria criteria = Criteria.where("seoShopId").is(shopId);
        // "in" with a single language string matches the same documents as an equality check.
        criteria.and("lang").in(lang);

        if (category > 0) {
            // The same id is read as a brand id or a category id depending on isBrandCategory.
            if (isBrandCategory) {
                criteria.and("brandId").is(category);
            } else {
                criteria.and("categories").in(category);
            }
        }

        List<Criteria> andCriterias = new ArrayList<Criteria>();
        List<Criteria> orGroupCriterias = new ArrayList<Criteria>();

        if (!showOutOfStock) {
            // The stock alternatives sit in their own criterion so they become one entry of the
            // $and, leaving the criteria's own $or free for the filter values.
            Criteria stockCriteria = new Criteria();
            stockCriteria.orOperator(
                    Criteria.where("variants.stockTracking").is("disabled"), // if disabled, show
                    // all products even
                    // if the stockLevel
                    // value is zero
                    Criteria.where("variants.stockTracking").is("indicator"), // if indicator, show
                    // all products even
                    // if the stockLevel
                    // value is zero
                    Criteria.where("variants.stockLevel").gt(0)); // if enabled, show only products
            // with a stockLevel above zero
            andCriterias.add(stockCriteria);
        }

        if (filters != null && !filters.isEmpty()) {
            andCriterias.addAll(Arrays.asList(buildFilterCriterias(filters)));
        }

        if (hiddenProducts != null && !hiddenProducts.isEmpty()) {
            andCriterias.add(Criteria.where("seoShopProductId").nin(hiddenProducts));
        }

        if (!andCriterias.isEmpty()) {
            Criteria[] array = new Criteria[andCriterias.size()];

            int i = 0;
            for (Criteria andCriteria : andCriterias) {
                array[i++] = andCriteria;
            }
            criteria.andOperator(array);
        }

        // The values array is sized before the null check so a null or empty item list gives an
        // empty array, which makes the range and sub-value counts return an empty list.
        String[] filterItemValues = new String[filterItems == null ? 0 : filterItems.size()];
        if (filterItems != null && !filterItems.isEmpty()) {
            int index = 0;
            for (LayeredNavigationItem item : filterItems) {
                String value = item.getValue();
                Criteria filterCriteria = buildFilterCriteria(filterKey, value);
                orGroupCriterias.add(filterCriteria);
                filterItemValues[index] = value;
                index++;
            }
        }

        if (!orGroupCriterias.isEmpty()) {

            Criteria[] orCriteriaArr = orGroupCriterias.toArray(new Criteria[orGroupCriterias.size()]);
            // A product passes when it matches any listed value; for a price key with items "0-50"
            // and "50-100", a product priced 75 passes through the second range.
            criteria.orOperator(orCriteriaArr);
        }

        // The criteria are collected in a JmMongoQuery so the aggregation's match stage can use
        // them.
        JmMongoQuery jmMongoQuery = new JmMongoQuery();
        jmMongoQuery.addCriteria(criteria);

        if (query != null && !query.isEmpty()) {
            jmMongoQuery.addCriteria(TextCriteria.forDefaultLanguage().matchingAny(convertQueryToTextPhrases(query)));
        }

        // The match stage narrows the products before grouping, so the counts only cover products
        // that pass every condition above.
        MatchOperation matchOperation = new MatchOperation(jmMongoQuery);

        List<FilterCount> countList = new ArrayList<>();
        if (PROPERTY_BRAND.equals(filterKey)) {
            countList = getFilterCountsGroupedByValue(matchOperation, PROPERTY_BRAND);
        } else if (PROPERTY_FINAL_PRICE.equals(filterKey)) {
            countList = getFilterCountsGroupedByRange(filterItemValues, matchOperation, PROPERTY_FINAL_PRICE);
        } else if (PROPERTY_FINAL_PRICE_EXCL.equals(filterKey)) {
            countList = getFilterCountsGroupedByRange(filterItemValues, matchOperation, PROPERTY_FINAL_PRICE_EXCL);
        } else {
            countList = getFilterCountsGroupedBySubValue(filterItemValues, matchOperation, "filters." + filterKey);
        }
        return countList;
    }

    /**
     * Groups matching products by the stored value of the field and counts each group into
     * "total"; the group's _id, the field's value, is copied into the filter property so callers
     * read it as the filter value.
     */
    private List<FilterCount> getFilterCountsGroupedByValue(MatchOperation matchOperation, String queryField) {
        List<FilterCount> countList = new ArrayList<>();
        GroupOperation groupOperation = Aggregation.group(queryField).count().as("total");
        Aggregation agg = Aggregation.newAggregation(matchOperation, groupOperation);
        AggregationResults<FilterCount> groupResults = mongoTemplate.aggregate(agg, "appproducts", FilterCount.class);
        countList = groupResults.getMappedResults();
        if (countList != null) {
            for (FilterCount result : countList) {
                result.setFilter(result.get_id());
            }
        }
        return countList;
    }

    /**
     * Counts products per price range in a single aggregation. Each range string becomes a
     * projected field that is 1 when the price lies within the inclusive bounds and 0 otherwise,
     * and a group with no key sums each field over all matched products. For ranges "0-50" and
     * "50-100", products priced 20, 50 and 80 give 2 for "0-50" and 2 for "50-100", since 50 meets
     * both inclusive bounds. Range strings follow the same "min-max" rules and exceptions as
     * buildFilterCriteria.
     */
    private List<FilterCount> getFilterCountsGroupedByRange(String[] filterItemValues, MatchOperation matchOperation, String queryField) {
        Aggregation agg;
        ProjectionOperation projectOperation = Aggregation.project();
        GroupOperation groupOperation = Aggregation.group();
        List<FilterCount> countList = new ArrayList<>();

        if (filterItemValues == null || filterItemValues.length == 0) {
            return countList;
        }

        for (String item : filterItemValues) {

            String dbKey = item;
            String[] values = dbKey.split("-");
            double min = Double.parseDouble(values[0]);
            double max = Double.parseDouble(values[1]);

            Criteria crit = new Criteria().andOperator(Criteria.where(queryField).gte(min), Criteria.where(queryField).lte(max));

            ConditionalOperators.Cond cond = ConditionalOperators.when(crit).then(1).otherwise(0);

            // The range text itself is used as the projected field name and as the sum name, which
            // is how each count is tied back to its range.
            projectOperation = projectOperation.and(dbKey).applyCondition(cond);
            groupOperation = groupOperation.sum(dbKey).as(dbKey);

        }

        agg = Aggregation.newAggregation(matchOperation, projectOperation, groupOperation);
        AggregationResults<Object> groupResults = mongoTemplate.aggregate(agg, "appproducts", Object.class);
        // The raw aggregation result is serialized to text and parsed back with Gson, with
        // FilterCountDeserializer registered to turn the summed fields into FilterCount entries.
        String stringJson = groupResults.getRawResults().toString();

        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(FilterCountWrap.class, new FilterCountDeserializer());
        FilterCountWrap wrapper = builder.create().fromJson(stringJson, FilterCountWrap.class);
        countList = wrapper.getResult();

        return countList;

    }

    /**
     * Counts, for each candidate value, how many matched products carry it in "filters.<key>".
     * Each value gets a projected 0/1 flag from $setIsSubset, true when the one-item set [value]
     * is contained in the product's array, and a group with no key sums the flags. For values
     * "red" and "blue", products with ["red"], ["red","blue"] and ["green"] give red 2 and blue 1.
     */
    private List<FilterCount> getFilterCountsGroupedBySubValue(String[] filterItemValues, MatchOperation matchOperation, String queryField) {

        Aggregation agg;
        ProjectionOperation projectOperation = Aggregation.project();
        GroupOperation groupOperation = Aggregation.group();
        List<FilterCount> countList = new ArrayList<>();

        if (filterItemValues == null || filterItemValues.length == 0) {
            return countList;
        }

        for (String item : filterItemValues) {

            final String dbKey = item;

            // The value is wrapped in a list because $setIsSubset compares two arrays.
            final ArrayList<String> key = new ArrayList<String>();
            key.add(item);

            ConditionalOperators.Cond cond = ConditionalOperators.when(new AggregationExpression() {
                @Override
                public DBObject toDbObject(AggregationOperationContext aggregationOperationContext) {
                    DBObject filter = new BasicDBObject("$setIsSubset", Arrays.asList(key, "$" + queryField));
                    return filter;
                }
            }).then(1).otherwise(0);

            projectOperation = projectOperation.and(dbKey).applyCondition(cond);
            groupOperation = groupOperation.sum(dbKey).as(dbKey);

        }

        agg = Aggregation.newAggregation(matchOperation, projectOperation, groupOperation);
        AggregationResults<Object> groupResults = mongoTemplate.aggregate(agg, "appproducts", Object.class);
        String stringJson = groupResults.getRawResults().toString();


        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(FilterCountWrap.class, new FilterCountDeserializer());
        FilterCountWrap wrapper = builder.create().fromJson(stringJson, FilterCountWrap.class);
        countList = wrapper.getResult();

        return countList;

    }

    /**
     * Counts products under the same conditions a listing would use, without paging. The language
     * is used as given.
     */
    public long countFilteredProducts(int shopId, String lang, int category, String query,
                                      Hashtable<String, String> filters, boolean showOutOfStock, List<Integer> hiddenProducts) {
        Criteria criteria = Criteria.where("seoShopId").is(shopId);
        criteria.and("lang").in(lang);

        if (category > 0) {
            criteria.and("categories").in(category);
        }

        List<Criteria> andCriterias = new ArrayList<Criteria>();

        if (!showOutOfStock) {
            // Here the stock test passes any variant whose tracking is not "enabled", which also
            // lets through documents without a tracking value, or any variant with stock above
            // zero.
            criteria.orOperator(
                    Criteria.where("variants.stockTracking").ne("enabled"), // if stockTracking == enabled --> check stockLevel
                    Criteria.where("variants.stockLevel").gt(0)); // if stockLevel > 0, then in stock
        }

        if (filters != null && !filters.isEmpty()) {
            andCriterias.addAll(Arrays.asList(buildFilterCriterias(filters)));
        }

        if (hiddenProducts != null && !hiddenProducts.isEmpty()) {
            andCriterias.add(Criteria.where("seoShopProductId").nin(hiddenProducts));
        }

        if (!andCriterias.isEmpty()) {
            Criteria[] array = new Criteria[andCriterias.size()];

            int i = 0;
            for (Criteria andCriteria : andCriterias) {
                array[i++] = andCriteria;
            }

            criteria.andOperator(array);
        }

        Query q = new Query(criteria);

        if (query != null && !query.isEmpty()) {
            q.addCriteria(TextCriteria.forDefaultLanguage().matchingAny(convertQueryToTextPhrases(query)));
        }

        long count = mongoTemplate.count(q, "appproducts");

        return count;
    }

    /**
     * Count that applies only shop, language, category, filters and text search, with no stock or
     * hidden-product conditions.
     */
    public long countFilteredProducts(int shopId, String lang, int category, String query,
                                      Hashtable<String, String> filters) {
        Criteria criteria = Criteria.where("seoShopId").is(shopId);
        criteria.and("lang").in(lang);

        if (category > 0) {
            criteria.and("categories").in(category);
        }

        if (filters != null && !filters.isEmpty()) {
            // With an empty array this branch is skipped by the check above, so andOperator always
            // receives at least one criterion here.
            criteria.andOperator(buildFilterCriterias(filters));
        }

        Query q = new Query(criteria);

        if (query != null && !query.isEmpty()) {
            q.addCriteria(TextCriteria.forDefaultLanguage().matchingAny(convertQueryToTextPhrases(query)));
        }

        return mongoTemplate.count(q, "appproducts");
    }

    /**
     * Loads the filter set saved for a category; brandId 0 restricts it to category sets, not
     * brand sets. When isShowPriceExcl is true the "finalPrice" filter is removed, otherwise
     * "finalPriceExcl", so only the price filter matching the display mode remains. Returns null
     * when no set is saved.
     */
    public List<ProductFilter> getShopFilters(int shopId, int categoryId, boolean isShowPriceExcl, String lang) {
        Query query = new Query(new Criteria().andOperator(Criteria.where("shopId").is(shopId),
                Criteria.where("categoryId").is(categoryId), Criteria.where("lang").is(lang), Criteria.where("brandId").is(0)));
        ShopFilters shopFilters = mongoTemplate
                .findOne(query, ShopFilters.class, "appproductshopfilters");

        if (shopFilters != null) {
            Iterator<ProductFilter> filterIterator = shopFilters.getFilters().iterator();
            while (filterIterator.hasNext()) {
                ProductFilter filter = filterIterator.next();
                if (filter.getKey().equalsIgnoreCase("finalPrice")) {
                    if (isShowPriceExcl) {
                        filterIterator.remove();
                        // Scanning stops after the first removal, so at most one filter is taken
                        // out.
                        break;
                    }
                } else if (filter.getKey().equalsIgnoreCase("finalPriceExcl")) {
                    if (!isShowPriceExcl) {
                        filterIterator.remove();
                        break;
                    }
                }
            }

            return shopFilters.getFilters();
        }
        return null;
    }

    /**
     * Saving replaces any document with the same id, which is built from shop id, category id and
     * language joined by "_". For example, shop 12, category 345 and "en" give "12_345_en".
     */
    public void saveShopFilters(int shopId, int categoryId, List<ProductFilter> filters, String lang) {
        ShopFilters shopFilters = new ShopFilters();
        shopFilters.setId(String.valueOf(shopId).concat("_").concat(String.valueOf(categoryId)).concat("_").concat(lang));
        shopFilters.setShopId(shopId);
        shopFilters.setCategoryId(categoryId);
        shopFilters.setLang(lang);
        shopFilters.setFilters(filters);
        mongoTemplate.save(shopFilters, "appproductshopfilters");
    }


    /**
     * Removes every saved filter set of the shop and language, brand sets included since they
     * carry the same shop id and language.
     */
    public void clearShopFilters(int shopId, String lang) {
        Query query = new Query(new Criteria().andOperator(Criteria.where("shopId").is(shopId), Criteria.where("lang").is(lang)));
        mongoTemplate.remove(query, "appproductshopfilters");
    }

    /**
     * Runs the same removal as clearShopFilters on the same collection.
     */
    public void clearSeoshopFilters(int shopId, String lang) {
        Query query = new Query(new Criteria().andOperator(Criteria.where("shopId").is(shopId), Criteria.where("lang").is(lang)));
        mongoTemplate.remove(query, "appproductshopfilters");
    }

    /**
     * Inserts the rules as given; clearDiscountRules is the way to drop a shop's old rules before
     * adding a fresh set.
     */
    public void addDiscountRules(List<DiscountRule> discountRules) {
        mongoTemplate.insert(discountRules, "shopdiscountrules");
    }

    public void clearDiscountRules(int shopId) {
        Query query = new Query(Criteria.where("shopId").is(shopId));
        mongoTemplate.remove(query, "shopdiscountrules");
    }

    /**
     * Returns the shop's rules sorted in the natural order DiscountRule defines, and reports the
     * time under "LS - getDiscountRules".
     */
    @Trace
    public List<DiscountRule> getDiscountRules(int shopId) {
        Stopwatch stopwatch = Stopwatch.createStarted();
        Query query = new Query(Criteria.where("shopId").is(shopId));
        List<DiscountRule> discountRules = mongoTemplate.find(query, DiscountRule.class, "shopdiscountrules");

        if (discountRules != null && !discountRules.isEmpty()) {
            Collections.sort(discountRules);
        }
        stopwatch.stop();
        NewRelic.recordResponseTimeMetric("LS - getDiscountRules", stopwatch.elapsed(TimeUnit.MILLISECONDS));
        return discountRules;
    }

    /**
     * Finds the product whose embedded variants array holds a variant with this id; returns null
     * when none does.
     */
    @Trace
    public AppProduct getProductContainingVariant(int shopId, int variantId, String lang) {
        Query q = new Query(Criteria.where("seoShopId").is(shopId).and("lang").is(lang).and("variants._id").in(variantId));

        return mongoTemplate.findOne(q, AppProduct.class, "appproducts");
    }

    /**
     * Returns every shipment method stored for the shop.
     */
    public List<KnownShipmentMethod> getSavedShipmentMethods(int shopId) {
        Query query = new Query(Criteria.where("shopId").is(shopId));
        List<KnownShipmentMethod> methods = mongoTemplate.find(query, KnownShipmentMethod.class, "lightspeedshipmentmethods");

        return methods;
    }

    /**
     * Upserts by shop and method id, setting only the non-null fields so values already stored for
     * null fields are kept.
     */
    public void saveShipmentMethod(KnownShipmentMethod shipmentMethod) {
        Query query = new Query(Criteria.where("shopId").is(shipmentMethod.getShopId())).addCriteria(Criteria.where("methodId")
                .is(shipmentMethod.getMethodId()));
        DBObject dbDoc = new BasicDBObject();
        mongoTemplate.getConverter().write(shipmentMethod, dbDoc);
        Update update = fromDBObjectExcludeNullFields(dbDoc);
        mongoTemplate.upsert(query, update, "lightspeedshipmentmethods");
    }

    public List<KnownPaymentMethod> getSavedPaymentMethods(int shopId) {
        Query query = new Query(Criteria.where("shopId").is(shopId));
        List<KnownPaymentMethod> methods = mongoTemplate.find(query, KnownPaymentMethod.class, "lightspeedpaymentmethods");

        return methods;
    }

    /**
     * Returns null when no method of the shop matches both service id and method id.
     */
    public KnownPaymentMethod getPaymentMethod(int shopId, String serviceId, String methodId) {
        Query query = new Query(Criteria.where("shopId").is(shopId)).addCriteria(Criteria.where("serviceId")
                .is(serviceId)).addCriteria(Criteria.where("methodId").is(methodId));

        return mongoTemplate.findOne(query, KnownPaymentMethod.class, "lightspeedpaymentmethods");
    }

    /**
     * Upserts by shop, method id and service id, keeping stored values for any field that is null
     * in the argument.
     */
    public void savePaymentMethod(KnownPaymentMethod paymentMethod) {
        Query query = new Query(Criteria.where("shopId").is(paymentMethod.getShopId())).addCriteria(Criteria.where("methodId")
                .is(paymentMethod.getMethodId())).addCriteria(Criteria.where("serviceId").is(paymentMethod.getServiceId()));
        DBObject dbDoc = new BasicDBObject();
        mongoTemplate.getConverter().write(paymentMethod, dbDoc);
        Update update = fromDBObjectExcludeNullFields(dbDoc);
        mongoTemplate.upsert(query, update, "lightspeedpaymentmethods");
    }

    /**
     * Inserts the method when no document has this shop, method and service id; otherwise copies
     * the titles, both prices, tax rate and icon onto the stored document, stamps the update time,
     * and writes back its non-null fields. Other stored fields of the found document are written
     * back unchanged.
     */
    public void savePaymentMethodWithoutTitle(KnownPaymentMethod paymentMethod) {
        Query query = new Query(Criteria.where("shopId").is(paymentMethod.getShopId())).addCriteria(Criteria.where("methodId")
                .is(paymentMethod.getMethodId())).addCriteria(Criteria.where("serviceId").is(paymentMethod.getServiceId()));
        KnownPaymentMethod paymentMethodFind = mongoTemplate.findOne(query, KnownPaymentMethod.class, "lightspeedpaymentmethods");
        if(null == paymentMethodFind) {
            mongoTemplate.save(paymentMethod,"lightspeedpaymentmethods");
        } else {
            paymentMethodFind.setMethodTitle(paymentMethod.getMethodTitle());
            paymentMethodFind.setServiceTitle(paymentMethod.getServiceTitle());
            paymentMethodFind.setPrice_incl(paymentMethod.getPrice_incl());
            paymentMethodFind.setPrice_excl(paymentMethod.getPrice_excl());
            paymentMethodFind.setTax_rate(paymentMethod.getTax_rate());
            paymentMethodFind.setIcon(paymentMethod.getIcon());
            paymentMethodFind.setLastUpdateTime(new Date());
            DBObject dbDoc = new BasicDBObject();
            mongoTemplate.getConverter().write(paymentMethodFind, dbDoc);
            Update update = fromDBObjectExcludeNullFields(dbDoc);
            mongoTemplate.updateFirst(query, update, "lightspeedpaymentmethods");
        }
    }

    /**
     * Returns the highest finalPrice among the shop's products in the language, limited to a brand
     * or a category when catId is above zero. The query sorts descending and takes one product;
     * with no matching product it returns 0.
     */
    public double getMaxFinalPrice(int seoShopId, int catId, String lang, boolean isBrandCategory) {
        if (GalriRioHelper.IsNullOrEmpty(lang)) {
            lang = "en";
        }
        Query query = new Query(Criteria.where("seoShopId").is(seoShopId))
                .addCriteria(Criteria.where("lang").is(lang));

        if (catId > 0) {
            if (isBrandCategory) {
                query.addCriteria(Criteria.where("brandId").is(catId));
            } else {
                query.addCriteria(Criteria.where("categories").in(catId));
            }
        }
        query.with(new Sort(Sort.Direction.DESC, "finalPrice")).limit(1);
        AppProduct maxProduct = mongoTemplate.findOne(query,
                AppProduct.class, "appproducts");
        if (maxProduct != null)
            return maxProduct.getFinalPrice();

        return 0;
    }

    /**
     * Same as getMaxFinalPrice but reads "finalPriceExcl"; returns 0 when nothing matches.
     */
    public double getMaxFinalPriceExcl(int seoShopId, int catId, String lang, boolean isBrandCategory) {
        if (GalriRioHelper.IsNullOrEmpty(lang)) {
            lang = "en";
        }
        Query query = new Query(Criteria.where("seoShopId").is(seoShopId))
                .addCriteria(Criteria.where("lang").is(lang));
        if (catId > 0) {
            if (isBrandCategory) {
                query.addCriteria(Criteria.where("brandId").is(catId));
            } else {
                query.addCriteria(Criteria.where("categories").in(catId));
            }
        }
        query.with(new Sort(Sort.Direction.DESC, "finalPriceExcl")).limit(1);
        AppProduct maxProduct = mongoTemplate.findOne(query,
                AppProduct.class, "appproducts");
        if (maxProduct != null)
            return maxProduct.getFinalPriceExcl();

        return 0;
    }

    /**
     * Inserts the links as given; clearGroupsCustomer removes a shop's existing links.
     */
    public void addGroupsCustomer(List<GroupsCustomer> groupsCustomers) {
        mongoTemplate.insert(groupsCustomers, "lightspeedgroupscustomer");
    }

    public void clearGroupsCustomer(int shopId) {
        Query query = new Query(Criteria.where("shopId").is(shopId));
        mongoTemplate.remove(query, "lightspeedgroupscustomer");
    }

    /**
     * Returns the customer-group entries of one customer in one shop.
     */
    public List<GroupsCustomer> getGroupsCustomers(int shopId, int customerId) {
        Criteria criteria = Criteria.where("shopId").is(shopId).and("customerId").is(customerId);
        Query query = new Query(criteria);

        return mongoTemplate.find(query, GroupsCustomer.class, "lightspeedgroupscustomer");

    }

    /**
     * Saves one document at a time, so each entry replaces any stored document with the same id; a
     * null list does nothing.
     */
    public void addCategoriesProduct(List<CategoriesProduct> categoriesProducts) {
        if (null != categoriesProducts) {
            for (CategoriesProduct categoriesProduct : categoriesProducts) {
                mongoTemplate.save(categoriesProduct, "lightspeedcategoriesproduct");
            }
        }
    }

    public void clearCategoriesProduct(int shopId) {
        Query query = new Query(Criteria.where("shopId").is(shopId));
        mongoTemplate.remove(query, "lightspeedcategoriesproduct");
    }

    /**
     * The product id condition sits in an $and next to the shop id, which matches the same
     * documents as a plain equality on both.
     */
    public List<CategoriesProduct> getCategoriesProduct(int shopId, int productId) {
        Criteria criteria = Criteria.where("shopId").is(shopId).andOperator(Criteria
                .where("productId").is(productId));
        Query query = new Query(criteria);

        return mongoTemplate.find(query, CategoriesProduct.class, "lightspeedcategoriesproduct");

    }

    /**
     * Decides whether per-category sort positions can be used: it counts products in the same
     * listing, stock and text search scope that lack "defaultPositionInCategories". It returns
     * true only when no such product exists, and records the time under "LS -
     * isSortOrderInCategoriesAvailable".
     */
    public boolean isSortOrderInCategoriesAvailable(int shopId, String lang, int category,
                                                    String query, boolean showOutOfStock) {
        Stopwatch stopwatch = Stopwatch.createStarted();

        if (GalriRioHelper.IsNullOrEmpty(lang)) {
            lang = "en";
        }

        Criteria criteria = Criteria.where("seoShopId").is(shopId);

        if (category > 0) {
            criteria.and("categories").in(category);
        }

        if (!showOutOfStock) {
            criteria.orOperator(
                    Criteria.where("variants.stockTracking").is("disabled"), // if disabled, show
                    // all products even
                    // if the stockLevel
                    // value is zero
                    Criteria.where("variants.stockTracking").is("indicator"), // if indicator, show
                    // all products even
                    // if the stockLevel
                    // value is zero
                    Criteria.where("variants.stockLevel").gt(0)); // if enabled, show only products
            // with a stockLevel above zero

        }


        Query q = new Query(criteria).addCriteria(Criteria.where("lang").is(lang))
                .addCriteria(Criteria.where("defaultPositionInCategories").exists(false));
        if (query != null && !query.isEmpty()) {
            q.addCriteria(TextCriteria.forDefaultLanguage().matchingAny(convertQueryToTextPhrases(query)));
        }
        // Only whether the count is zero matters to the result.
        q.limit(2);
        long productSize = mongoTemplate.count(q, AppProduct.class, "appproducts");
        stopwatch.stop();
        NewRelic.recordResponseTimeMetric("LS - isSortOrderInCategoriesAvailable", stopwatch.elapsed(TimeUnit.MILLISECONDS));
        if (productSize > 0)
            return false;

        return true;
    }

    /**
     * Looks the options up by variant id alone, which is used as the document id; returns null
     * when nothing is stored.
     */
    public RetailVariantOptionDAO getRetailVariantOption(int variantId) {
        Query query = new Query(Criteria.where("_id").is(variantId));
        RetailVariantOptionDAO retailVariantOptionDAO = mongoTemplate
                .findOne(query, RetailVariantOptionDAO.class,
                        "lightspeedretailvariantoption");
        return retailVariantOptionDAO;
    }

    /**
     * Stores the variant's options under the variant id, replacing any earlier entry. Null option
     * maps or lists are stored as empty ones, and a null variant stores nothing.
     */
    public void saveRetailVariantOption(int shopId, VariantDto variant) {
        if (null == variant) {
            return;
        }
        int variantId = variant.getVariantId();
        Hashtable<Integer, Integer> matchedOptions = variant.getMatchedOptions();
        List<ProductOptionDto> options = variant.getOptions();
        if (null == matchedOptions) {
            matchedOptions = new Hashtable<>();
        }
        
        if(null == options) {
            options = new ArrayList<>();
        }
        RetailVariantOptionDAO variantOptionDAO = new RetailVariantOptionDAO();
        variantOptionDAO.setId(variantId);
        variantOptionDAO.setShopId(shopId);
        variantOptionDAO.setMatchedOptions(matchedOptions);
        variantOptionDAO.setOptions(options);
        mongoTemplate.save(variantOptionDAO, "lightspeedretailvariantoption");
    }

    /**
     * Recognises a query that contains a path ending in ".html"; the second group is the last path
     * segment without the extension, so "/catalog/red-shoe.html?x=1" gives "red-shoe".
     */
    private static final Pattern URL_PATTERN = Pattern.compile(".*([\\/])([^\\/]*)(\\.html).*", Pattern.CASE_INSENSITIVE);

    /**
     * Admin-style listing that fills the given result list with one page and returns the total
     * count before paging. A query shaped like a product URL matches the product's "url" exactly,
     * ignoring case; otherwise a category set limits the results, and free text is searched only
     * when no category set is given. Products are ordered by lowercase title, descending.
     */
    public long getProducts(int shopId, String lang, String query, int page, int size, int visibility, List<Integer> hiddenProducts, Set<Integer> categories, List<AppProduct> result) {
        Criteria criteria = Criteria.where("seoShopId").is(shopId).and("lang").is(lang);
        boolean isUrlSearch = false;
        String urlPart = null;

        if (query != null && !query.isEmpty()) {
            Matcher matcher = URL_PATTERN.matcher(query);

            isUrlSearch = matcher.matches();
            if (isUrlSearch) {
                urlPart = matcher.group(2);
            }
        }

        // Filter by product URL or by category
        if (isUrlSearch) {
            criteria.andOperator(Criteria.where("url")
                    .regex(Pattern.compile("^" + Pattern.quote(urlPart) + "$",
                            Pattern.CASE_INSENSITIVE)));
        } else if (categories != null) {
            criteria.andOperator(Criteria.where("categories").in(categories));
        }

        // Visibility rules: 1 = only hidden products, 2 = only visible products
        if (visibility == 1) {
            criteria.and("seoShopProductId").in(hiddenProducts);
        } else if (visibility == 2) {
            criteria.and("seoShopProductId").nin(hiddenProducts);
        }

        Query q = new Query(criteria);

        // Text search is skipped when categories are given, even if the query is a URL search.
        if (categories == null && query != null && !query.isEmpty()) {
            q.addCriteria(TextCriteria.forDefaultLanguage().matchingAny(convertQueryToTextPhrases(query)));
        }


        // The total is counted before paging is attached, so it covers all matches and not just
        // this page.
        long total = mongoTemplate.count(q, AppProduct.class, "appproducts");
        // page is zero-based here: page 2 with size 10 skips 20 products.
        q = q.with(new PageRequest(page, size, new Sort(Sort.Direction.DESC, "lowercaseTitle")));
        result.addAll(mongoTemplate.find(q, AppProduct.class, "appproducts"));
        return total;
    }

    /**
     * Saves the product as a whole, replacing any document with the same id; unlike saveProduct it
     * neither fills the lowercase title nor the default language.
     */
    public void updateApp(AppProduct product) {
        mongoTemplate.save(product,"appproducts");
    }

    /**
     * Returns true when at least one product of the shop and language has a variant with an ean
     * that exists, is not null and is not empty.
     */
    public boolean isProductHavingBarcode(int shopId, String lang) {

        Criteria criteria = Criteria.where("seoShopId").is(shopId).and("lang").is(lang).and("variants").elemMatch(Criteria.where("ean").exists(true).ne(null).ne(""));
        Query q = new Query(criteria);

        return mongoTemplate.exists(q, AppProduct.class, "appproducts");
    }

    /**
     * Removes every newest-product list stored for the app key.
     */
    public void clearNewestProducts(String appKey) {
        Query query = new Query(Criteria.where("appKey").is(appKey));
        mongoTemplate.remove(query, "lightspeednewestproducts");
    }

    /**
     * Builds a new document on each call; whether save replaces an older list depends on the id
     * the DAO carries, so clearNewestProducts can be called first to drop earlier lists.
     */
    public void saveNewestProducts(String appKey, int shopId, List<Integer> productIds) {
        SeoshopNewestProductsDAO newestProductsDAO = new SeoshopNewestProductsDAO();
        newestProductsDAO.setAppKey(appKey);
        newestProductsDAO.setShopId(shopId);
        newestProductsDAO.setNewestProductIds(productIds);
        mongoTemplate.save(newestProductsDAO, "lightspeednewestproducts");
    }

    /**
     * Returns the stored id list for the app key, or an empty list when none is saved. The timing
     * metric is recorded only when a list is found, since the empty case returns first.
     */
    @Trace
    public List<Integer> getNewestProducts(String appKey) {
        Stopwatch stopwatch = Stopwatch.createStarted();
        Query query = new Query(Criteria.where("appKey").is(appKey));
        SeoshopNewestProductsDAO productsDAO = mongoTemplate.findOne(query, SeoshopNewestProductsDAO.class, "lightspeednewestproducts");

        if (null == productsDAO) {
            return new ArrayList<>();
        }
        List<Integer> ids = productsDAO.getNewestProductIds();
        stopwatch.stop();
        NewRelic.recordResponseTimeMetric("LS - getNewestProducts", stopwatch.elapsed(TimeUnit.MILLISECONDS));
        return ids;
    }

    /**
     * Counts the language-specific variants and, only when there are none, the ones stored without
     * a language.
     */
    public long countProductVariants(int seoShopProductId, int shopId, String lang) {
        Query q = new Query(Criteria.where("productId").is(seoShopProductId)
                .and("shopId").is(shopId).and("lang").is(lang));
        long c = mongoTemplate.count(q, "appproductvariants");
        if (c > 0)
            return c;

        q = new Query(Criteria.where("productId").is(seoShopProductId)
                .and("shopId").is(shopId).and("lang").exists(false));
        return mongoTemplate.count(q, "appproductvariants");
    }

    /**
     * Brand counterpart of the category listing: the brand id goes into the request, the category
     * stays 0 and out-of-stock products are included.
     */
    public List<AppProduct> getBrandProducts(int shopId, String lang, int brandId, String query, String sortBy, String sortDir, int pageNo, int pageSize) {
        AppProductRequest request = new AppProductRequest();
        request.setShopId(shopId);
        request.setLang(lang);
        request.setBrandId(brandId);
        request.setQuery(query);
        request.setSortBy(sortBy);
        request.setSortDir(sortDir);
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        request.setShowOutOfStock(true);

        return getProducts(request);
    }

    /**
     * Uses the same collection and id scheme as saveShopFilters, with "b" and the brand id in place
     * of the category id.
     */
    public void saveShopFiltersForBrand(int shopId, int brandId, List<ProductFilter> filters, String lang) {
        ShopFilters shopFilters = new ShopFilters();
        shopFilters.setId(String.valueOf(shopId).concat("_b").concat(String.valueOf(brandId)).concat("_").concat(lang));
        shopFilters.setShopId(shopId);
        shopFilters.setBrandId(brandId);
        shopFilters.setLang(lang);
        shopFilters.setFilters(filters);
        mongoTemplate.save(shopFilters, "appproductshopfilters");
    }

    /**
     * Loads the filter set saved for a brand and removes the price filter that does not match the
     * display mode, as getShopFilters does; every matching entry is removed, not just the first.
     * Returns null when no set is saved.
     */
    public List<ProductFilter> getShopFiltersForBrand(int shopId, int brandId, boolean isShowPriceExcl, String lang) {
        Query query = new Query(new Criteria().andOperator(Criteria.where("shopId").is(shopId),
                Criteria.where("brandId").is(brandId), Criteria.where("lang").is(lang)));
        ShopFilters shopFilters = mongoTemplate
                .findOne(query, ShopFilters.class, "appproductshopfilters");

        if (shopFilters != null) {
            Iterator<ProductFilter> filterIterator = shopFilters.getFilters().iterator();
            while (filterIterator.hasNext()) {
                ProductFilter filter = filterIterator.next();
                if (filter.getKey().equalsIgnoreCase(PROPERTY_FINAL_PRICE) && isShowPriceExcl) {
                    filterIterator.remove();
                }
                if (filter.getKey().equalsIgnoreCase(PROPERTY_FINAL_PRICE_EXCL) && !isShowPriceExcl) {
                    filterIterator.remove();
                }
            }

            return shopFilters.getFilters();
        }
        return null;
    }

    /**
     * Spring calls this once the bean's properties are set, which publishes the instance to
     * getCurrent.
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        productService = this;
    }
    
    public static AppProductService getCurrent() {
        return productService;
    }


    /**
     * Plain paging over all products of a shop and language, with no sort: page is zero-based, so
     * page 3 with pageSize 25 skips 75 products and returns up to 25.
     */
    public List<AppProduct> getProducts(int shopId, String lang, int page, int pageSize) {
        if (GalriRioHelper.IsNullOrEmpty(lang)) {
            lang = "en";
        }

        Query q = new Query(Criteria.where("seoShopId").is(shopId).and("lang").is(lang)).limit(pageSize).skip(page * pageSize);
        return mongoTemplate.find(q, AppProduct.class, "appproducts");
    }
}
