/*
 * Names the MongoDB database, its collections, counter sequences and document fields as shared
 * String constants, so other code refers to one spelling. Interface fields are implicitly public
 * static final. Being compile-time constants, their values are inlined into the classes that use
 * them, so those classes must be recompiled before a changed value takes effect. Values are
 * case-sensitive, and some constants share a value, so two names can address the same field.
 */
package com.galririo.threesixty.dataservice.constants;

public interface MongoDbConstants {
    /**
     * Holds an app key value rather than the name of a database, collection or field.
     */
    String DEFAULT_APP_KEY = "MOCK_APP";
    String MONGO_DB_NAME = "galririo360";

    /**
     * Collection names. MongoDB treats them case-sensitively, so mixed-case values such as
     * MagentoSessions and RESTPayPalTokens must be used exactly as written. Changing one points
     * callers at a different and possibly empty collection, and documents already stored under the
     * old name are left unread.
     */
    String MONGO_APPLICATION_MODULES_COLLECTION_NAME = "modules";
    String MONGO_MOBILE_USERS_COLLECTION_NAME = "mobileusers";
    String MONGO_DEVICE_COLLECTION_NAME = "devices";
    String MONGO_APPLICATION_COLLECTION_NAME = "applications";
    String MONGO_PRODUCT_ORDERS_COLLECTION_NAME = "orders";
    String MONGO_CUSTOMER_ADDRESS_COLLECTION_NAME = "addresses";
    String MONGO_MEDIA_META_COLLECTION_NAME = "mediameta";
    String MONGO_PRODUCT_COLLECTION_NAME = "products";
    String MONGO_PAYPAL_IPN_COLLECTION_NAME = "paypalIPN";
    String MONGO_REST_PAYPAL_TOKEN_COLLECTION_NAME = "RESTPayPalTokens";
    String MONGO_REST_PAYPAL_PAYMENT_COLLECTION_NAME = "RESTPayPalPayments";
    String MONGO_PUBLISHED_APPS_COLLECTION_NAME = "publishedApps";
    String MONGO_PRODUCT_THEME_COLLECTION_NAME = "themes";
    String MONGO_MOBILE_APP_ROLE_COLLECTION_NAME = "mobileAppRoles";
    String MONGO_TRANSACTION_COLLECTION_NAME = "transactions";
    String MONGO_MAGENTO_SESSION_COLLECTION_NAME = "MagentoSessions";
    String MONGO_MAGENTO_REST_SESSION_COLLECTION_NAME = "MagentoRestSessions";
    String MONGO_MAGENTO_CART_COLLECTION_NAME = "magento_carts";
    String MONGO_APP_OWNER_COLLECTION_NAME = "appOwners";
    String MONGO_BARBERBOOKING_SESSION_COLLECTION_NAME = "BarberBookingSessions";
    String MONGO_MAGENTO_PRODUCTS_CACHE_COLLECTION_NAME = "magento_api_getproducts_cache";
    String MONGO_PROGRESS_COLLECTION_NAME = "progress";
    String MONGO_MAGENTO_HIDDEN_FILTER_COLLECTION_NAME = "MagentoHiddenFilters";

    String MONGO_APP_PRODUCTS_COLLECTION_NAME = "appproducts";
    String MONGO_LSD_STATES_COLLECTION_NAME = "lsd_states";
    String MONGO_APP_PRODUCT_VARIANTS_COLLECTION_NAME = "appproductvariants";
    String MONGO_APP_PRODUCT_CATEGORIES_COLLECTION_NAME = "appproductcategories";
    String MONGO_SHOP_FILTERS_COLLECTION_NAME = "appproductshopfilters";

    String MONGO_LS_SHIPMENT_METHOD_COLLECTION_NAME = "lightspeedshipmentmethods";
    String MONGO_LS_PAYMENT_METHOD_COLLECTION_NAME = "lightspeedpaymentmethods";

    String MONGO_LS_GROUPS_CUSTOMER_COLLECTION_NAME = "lightspeedgroupscustomer";
    String MONGO_LS_CATEGORIES_PRODUCT_COLLECTION_NAME = "lightspeedcategoriesproduct";
    String MONGO_LS_RETAIL_VARIANT_OPTION_COLLECTION_NAME = "lightspeedretailvariantoption";
    String MONGO_LS_SUPPORTED_APPS = "lightspeedsupportedapps";


    String MONGO_LS_DISCOUNTRULE_HASH_COLLECTION_NAME = "discountruleshash";
    String MONGO_SHOP_DISCOUNT_RULES_COLLECTION_NAME = "shopdiscountrules";
    String MONGO_SEQ_COLLECTION_NAME = "counters";
    String MONGO_APP_SEARCH_TERMS_COLLECTION_NAME = "searchterms";
    String MONGO_GLOBAL_SMART_APP_BANNER_COLLECTION_NAME = "globalsmartappbanner";
    String MONGO_GLOBAL_SMART_APP_BANNER_LOG_COLLECTION_NAME = "globalsmartappbannerlog";
    String MONGO_PRODUCT_REVIEWS_COLLECTION_NAME = "reviews";
    String MONGO_PRODUCT_REVIEW_RATINGS_COLLECTION_NAME = "reviewRatings";
    String MONGO_PAYMENT_ADYEN_TERMINAL = "adyenpayments";
    String MONGO_ADYEN_TERMINAL_ORDERS_COLLECTION_NAME = "adyenterminalorders";
    String MONGO_GLOBAL_JMANGOSETTINGS_COLLECTION_NAME = "GalriRioSettings";
    String MONGO_APP_GROUP_COLLECTION_NAME = "applicationgroup";
    String MONGO_LS_CART_SESSION = "lightspeedcartsession";
    String MONGO_LS_RELATED_PRODUCT = "lightspeedrelatedproducts";
    String MONGO_LS_WEBHOOK_CONFIG = "lightspeedwebhookconfigs";
    String MONGO_LS_WEBHOOK_DATA = "lightspeedwebhookdata";
    String MONGO_MGT_WEBHOOK_DATA = "magentowebhookdata";
    //sequence generator

    String MONGO_USER_SEQUENCE_NAME = "user_seq";
    /**
     * The four sequence names user_seq, device_seq, application_seq and module_seq all differ, so
     * none can be mistaken for another.
     */
    String MONGO_DEVICE_SEQUENCE_NAME = "device_seq";
    String MONGO_APPLICATION_SEQUENCE_NAME = "application_seq";
    String MONGO_MODULE_SEQUENCE_NAME = "module_seq";

    /**
     * Field names, used as keys inside documents. They are matched case-sensitively, so values
     * such as appKey, deviceKey and timeStamp must keep their exact capitalisation.
     */
    String MONGO_USERNAME_FIELD = "username";
    String MONGO_APPKEY_FIELD = "appKey";
    String MONGO_DEVICEKEY_FIELD = "deviceKey";
    String MONGO_TIMESTAMP_FIELD = "timeStamp";
    /**
     * _id is MongoDB's primary key field, present in every document and unique within its
     * collection.
     */
    String MONGO_ID_FIELD = "_id";
    String MONGO_ADDRESS_ID_FIELD = "addressId";
    String MONGO_SEOSHOP_ID_FIELD = "seoShopProductId";
    String MONGO_USERTYPE_FIELD = "userType";
    String MONGO_SEOSHOP_ORDER_ID_FIELD = "seoShopOrderId";
    String MONGO_SEOSHOP_SHOP_ID_FIELD = "shopId";
    String MONGO_SEOSHOP_CUSTOMER_ID_FIELD = "customerId";
    String MONGO_SEOSHOP_GROUP_ID_FIELD = "groupId";
    String MONGO_SEOSHOP_PRODUCT_ID_FIELD = "productId";
    String MONGO_SEOSHOP_REQUEST_CALCULATE_NAV_FILTER = "requestCalculateNavFilter";
    String MONGO_SEOSHOP_CATEGORY_ID_FIELD = "categoryId";
    String MONGO_SEOSHOP_BRAND_ID_FIELD = "brandId";
    String MONGO_SEOSHOP_DISCOUNT_RULE_HASH_FIELD = "hash";
    String MONGO_SEOSHOP_LANG_FIELD = "lang";
    String MONGO_SEOSHOP_METHOD_ID_FIELD = "methodId";
    //applications name
    String MONGO_APP_NAME_FIELD = "applicationName";
    /**
     * Field names are case-sensitive, so ApplicationMetadata, with its leading capital, and
     * applicationMetadata would address different fields.
     */
    String MONGO_APP_OWNER_ID_FIELD = "applicationOwner";
    String MONGO_APP_OWNER_USERNAME_FIELD = "applicationOwnerUsername";
    String MONGO_APP_IS_DELETED = "isDeleted";
    String MONGO_APP_CREATION_TIME = "applicationCreated";
    String MONGO_APP_APPLICATION_METADATA = "ApplicationMetadata";
    String MONGO_APP_APPLICATION_METADATA_DATA = "data";
    String MONGO_APP_APPLICATION_TYPE_FIELD = "applicationType";


    //module Field
    String MONGO_MODULE_TYPE_FIELD = "moduleType";
    String MONGO_MODULE_ID_FIELD = "moduleId";
    String MONGO_VERSION_FIELD = "version";

    String MONGO_EXT_ACCESS_TOKEN_FIELD = "extAccessToken";
    String MONGO_ACCESS_TOKEN_FIELD = "accessToken";
    String MONGO_APP_ROLE_DISPLAY_NAME = "displayName";
    String MONGO_APP_ROLE_KEY_NAME = "keyName";

    String MONDO_APP_EMAIL_FIELD = "email";
    String MONGO_JM_APPKEY_FIELD = "jmAppKey";
    String MONGO_APPTYPE_FIELD = "appType";
    String MONGO_SHOPOWNER_FIELD = "shopOwner";
    String MONGO_DEFAULTLANG_FIELD = "defaultLang";

    /*
     * fields for seoshopproduct
     * */
    String MONGO_SEOSHOP_STORE_ID_FIELD = "seoShopId";
    String MONGO_APP_SEOSHOP_SETTINGS_BRANDS = "brands";
    String MONGO_APP_SEOSHOP_SETTINGS_FILTERS = "filters";
    String MONGO_CACHE_KEY = "key";
    String MONGO_LS_NEWEST_PRODUCTS_COLLECTION_NAME = "lightspeednewestproducts";
    /**
     * This has the same value as MONGO_APPKEY_FIELD, and the next constant repeats
     * MONGO_SEOSHOP_SHOP_ID_FIELD. Each pair addresses the same document field, so changing only
     * one member of a pair makes them diverge.
     */
    String MONGO_LS_APP_KEY_FIELD = "appKey";
    String MONGO_LS_SHOP_ID_FIELD = "shopId";
    String MONGO_LS_PRODUCTS_FIELD = "newestProductIds";

    String MONGO_PROGRESS_REFERENCE = "reference";
    String MONGO_PROGRESS_TYPE = "type";

    String MONGO_OWNER_FIELD = "owner";
    String MONGO_CREATED_DATE_FIELD = "createdDate";
    String MONGO_MODIFIED_DATE_FIELD = "modifiedDate";

    String MONGO_CART_COUPON_FIELD = "couponCode";
    String MONGO_CART_COUPON_ID_FIELD = "couponId";
    /**
     * This is the only dot-separated path among these constants. MongoDB queries and updates read
     * it as nested fields: mobileCouponEnabled inside ecommSettings inside appSettings inside
     * appMetadata.
     */
    String MONGO_MOBILE_COUPON_FLAG = "appMetadata.appSettings.ecommSettings.mobileCouponEnabled";
}
