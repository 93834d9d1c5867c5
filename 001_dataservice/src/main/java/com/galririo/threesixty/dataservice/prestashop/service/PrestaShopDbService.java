/*
 * Keeps a per-shop copy of a PrestaShop catalog in MongoDB and answers catalog queries from it.
 * Each collection name is the shop prefix (uniqueCode) followed by a DbCollection suffix, and
 * product collections also carry a language id in between. An import fills the collections through
 * the clear, save and ensureIndex methods and tracks its state in PrestaShopImportProgress
 * documents keyed by uniqueCode. Readers use the getters. getProducts turns search text,
 * visibility, filters, categories and paging into a single query. getFilters builds the same
 * conditions and hands them to PrestaShopDbHelper along with this service. saveProduct reads stock
 * records, so stock availables must be stored before products for quantities to be copied.
 */
package com.galririo.threesixty.dataservice.prestashop.service;

import com.galririo.threesixty.dataservice.prestashop.dto.PrestaShopImportProgress;
import com.galririo.threesixty.mobileapi.ecomm.domain.LayeredNavigation;
import com.galririo.threesixty.mobileapi.ecomm.domain.NameValueStrPair;
import com.galririo.threesixty.prestashop.model.Category;
import com.galririo.threesixty.prestashop.model.Country;
import com.galririo.threesixty.prestashop.model.HashCodeRecord;
import com.galririo.threesixty.prestashop.model.Manufacturer;
import com.galririo.threesixty.prestashop.model.SpecificPrice;
import com.galririo.threesixty.prestashop.model.State;
import com.galririo.threesixty.prestashop.model.StockAvailable;
import com.galririo.threesixty.prestashop.model.Tag;
import com.galririo.threesixty.prestashop.model.Tax;
import com.galririo.threesixty.prestashop.model.TaxRule;
import com.galririo.threesixty.prestashop.model.product.Combination;
import com.galririo.threesixty.prestashop.model.product.Feature;
import com.galririo.threesixty.prestashop.model.product.FeatureValue;
import com.galririo.threesixty.prestashop.model.product.Option;
import com.galririo.threesixty.prestashop.model.product.OptionValue;
import com.galririo.threesixty.prestashop.model.product.Product;
import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.aggregation.Aggregation;
import org.springframework.data.mongodb.core.index.Index;
import org.springframework.data.mongodb.core.index.TextIndexDefinition;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.CriteriaDefinition;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.TextCriteria;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("PrestaShopDbService")
@Transactional
public class PrestaShopDbService {

    /**
     * Every read and write goes through this template, which is injected by the bean name
     * mongoPrestaShop rather than by type.
     */
    @Resource(name = "mongoPrestaShop")
    private MongoTemplate mongoTemplate;

    /**
     * Collection-name suffixes. Each one begins with an underscore, so uniqueCode "abc_1" plus
     * COUNTRIES gives "abc_1_countries". Product collections insert the language between them:
     * "abc_1" + "_2" + "_products" gives "abc_1_2_products".
     */
    public enum DbCollection {
        PRODUCT_COMBINATIONS("_product_combinations"),
        PRODUCT_FEATURES("_product_features"),
        PRODUCT_FEATURE_VALUES("_product_feature_values"),
        PRODUCT_OPTIONS("_product_options"),
        PRODUCT_OPTION_VALUES("_product_option_values"),
        PRODUCTS("_products"),
        COUNTRIES("_countries"),
        COUNTRY_STATES("_country_states"),
        TAXES("_taxes"),
        TAX_RULES("_tax_rules"),
        SPECIFIC_PRICES("_specific_prices"),
        FLAT_CATEGORIES("_flat_categories"),
        CATEGORIES("_categories"),
        MANUFACTURERS("_manufacturers"),
        STOCK_AVAILABLES("_stock_availables"),
        TAGS("_tags");

        private final String name;

        DbCollection(String name) {
            this.name = name;
        }

        /**
         * Returning the suffix lets callers build names by plain string concatenation with the
         * constant.
         */
        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Builds the shop prefix from the URL host and the shop id. For example, host "abc" and shop 3
     * give "abc_3". A malformed URL throws URISyntaxException. A URL without a host part makes
     * getHost return null, so the result starts with "null".
     */
    public static String getDbCollection(String baseUrl, int shopId) throws Exception {
        return new URI(baseUrl).getHost() + "_" + shopId;
    }

    /**
     * Wipes everything stored for one shop prefix. This covers every suffix collection, the
     * per-language product collections and the hash records whose id begins with the prefix.
     */
    public void dropCollections(String uniqueCode) {
        for (DbCollection c : DbCollection.values()) {
            mongoTemplate.dropCollection(uniqueCode + c.toString());
        }
        // Language ids are not tracked anywhere here, so the loop issues one drop for each id from
        // 1 to 1000. A product collection for a language id above 1000 is left in place.
        for (int langId = 1; langId <= 1000; langId++) {
            mongoTemplate.dropCollection(uniqueCode + "_" + langId + DbCollection.PRODUCTS);
        }
        // The prefix is matched literally and anchored, so this removes the hash records whose
        // id starts with it.
        Query q = new Query(Criteria.where("id").regex("^" + Pattern.quote(uniqueCode)));
        mongoTemplate.remove(q, HashCodeRecord.class);
    }

    /**
     * Returns null when no import has been recorded for this prefix. If several documents match,
     * findOne returns the first one.
     */
    public PrestaShopImportProgress getProgress(String uniqueCode) {
        Query q = new Query(Criteria.where("uniqueCode").is(uniqueCode));
        return mongoTemplate.findOne(q, PrestaShopImportProgress.class);
    }

    /**
     * save upserts by the document id, so repeated calls during an import overwrite the same
     * progress record.
     */
    public void saveProgress(PrestaShopImportProgress progress) {
        mongoTemplate.save(progress);
    }

    /**
     * Supports the uniqueCode lookup in getProgress.
     */
    public void ensureIndexProcessCollection() {
        mongoTemplate.indexOps(PrestaShopImportProgress.class).ensureIndex(
                new Index().on("uniqueCode", Sort.Direction.ASC));
    }

    /**
     * Removes all documents but keeps the collection and its indexes, unlike dropCollections. The
     * other clear methods without a page argument work the same way.
     */
    public void clearCombinations(String uniqueCode) {
        mongoTemplate.remove(new Query(), uniqueCode + DbCollection.PRODUCT_COMBINATIONS);
    }

    /**
     * insert fails on a duplicate _id, so the collection should be cleared before a full reload. A
     * null collection is skipped. The other insert-based save methods follow the same pattern.
     */
    public void saveCombinations(String uniqueCode, Collection<Combination> combinations) {
        if (combinations != null) {
            mongoTemplate.insert(combinations, uniqueCode + DbCollection.PRODUCT_COMBINATIONS);
        }
    }

    public Combination getProductCombination(String uniqueCode, int combinationId) {
        // Looks up by _id. Returns null when the id is not in the collection.
        return mongoTemplate.findById(combinationId, Combination.class, uniqueCode + DbCollection.PRODUCT_COMBINATIONS);
    }

    /**
     * Uses $all, so a combination matches when it contains every given option value id, even if it
     * has more. For example, ids [3, 7] match a combination holding [3, 7, 9]. If several
     * combinations match, findOne returns whichever comes first, because no sort is applied.
     */
    public Combination getProductCombination(String uniqueCode, int productId, List<Integer> optionValueIds) {
        Query q = new Query(Criteria.where("id_product").is(productId)
                .and("associations.product_option_values._id").all(optionValueIds));
        return mongoTemplate.findOne(q, Combination.class, uniqueCode + DbCollection.PRODUCT_COMBINATIONS);
    }

    /**
     * Served by the id_product index created in ensureIndexCombinationCollection.
     */
    public List<Combination> getProductCombinations(String uniqueCode, int productId) {
        Query q = new Query(Criteria.where("id_product").is(productId));
        return mongoTemplate.find(q, Combination.class, uniqueCode + DbCollection.PRODUCT_COMBINATIONS);
    }

    public void ensureIndexCombinationCollection(String uniqueCode) {
        mongoTemplate.indexOps(uniqueCode + DbCollection.PRODUCT_COMBINATIONS).ensureIndex(
                new Index().on("id_product", Sort.Direction.ASC));
    }

    public void clearFeatures(String uniqueCode) {
        mongoTemplate.remove(new Query(), uniqueCode + DbCollection.PRODUCT_FEATURES);
    }

    public void saveFeatures(String uniqueCode, Collection<Feature> features) {
        if (features != null) {
            mongoTemplate.insert(features, uniqueCode + DbCollection.PRODUCT_FEATURES);
        }
    }

    /**
     * $in returns only the ids that exist. An empty set yields an empty list.
     */
    public List<Feature> getProductFeatures(String uniqueCode, Set<Integer> ids) {
        Query q = new Query(Criteria.where("id").in(ids));
        return mongoTemplate.find(q, Feature.class, uniqueCode + DbCollection.PRODUCT_FEATURES);
    }

    /**
     * $text queries fail without a text index, and MongoDB allows only one per collection. The
     * name "textIndex" keeps the definition stable across calls.
     */
    public void ensureIndexFeatureValuesCollection(String uniqueCode) {
        TextIndexDefinition.TextIndexDefinitionBuilder builder = TextIndexDefinition.builder();
        builder.named("textIndex").onField("defaultValue");
        mongoTemplate.indexOps(uniqueCode + DbCollection.PRODUCT_FEATURE_VALUES).ensureIndex(builder.build());
    }

    public void clearFeatureValues(String uniqueCode) {
        mongoTemplate.remove(new Query(), uniqueCode + DbCollection.PRODUCT_FEATURE_VALUES);
    }

    /**
     * Each value's text for the chosen language is copied into defaultValue, the only field in the
     * text index, before saving. Search on feature values therefore works in that one language.
     * save upserts per id, so re-saving replaces earlier documents instead of failing the way
     * insert would.
     */
    public void saveFeatureValues(String uniqueCode, Collection<FeatureValue> featureValues, int langId) {
        if (featureValues != null) {
            for (FeatureValue v : featureValues) {
                v.setDefaultValue(v.getValue(langId));
                mongoTemplate.save(v, uniqueCode + DbCollection.PRODUCT_FEATURE_VALUES);
            }
        }
    }

    public List<FeatureValue> getFeatureValues(String uniqueCode, Set<Integer> ids) {
        Query q = new Query(Criteria.where("id").in(ids));
        return mongoTemplate.find(q, FeatureValue.class, uniqueCode + DbCollection.PRODUCT_FEATURE_VALUES);
    }

    /**
     * Finds some product in the language's product collection that references the feature value.
     * It then scans that product's feature list for the entry with the same value id and loads the
     * feature by that entry's id. Returns null when no product references the value or no entry
     * matches. Products must already be imported for this language.
     */
    public Feature getFeature(String uniqueCode, int langId, int featureValueId) {
        Query q = new Query(Criteria.where("associations.product_features.id_feature_value").is(featureValueId));
        Product p = mongoTemplate.findOne(q, Product.class, uniqueCode + "_" + langId + DbCollection.PRODUCTS);
        if (p != null) {
            for (Feature f : p.getAssociations().getFeatures()) {
                if (f.getValueId() == featureValueId) {
                    return mongoTemplate.findById(f.getId(), Feature.class, uniqueCode + DbCollection.PRODUCT_FEATURES);
                }
            }
        }
        return null;
    }

    /**
     * Makes sure the text index exists before every search, so the $text query cannot fail on a
     * fresh collection. Returns the ids of all feature values whose defaultValue matches. The
     * query arrives already quoted by the callers.
     */
    private Set<Integer> searchFeatureValues(String uniqueCode, String query) {
        ensureIndexFeatureValuesCollection(uniqueCode);
        // TextCriteria.matching passes the string to MongoDB's $search as given, so the quoted
        // words from the callers stay quoted phrases.
        Query q = new Query(new TextCriteria().matching(query));
        List<FeatureValue> list = mongoTemplate.find(q, FeatureValue.class,
                uniqueCode + DbCollection.PRODUCT_FEATURE_VALUES);
        Set<Integer> ids = new HashSet<>();
        list.forEach(v -> ids.add(v.getId()));
        return ids;
    }

    public void clearOptions(String uniqueCode) {
        mongoTemplate.remove(new Query(), uniqueCode + DbCollection.PRODUCT_OPTIONS);
    }

    public void saveOptions(String uniqueCode, Collection<Option> options) {
        if (options != null) {
            mongoTemplate.insert(options, uniqueCode + DbCollection.PRODUCT_OPTIONS);
        }
    }

    public List<Option> getProductOptions(String uniqueCode, Set<Integer> ids) {
        Query q = new Query(Criteria.where("id").in(ids));
        return mongoTemplate.find(q, Option.class, uniqueCode + DbCollection.PRODUCT_OPTIONS);
    }

    public void clearOptionValues(String uniqueCode) {
        mongoTemplate.remove(new Query(), uniqueCode + DbCollection.PRODUCT_OPTION_VALUES);
    }

    public void saveOptionValues(String uniqueCode, Collection<OptionValue> optionValues) {
        if (optionValues != null) {
            mongoTemplate.insert(optionValues, uniqueCode + DbCollection.PRODUCT_OPTION_VALUES);
        }
    }

    public List<OptionValue> getProductOptionValues(String uniqueCode, Set<Integer> ids) {
        Query q = new Query(Criteria.where("id").in(ids));
        return mongoTemplate.find(q, OptionValue.class, uniqueCode + DbCollection.PRODUCT_OPTION_VALUES);
    }

    public void ensureIndexProductOptionValueCollection(String uniqueCode) {
        mongoTemplate.indexOps(uniqueCode + DbCollection.PRODUCT_OPTION_VALUES).ensureIndex(
                new Index().on("id_attribute_group", Sort.Direction.ASC));
    }

    /**
     * Text index weights rank name matches highest. A hit in lowerCaseName counts 50,
     * manufacturer, reference and short description count 15, and the long description counts 5.
     * The single-field indexes cover the fields that getProducts, getFeature and the filter code
     * query on.
     */
    public void ensureIndexProductCollection(String uniqueCode, int langId) {
        TextIndexDefinition.TextIndexDefinitionBuilder builder = TextIndexDefinition.builder();
        builder.named("textIndex")
                .onField("lowerCaseName", 50F)
                .onField("manufacturer_name", 15F)
                .onField("reference", 15F)
                .onField("description_short.text", 15F)
                .onField("description.text", 5F);
        // A text index that already exists under this name with a different definition makes
        // ensureIndex throw. Recreating it after the drop lets field or weight changes take
        // effect. If the second attempt also fails, the error propagates.
        try {
            mongoTemplate.indexOps(uniqueCode + "_" + langId + DbCollection.PRODUCTS).ensureIndex(builder.build());
        } catch (Throwable t) {
            //problem index occurred, drop it
            mongoTemplate.indexOps(uniqueCode + "_" + langId + DbCollection.PRODUCTS).dropIndex("textIndex");
            mongoTemplate.indexOps(uniqueCode + "_" + langId + DbCollection.PRODUCTS).ensureIndex(builder.build());
        }

        mongoTemplate.indexOps(uniqueCode + "_" + langId + DbCollection.PRODUCTS).ensureIndex(
                new Index().on("categories", Sort.Direction.ASC));
        mongoTemplate.indexOps(uniqueCode + "_" + langId + DbCollection.PRODUCTS).ensureIndex(
                new Index().on("associations.product_features.id_feature_value", Sort.Direction.ASC));
        mongoTemplate.indexOps(uniqueCode + "_" + langId + DbCollection.PRODUCTS).ensureIndex(
                new Index().on("associations.product_option_values._id", Sort.Direction.ASC));
        mongoTemplate.indexOps(uniqueCode + "_" + langId + DbCollection.PRODUCTS).ensureIndex(
                new Index().on("id_manufacturer", Sort.Direction.ASC));
        mongoTemplate.indexOps(uniqueCode + "_" + langId + DbCollection.PRODUCTS).ensureIndex(
                new Index().on("reference", Sort.Direction.ASC));
        mongoTemplate.indexOps(uniqueCode + "_" + langId + DbCollection.PRODUCTS).ensureIndex(
                new Index().on("visibility", Sort.Direction.ASC));
    }

    /**
     * Deletes the documents of one import page plus any that carry no page field at all. Unpaged
     * documents are therefore removed on every per-page clear.
     */
    public void clearProducts(String uniqueCode, int langId, int page) {
        Query q = new Query(new Criteria().orOperator(
                Criteria.where("page").is(page), Criteria.where("page").exists(false)));
        mongoTemplate.remove(q, uniqueCode + "_" + langId + DbCollection.PRODUCTS);
    }

    public void clearProducts(String uniqueCode, int langId) {
        mongoTemplate.remove(new Query(), uniqueCode + "_" + langId + DbCollection.PRODUCTS);
    }

    public void saveProducts(String baseUrl, String uniqueCode, int langId, int countryId,
                             Collection<Product> products, int imageUrlGenerationMethod) {
        if (products != null) {
            for (Product p : products) {
                saveProduct(baseUrl, uniqueCode, langId, countryId, p, imageUrlGenerationMethod);
            }
        }
    }

    /**
     * lowerCaseName feeds the heaviest-weighted text index field. It is set only when the product
     * has a name for this language. The quantity comes from the stock record with
     * id_product_attribute 0. When no such record exists, the product keeps whatever quantity it
     * already had. save upserts by id, so re-importing a product replaces it.
     */
    private void saveProduct(String baseUrl, String uniqueCode, int langId, int countryId,
                             Product p, int imageUrlGenerationMethod) {
        String title = p.getName(langId);
        if (title != null) {
            p.setLowerCaseName(title.toLowerCase());
        }

        p.generatePublicImages(baseUrl, imageUrlGenerationMethod);
        p.generatePublicImage(baseUrl, imageUrlGenerationMethod);

        // Requires the stock availables to be stored before this call. Otherwise the lookup
        // returns null and no quantity is copied.
        StockAvailable stock = getStockAvailable(uniqueCode, p.getId(), 0);
        if (stock != null) {
            p.setQuantity(stock.getQuantity());
        }

        mongoTemplate.save(p, uniqueCode + "_" + langId + DbCollection.PRODUCTS);
    }

    /**
     * Unsorted and unfiltered; catId 0 or less means no category restriction.
     */
    public List<Product> getProducts(String uniqueCode, int langId, int catId, int page, int pageSize) {
        return getProducts(uniqueCode, langId, catId, page, pageSize,
                null, null, null, null);
    }

    /**
     * Builds one query from search, visibility, filters and categories, then pages it with 1-based
     * page numbers. Every condition is ANDed except the text-or-feature alternative used during
     * search.
     */
    public List<Product> getProducts(String uniqueCode, int langId, int catId, int page, int pageSize,
                                     String sortBy, String sortDirection, String searchQuery,
                                     List<NameValueStrPair> filters) {
        // A catId of 0 or less adds no category of its own. Categories can still come from the
        // filters.
        Set<Integer> catIds = new HashSet<>();
        if (catId > 0) {
            catIds.add(catId);
        }
        Query q = new Query();

        if (searchQuery != null && !searchQuery.isEmpty()) {
            // Whitespace runs collapse to single spaces, then each word is wrapped in quotes. For
            // example, " red  shoe " becomes "red shoe" and then "\"red\" \"shoe\"". Each word
            // therefore reaches the text search as a quoted phrase rather than a loose term.
            searchQuery = searchQuery.trim().replaceAll(" +", " ");
            searchQuery = '\"' + searchQuery.replaceAll(" ", "\" \"") + '\"';
            Set<Integer> featureValueIds = searchFeatureValues(uniqueCode, searchQuery);
            // When feature value texts match, a product qualifies either through those feature
            // values or through its own text. MongoDB accepts $text inside $or only if every
            // clause is indexed. The feature value id index from ensureIndexProductCollection
            // covers the other clause.
            if (!featureValueIds.isEmpty()) {
                BasicDBList bsonList = new BasicDBList();
                bsonList.add(Criteria.where("associations.product_features.id_feature_value").
                        in(featureValueIds).getCriteriaObject());
                bsonList.add(new TextCriteria().matching(searchQuery).getCriteriaObject());
                // A Criteria keyed "$or" with the raw list places the $or at the top level of the
                // query document.
                q.addCriteria(new Criteria("$or").is(bsonList));
            } else {
                q.addCriteria(new TextCriteria().matching(searchQuery));
            }
            //replace PrestaShop legacy search condition with MongoDB ne
            q.addCriteria(Criteria.where("visibility").ne("catalog"));
        } else {
            //replace PrestaShop legacy non search condition with MongoDB ne
            q.addCriteria(Criteria.where("visibility").ne("search"));
        }

        // Filter names are matched as follows. "categories" adds to catIds. Names beginning with
        // productFeatureId or productOptionId collect value ids. "id_manufacturer" becomes an
        // equality condition, and "final_price" becomes an inclusive range. Any other name is
        // ignored. A non-numeric id throws NumberFormatException.
        if (filters != null && !filters.isEmpty()) {
            Set<Integer> features = new HashSet<>();
            Set<Integer> options = new HashSet<>();

            for (NameValueStrPair f : filters) {
                if ("categories".equals(f.getName())) {
                    catIds.add(Integer.valueOf(f.getValue()));
                    continue;
                }
                if (f.getName().startsWith("productFeatureId")) {
                    features.add(Integer.valueOf(f.getValue()));
                    continue;
                }
                if (f.getName().startsWith("productOptionId")) {
                    options.add(Integer.valueOf(f.getValue()));
                    continue;
                }
                if ("id_manufacturer".equals(f.getName())) {
                    // Query rejects a second criterion on the same key. At most one
                    // id_manufacturer filter and one final_price filter can be given per call.
                    q.addCriteria(Criteria.where(f.getName()).is(Integer.valueOf(f.getValue())));
                    continue;
                }
                if ("final_price".equals(f.getName())) {
                    // The value must be "from-to". For example, "10-50" gives 10 <= final_price <=
                    // 50. A value without a dash leaves prices with one element and throws on
                    // prices[1].
                    String[] prices = f.getValue().split("-");
                    double from = Double.parseDouble(prices[0]);
                    double to = Double.parseDouble(prices[1]);
                    q.addCriteria(Criteria.where(f.getName()).gte(from).lte(to));
                }
            }

            if (!features.isEmpty()) {
                // $all means a product must carry every selected feature value. For example,
                // selecting 4 and 9 keeps only products that have both. Option values on the next
                // condition work the same way.
                q.addCriteria(Criteria.where("associations.product_features.id_feature_value").all(features));
            }
            if (!options.isEmpty()) {
                q.addCriteria(Criteria.where("associations.product_option_values._id").all(options));
            }
        }

        if (!catIds.isEmpty()) {
            // $all over catIds means the product must belong to all listed categories. The path
            // category plus a categories filter narrows the results rather than widening them.
            q.addCriteria(Criteria.where("categories").all(catIds));
        }

        // Sorting is applied only when both field and direction are given and neither is "none".
        // Sort.Direction.fromString accepts asc or desc in any case and throws
        // IllegalArgumentException on anything else.
        if (sortBy != null && sortDirection != null &&
                !sortBy.equals("none") && !sortDirection.equals("none")) {
            Sort s = new Sort(Sort.Direction.fromString(sortDirection), sortBy);
            // Ties on the sort field are broken by ascending id, so the order stays fixed across
            // pages.
            if (!sortBy.equals("id")) {
                s = s.and(new Sort(Sort.Direction.ASC, "id"));
            }
            // Pages are 1-based here and PageRequest is 0-based. For example, page 3 with size 20
            // skips 40 documents. Page 0 gives index -1, which PageRequest rejects with
            // IllegalArgumentException.
            q.with(new PageRequest(page - 1, pageSize, s));
        } else {
            q.with(new PageRequest(page - 1, pageSize));
        }
        return mongoTemplate.find(q, Product.class, uniqueCode + "_" + langId + DbCollection.PRODUCTS);
    }

    /**
     * Builds the same search and visibility conditions as getProducts, collected as a list.
     * Selected filter values are kept in separate variables instead of becoming criteria. Both are
     * passed to each PrestaShopDbHelper builder, and the facets are returned in this order:
     * category, options, features, manufacturer, price. Null or empty builder results are left
     * out.
     */
    public List<LayeredNavigation> getFilters(String uniqueCode, int langId, String currency, int catId,
                                              String searchQuery, List<NameValueStrPair> _filters) {
        HashSet<Integer> catIds = new HashSet<>();
        if (catId > 0) {
            catIds.add(catId);
        }
        List<CriteriaDefinition> criterias = new ArrayList<>();
        if (searchQuery != null && !searchQuery.isEmpty()) {
            searchQuery = searchQuery.trim().replaceAll(" +", " ");
            searchQuery = '\"' + searchQuery.replaceAll(" ", "\" \"") + '\"';

            // If PrestaShop searches by Feature Texts, find matched Feature Value Ids
            Set<Integer> featureValueIds = searchFeatureValues(uniqueCode, searchQuery);
            if (!featureValueIds.isEmpty()) {
                BasicDBList bsonList = new BasicDBList();
                bsonList.add(new TextCriteria().matching(searchQuery).getCriteriaObject());
                bsonList.add(Criteria.where("associations.product_features.id_feature_value").
                        in(featureValueIds).getCriteriaObject());
                criterias.add(new Criteria("$or").is(bsonList));
            } else {
                criterias.add(new TextCriteria().matching(searchQuery));
            }
            //replace PrestaShop legacy search condition with MongoDB ne
            criterias.add(Criteria.where("visibility").ne("catalog"));
        } else {
            //replace PrestaShop legacy non search condition with MongoDB ne
            criterias.add(Criteria.where("visibility").ne("search"));
        }
        // Values already chosen by the user are collected here. Unlike in getProducts, a repeated
        // id_manufacturer or final_price filter simply overwrites the earlier one, so the last
        // occurrence wins.
        HashSet<Integer> alreadyFeatures = new HashSet<>();
        HashSet<Integer> alreadyOptions = new HashSet<>();
        Integer manufacturerFilterId = null;
        // -1 marks "no price range selected". These values stay -1 unless a final_price filter
        // appears.
        double priceFrom = -1;
        double priceTo = -1;

        if (_filters != null && !_filters.isEmpty()) {
            for (NameValueStrPair f : _filters) {
                if ("categories".equals(f.getName())) {
                    catIds.add(Integer.valueOf(f.getValue()));
                    continue;
                }
                if (f.getName().startsWith("productFeatureId")) {
                    alreadyFeatures.add(Integer.valueOf(f.getValue()));
                    continue;
                }
                if (f.getName().startsWith("productOptionId")) {
                    alreadyOptions.add(Integer.valueOf(f.getValue()));
                    continue;
                }
                if ("id_manufacturer".equals(f.getName())) {
                    manufacturerFilterId = Integer.valueOf(f.getValue());
                    continue;
                }
                if ("final_price".equals(f.getName())) {
                    // Uses the same "from-to" format as getProducts. For example, "5-20" gives
                    // priceFrom 5 and priceTo 20.
                    String[] prices = f.getValue().split("-");
                    priceFrom = Double.parseDouble(prices[0]);
                    priceTo = Double.parseDouble(prices[1]);
                }
            }
        }

        List<LayeredNavigation> filters = new ArrayList<>();
        // The category builder is the only one that also receives the original catId from the
        // path, alongside the combined catIds.
        LayeredNavigation categoryFilter = PrestaShopDbHelper.buildCategoryFilter(this,
                uniqueCode, langId, catId, catIds,
                criterias, alreadyFeatures, alreadyOptions,
                manufacturerFilterId, priceFrom, priceTo);
        if (categoryFilter != null) {
            filters.add(categoryFilter);
        }
        List<LayeredNavigation> optionFilters = PrestaShopDbHelper.buildOptionFilters(this,
                uniqueCode, langId, catIds,
                criterias, alreadyFeatures, alreadyOptions,
                manufacturerFilterId, priceFrom, priceTo);
        if (optionFilters != null && !optionFilters.isEmpty()) {
            filters.addAll(optionFilters);
        }
        Collection<LayeredNavigation> featureFilters = PrestaShopDbHelper.buildFeatureFilters(this,
                uniqueCode, langId, catIds,
                criterias, alreadyFeatures, alreadyOptions,
                manufacturerFilterId, priceFrom, priceTo);
        if (featureFilters != null && !featureFilters.isEmpty()) {
            filters.addAll(featureFilters);
        }
        // The manufacturer facet is offered only while no manufacturer is selected. Accordingly,
        // its builder takes no manufacturerFilterId.
        if (manufacturerFilterId == null) {
            LayeredNavigation manufacturerFilter = PrestaShopDbHelper.buildManufacturerFilter(this,
                    uniqueCode, langId, catIds,
                    criterias, alreadyFeatures, alreadyOptions,
                    priceFrom, priceTo);
            if (manufacturerFilter != null) {
                filters.add(manufacturerFilter);
            }
        }
        LayeredNavigation priceFilter = PrestaShopDbHelper.buildPriceFilter(this,
                uniqueCode, langId, catIds,
                criterias, alreadyFeatures, alreadyOptions,
                manufacturerFilterId, priceFrom, priceTo, currency);
        if (priceFilter != null) {
            filters.add(priceFilter);
        }

        return filters;
    }

    /**
     * Runs the caller's pipeline on the language's product collection and returns the raw result
     * documents without mapping them to a type.
     */
    public List<BasicDBObject> countProducts(String uniqueCode, int langId, Aggregation aggregation) {
        return mongoTemplate.aggregate(aggregation, uniqueCode + "_" + langId + DbCollection.PRODUCTS,
                BasicDBObject.class).getMappedResults();
    }

    /**
     * Results come in the collection's natural order, not in the order of productIds. Ids that are
     * not found are omitted.
     */
    public List<Product> getProducts(String uniqueCode, int langId, Set<Integer> productIds) {
        Query q = new Query(Criteria.where("id").in(productIds));
        return mongoTemplate.find(q, Product.class, uniqueCode + "_" + langId + DbCollection.PRODUCTS);
    }

    public Product getProduct(String uniqueCode, int langId, int productId) {
        // Filters on the id field rather than _id. getProductByProductId runs the same query.
        Query q = new Query(Criteria.where("id").is(productId));
        return mongoTemplate.findOne(q, Product.class, uniqueCode + "_" + langId + DbCollection.PRODUCTS);
    }

    /**
     * Counts with whatever criteria the caller put in q. Paging or limits set on q are also taken
     * into account by MongoTemplate.count.
     */
    public long countProducts(String uniqueCode, int langId, Query q) {
        return mongoTemplate.count(q, uniqueCode + "_" + langId + DbCollection.PRODUCTS);

    }

    public void clearCountries(String uniqueCode) {
        mongoTemplate.remove(new Query(), uniqueCode + DbCollection.COUNTRIES);
    }

    public void saveCountries(String uniqueCode, Collection<Country> countries) {
        if (countries != null) {
            mongoTemplate.insert(countries, uniqueCode + DbCollection.COUNTRIES);
        }
    }

    public Country getCountry(String uniqueCode, int id) {
        // Lookup by _id. Returns null when the id is absent.
        return mongoTemplate.findById(id, Country.class, uniqueCode + DbCollection.COUNTRIES);
    }

    /**
     * Served by the iso_code index from ensureIndexCountryCollection. Codes that are not found are
     * simply missing from the result.
     */
    public List<Country> getCountries(String uniqueCode, List<String> countryCodes) {
        Query q = new Query(Criteria.where("iso_code").in(countryCodes));
        return mongoTemplate.find(q, Country.class, uniqueCode + DbCollection.COUNTRIES);
    }

    public Country getCountryByCode(String uniqueCode, String iso_code) {
        // Returns the first match, or null when the code is unknown.
        Query q = new Query(Criteria.where("iso_code").is(iso_code));
        return mongoTemplate.findOne(q, Country.class, uniqueCode + DbCollection.COUNTRIES);
    }

    public void ensureIndexCountryCollection(String uniqueCode) {
        mongoTemplate.indexOps(uniqueCode + DbCollection.COUNTRIES).ensureIndex(
                new Index().on("iso_code", Sort.Direction.ASC));
    }

    public void clearCountryStates(String uniqueCode) {
        mongoTemplate.remove(new Query(), uniqueCode + DbCollection.COUNTRY_STATES);
    }

    public void saveCountryStates(String uniqueCode, Collection<State> states) {
        if (states != null) {
            mongoTemplate.insert(states, uniqueCode + DbCollection.COUNTRY_STATES);
        }
    }

    public List<State> getCountryStates(String uniqueCode, int countryId) {
        // Uses the id_country prefix of the compound index from ensureIndexCountryStateCollection.
        Query q = new Query(Criteria.where("id_country").is(countryId));
        return mongoTemplate.find(q, State.class, uniqueCode + DbCollection.COUNTRY_STATES);
    }

    public List<State> getAllCountryStates(String uniqueCode, List<Integer> countryIds) {
        Query q = new Query(Criteria.where("id_country").in(countryIds));
        return mongoTemplate.find(q, State.class, uniqueCode + DbCollection.COUNTRY_STATES);
    }

    public State getCountryStateByCode(String uniqueCode, int countryId, String stateCode) {
        // Both conditions must hold. Returns null when the country has no state with this code.
        Criteria c = Criteria.where("id_country").is(countryId).andOperator(Criteria.
                where("iso_code").is(stateCode));
        Query q = new Query(c);

        return mongoTemplate.findOne(q, State.class, uniqueCode + DbCollection.COUNTRY_STATES);
    }

    public State getCountryStateById(String uniqueCode, int countryId, int stateId) {
        // The stateId is matched against _id while still restricted to the country. A state id
        // that belongs to another country yields null.
        Criteria c = Criteria.where("id_country").is(countryId).andOperator(Criteria.
                where("_id").is(stateId));
        Query q = new Query(c);

        return mongoTemplate.findOne(q, State.class, uniqueCode + DbCollection.COUNTRY_STATES);
    }

    /**
     * The compound index serves the country-only lookups through its id_country prefix and the
     * country-plus-code lookup as a whole.
     */
    public void ensureIndexCountryStateCollection(String uniqueCode) {
        mongoTemplate.indexOps(uniqueCode + DbCollection.COUNTRY_STATES).ensureIndex(
                new Index().on("id_country", Sort.Direction.ASC).
                        on("iso_code", Sort.Direction.ASC));
    }

    public void clearTaxes(String uniqueCode) {
        mongoTemplate.remove(new Query(), uniqueCode + DbCollection.TAXES);
    }

    public void saveTaxes(String uniqueCode, Collection<Tax> taxes) {
        if (taxes != null) {
            mongoTemplate.insert(taxes, uniqueCode + DbCollection.TAXES);
        }
    }

    public Tax getTax(String uniqueCode, int id) {
        // Lookup by _id. Returns null when the id is absent.
        return mongoTemplate.findById(id, Tax.class, uniqueCode + DbCollection.TAXES);
    }

    public void clearTaxRules(String uniqueCode) {
        mongoTemplate.remove(new Query(), uniqueCode + DbCollection.TAX_RULES);
    }

    public void saveTaxRules(String uniqueCode, Collection<TaxRule> taxRules) {
        if (taxRules != null) {
            mongoTemplate.insert(taxRules, uniqueCode + DbCollection.TAX_RULES);
        }
    }

    /**
     * Takes the first rule matching both country and tax group. It returns 0 when there is none,
     * and otherwise returns the rate of the tax the rule points to. If that tax document is
     * missing, getTax returns null and getRate throws NullPointerException.
     */
    public double getTaxRate(String uniqueCode, int taxGroupId, int countryId) {
        Query q = new Query(Criteria.where("id_country").is(countryId)
                .and("id_tax_rules_group").is(taxGroupId));
        TaxRule rule = mongoTemplate.findOne(q, TaxRule.class, uniqueCode + DbCollection.TAX_RULES);
        if (rule == null) return 0;
        return getTax(uniqueCode, rule.getTaxId()).getRate();
    }

    /**
     * Matches the two equality conditions used by getTaxRate.
     */
    public void ensureIndexTaxRuleCollection(String uniqueCode) {
        mongoTemplate.indexOps(uniqueCode + DbCollection.TAX_RULES).ensureIndex(
                new Index().on("id_country", Sort.Direction.ASC)
                        .on("id_tax_rules_group", Sort.Direction.ASC));
    }

    public void clearSpecificPrices(String uniqueCode) {
        mongoTemplate.remove(new Query(), uniqueCode + DbCollection.SPECIFIC_PRICES);
    }

    /**
     * Only documents whose page field equals the page are removed. Unlike clearProducts with a
     * page, documents with no page field are kept.
     */
    public void clearSpecificPrices(String uniqueCode, int page) {
        Query q = new Query(Criteria.where("page").is(page));
        mongoTemplate.remove(q, uniqueCode + DbCollection.SPECIFIC_PRICES);
    }

    /**
     * Saves one document at a time with upsert by id. Re-saving a page replaces earlier records
     * instead of failing on a duplicate key the way insert would. saveStockAvailables works the
     * same way.
     */
    public void saveSpecificPrices(String uniqueCode, Collection<SpecificPrice> specificPrices) {
        if (specificPrices != null) {
            for (SpecificPrice s : specificPrices) {
                mongoTemplate.save(s, uniqueCode + DbCollection.SPECIFIC_PRICES);
            }
        }
    }

    public List<SpecificPrice> getSpecificPrice(String uniqueCode, int productId) {
        // Returns every specific price stored for the product, in no particular order.
        Query q = new Query(Criteria.where("id_product").is(productId));
        return mongoTemplate.find(q, SpecificPrice.class, uniqueCode + DbCollection.SPECIFIC_PRICES);
    }

    public void ensureIndexSpecificPriceCollection(String uniqueCode) {
        mongoTemplate.indexOps(uniqueCode + DbCollection.SPECIFIC_PRICES).ensureIndex(
                new Index().on("id_product", Sort.Direction.ASC));
    }

    public void clearFlatCategories(String uniqueCode) {
        mongoTemplate.remove(new Query(), uniqueCode + DbCollection.FLAT_CATEGORIES);
    }

    public void saveFlatCategories(String uniqueCode, Collection<Category> categories) {
        if (categories != null) {
            mongoTemplate.insert(categories, uniqueCode + DbCollection.FLAT_CATEGORIES);
        }
    }

    public Category getFlatCategory(String uniqueCode, int id) {
        // Reads the flat collection directly by id. getCategory instead searches the nested tree.
        return mongoTemplate.findById(id, Category.class, uniqueCode + DbCollection.FLAT_CATEGORIES);
    }

    public void clearCategories(String uniqueCode) {
        mongoTemplate.remove(new Query(), uniqueCode + DbCollection.CATEGORIES);
    }

    public void saveCategories(String uniqueCode, Collection<Category> categories) {
        if (categories != null) {
            mongoTemplate.insert(categories, uniqueCode + DbCollection.CATEGORIES);
        }
    }

    /**
     * Loads every top-level document of the categories collection under a synthetic root with id
     * -1, then searches depth-first. A catId of -1 therefore returns the synthetic root itself.
     * Each call reads the whole collection.
     */
    protected Category getCategory(String uniqueCode, int catId) {

        Category root = new Category();
        root.setId(-1);
        root.setChildren(mongoTemplate.findAll(Category.class, uniqueCode + DbCollection.CATEGORIES));

        return findCategory(root, catId);
    }

    /**
     * Pre-order depth-first search that returns the first node whose id matches, or null. Children
     * lists that are null are treated as leaves.
     */
    private Category findCategory(Category c, int catId) {
        if (c.getId() == catId) return c;
        if (c.getChildren() != null) {
            for (Category child : c.getChildren()) {
                Category found = findCategory(child, catId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void clearManufacturers(String uniqueCode) {
        mongoTemplate.remove(new Query(), uniqueCode + DbCollection.MANUFACTURERS);
    }

    public void saveManufacturers(String uniqueCode, Collection<Manufacturer> manufacturers) {
        if (manufacturers != null) {
            mongoTemplate.insert(manufacturers, uniqueCode + DbCollection.MANUFACTURERS);
        }
    }

    protected List<Manufacturer> getManufacturers(String uniqueCode, Set<Integer> ids) {
        // An empty id set yields an empty list. Ids that are not found are omitted.
        Query q = new Query(Criteria.where("id").in(ids));
        return mongoTemplate.find(q, Manufacturer.class, uniqueCode + DbCollection.MANUFACTURERS);
    }

    public void clearStockAvailables(String uniqueCode) {
        mongoTemplate.remove(new Query(), uniqueCode + DbCollection.STOCK_AVAILABLES);
    }

    public void clearStockAvailables(String uniqueCode, int page) {
        // Same page rule as clearSpecificPrices: documents without a page field are kept.
        Query q = new Query(Criteria.where("page").is(page));
        mongoTemplate.remove(q, uniqueCode + DbCollection.STOCK_AVAILABLES);
    }

    public void saveStockAvailables(String uniqueCode, Collection<StockAvailable> stockAvailables) {
        if (stockAvailables != null) {
            for (StockAvailable s : stockAvailables) {
                mongoTemplate.save(s, uniqueCode + DbCollection.STOCK_AVAILABLES);
            }
        }
    }

    public List<StockAvailable> getStockAvailables(String uniqueCode, Set<Integer> productIds) {
        // Only records with id_product_attribute 0 are returned. These are the same records
        // saveProduct reads to set a product's quantity.
        Query q = new Query(Criteria.where("id_product").in(productIds)
                .and("id_product_attribute").is(0));
        return mongoTemplate.find(q, StockAvailable.class, uniqueCode + DbCollection.STOCK_AVAILABLES);
    }

    public List<StockAvailable> getStockAvailables(String uniqueCode, int productId) {
        // Returns all of the product's stock records, including those for nonzero attribute ids.
        Query q = new Query(Criteria.where("id_product").is(productId));
        return mongoTemplate.find(q, StockAvailable.class, uniqueCode + DbCollection.STOCK_AVAILABLES);
    }

    public StockAvailable getStockAvailable(String uniqueCode, int productId, int attributeId) {
        Query q = new Query(Criteria.where("id_product").is(productId)
                .and("id_product_attribute").is(attributeId));
        // Uses the compound index from ensureIndexStockAvailablesCollection. Returns null when no
        // record exists for this product and attribute pair.
        StockAvailable stock = mongoTemplate.findOne(q, StockAvailable.class,
                uniqueCode + DbCollection.STOCK_AVAILABLES);
        return stock;
    }

    public void ensureIndexStockAvailablesCollection(String uniqueCode) {
        // The single-field index serves lookups by product alone. The compound index serves the
        // lookups that also filter on id_product_attribute.
        mongoTemplate.indexOps(uniqueCode + DbCollection.STOCK_AVAILABLES).ensureIndex(
                new Index().on("id_product", Sort.Direction.ASC));
        mongoTemplate.indexOps(uniqueCode + DbCollection.STOCK_AVAILABLES).ensureIndex(
                new Index().on("id_product", Sort.Direction.ASC)
                        .on("id_product_attribute", Sort.Direction.ASC));
    }

    public Product getProduct(String uniqueCode, int langId, int no, String link_rewrite) {
        // Both the id and the link_rewrite text must match. A correct id with a different rewrite
        // text returns null.
        Criteria c = Criteria.where("id").is(no).andOperator(
                Criteria.where("link_rewrite.text").is(link_rewrite));
        Query q = new Query(c);

        return mongoTemplate.findOne(q, Product.class, uniqueCode + "_" + langId + DbCollection.PRODUCTS);
    }
    public Product getProductByUrlRewrite(String uniqueCode, int langId, String urlrewrite) {
        // Matches on the language id and the rewrite text stored under link_rewrite, within the
        // language's own product collection.
        Criteria c = Criteria.where("link_rewrite.lang").is(langId).andOperator(Criteria.
                where("link_rewrite.text").is(urlrewrite));

        Query q = new Query(c);

        return mongoTemplate.findOne(q, Product.class, uniqueCode + "_" + langId + DbCollection.PRODUCTS);
    }
    public Product getProductByProductId(String uniqueCode, int langId, int Id) {
        Criteria c = Criteria.where("id").is(Id);

        Query q = new Query(c);

        return mongoTemplate.findOne(q, Product.class, uniqueCode + "_" + langId + DbCollection.PRODUCTS);
    }

    /**
     * Sorts ascending on final_price and limits to one document, so the cheapest matching product
     * gives the minimum. Returns 0 when nothing matches. The sort and limit are added to the
     * caller's Query object itself.
     */
    public double getMinProductPrice(String uniqueCode, int langId, Query q) {
        q.with(new Sort(Sort.Direction.ASC, "final_price")).limit(1);
        Product p = mongoTemplate.findOne(q, Product.class, uniqueCode
                + "_" + langId + DbCollection.PRODUCTS);
        if (p != null) return p.getFinalPrice();
        return 0;
    }

    /**
     * Mirror of getMinProductPrice with a descending sort. Returns 0 when nothing matches and also
     * modifies the passed Query in place.
     */
    public double getMaxProductPrice(String uniqueCode, int langId, Query q) {
        q.with(new Sort(Sort.Direction.DESC, "final_price")).limit(1);
        Product p = mongoTemplate.findOne(q, Product.class, uniqueCode
                + "_" + langId + DbCollection.PRODUCTS);
        if (p != null) return p.getFinalPrice();
        return 0;
    }

    public <T> T get(String id, Class<T> entityClass) {
        // Uses the collection mapped to entityClass rather than any shop-prefixed collection.
        return mongoTemplate.findById(id, entityClass);
    }

    public void save(Object object) {
        // Upserts into the object's mapped collection. For example, saveProgress relies on this
        // for PrestaShopImportProgress.
        mongoTemplate.save(object);
    }

    /**
     * Returns the host alone, without the shop id that getDbCollection appends. Tags read through
     * getAllTags are therefore grouped per host.
     */
    public String getTagsCollection(String baseUrl) throws Exception {
        return new URI(baseUrl).getHost();
    }

    /**
     * Always clears the tag collection first. Passing null or an empty list leaves it empty.
     */
    public void saveTags(String uniqueCode, List<Tag> tags) {
        mongoTemplate.remove(new Query(), uniqueCode + PrestaShopDbService.DbCollection.TAGS);
        if (tags != null && !tags.isEmpty()) {
            for (Tag tag : tags) {
                mongoTemplate.save(tag, uniqueCode + PrestaShopDbService.DbCollection.TAGS);
            }
        }
    }

    public Tag getTag(String uniqueCode, int id) {
        // Matches the id field and returns the first such tag, or null.
        Criteria c = Criteria.where("id").is(id);
        Query q = new Query(c);

        return mongoTemplate.findOne(q, Tag.class, uniqueCode + DbCollection.TAGS);
    }

    public List<Tag> getAllTags(String baseUrl) throws Exception {
        // Finds tags only if saveTags was called with a uniqueCode equal to the bare host.
        String uniqueCode = getTagsCollection(baseUrl);
        return mongoTemplate.findAll(Tag.class, uniqueCode + DbCollection.TAGS);
    }

    public List<Product> getManufactureProducts(String uniqueCode, int langId, int idManufacturer, int page, int size) {
        // $in with a single value behaves as equality. The page is 1-based as in getProducts, and
        // no sort is applied.
        Query q = new Query(Criteria.where("id_manufacturer").in(idManufacturer))
                .with(new PageRequest(page - 1, size));
        return mongoTemplate.find(q, Product.class, uniqueCode + "_" + langId + DbCollection.PRODUCTS);
    }
}
