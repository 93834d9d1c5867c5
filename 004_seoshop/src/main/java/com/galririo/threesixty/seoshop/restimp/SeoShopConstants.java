/*
 * Gathers the fixed values for calling a shop REST service: two cluster names with their live base
 * URLs, resource path templates with brace placeholders, the parameter keys that name those
 * placeholders, and string codes for statuses, types, custom headers, plugins and log fields. As
 * interface fields every value is implicitly public static final and a compile-time constant, so
 * the compiler copies it into each class that reads it; after changing a value, those classes must
 * be recompiled too. Several constants share the same string, so a value read back cannot always
 * tell which group it came from.
 */
package com.galririo.threesixty.seoshop.restimp;

public interface SeoShopConstants {
    /** Cluster names **/
    String CLUSTER_US1 = "us1";
    String CLUSTER_EU1 = "eu1";

    /** Server urls */
    String SERVER_EU1_LIVE = "https://api.webshopapp.com/";
    /**
     * Each cluster name and its server URL are paired only by their names; nothing here maps one
     * to the other.
     */
    String SERVER_US1_LIVE = "https://api.shoplightspeed.com/";

    /**
     * Kept as an int beside the page keys P_PAGE_NO and P_PAGE_SIZE; for example 450 items at 200
     * per page take 3 pages, the last holding 50.
     */
    int MAX_PAGE_SIZE = 200;

    /** res types */
    String RES_PRODUCT_DETAILS = "/products/{product_id}.json";
    String RES_PRODUCTS_COUNT = "/products/count.json";

    String RES_CATEGORIES = "/categories.json";
    String RES_CATEGORY_COUNT = "/categories/count.json";

    String RES_CATALOG_COUNT = "/catalog/count.json";
    String RES_CATALOG = "/catalog.json";

    String RES_CATALOG_BY_ID = "/catalog/{catalog_id}.json";

    String RES_CUSTOMERS = "/customers.json";
    String RES_CUSTOMER_INFO = "/customers/{customer_id}.json";
    String RES_CUSSTOMER_LOGIN = "/customers/{customer_id}/login.json";

    String RES_CUSTOMER_TOKENS = "/customers/{customer_id}/tokens.json";

    String REST_VARIANT = "/variants/{variant_id}.json";

    String REST_CUSTOMERS_GROUP = "/groups/customers.json";
    String REST_CUSTOMERS_GROUP_COUNT = "/groups/customers/count.json";

    String REST_CATEGORIES_PRODUCT = "/categories/products.json";
    /**
     * Built by compile-time concatenation, so its value is
     * /categories/products.json?product={product_id}, still carrying a placeholder to fill.
     */
    String REST_CATEGORIES_PRODUCT_BY_PRODUCT_ID = REST_CATEGORIES_PRODUCT + "?product={product_id}";
    String REST_CATEGORIES_PRODUCT_COUNT = "/categories/products/count.json";

    // CHECKOUT api's
    String RES_CHECKOUTS = "/checkouts.json";
    /**
     * Every checkout path carries {checkout_id}, whose name matches P_CHECKOUT_ID.
     */
    String RES_CHECKOUT_DETAILS = "/checkouts/{checkout_id}.json";
    String RES_CHECKOUT_PRODUCTS = "/checkouts/{checkout_id}/products.json";
    /**
     * Takes two placeholders, {checkout_id} and {product_id}, and both must be filled.
     */
    String RES_CHECKOUT_PRODUCT = "/checkouts/{checkout_id}/products/{product_id}.json";
    String RES_CHECKOUT_PAYMENT_METHODS = "/checkouts/{checkout_id}/payment_methods.json";
    String RES_CHECKOUT_SHIPMENT_METHODS = "/checkouts/{checkout_id}/shipment_methods.json";
    String RES_CHECKOUT_VALIDATE = "/checkouts/{checkout_id}/validate.json";
    String RES_CHECKOUT_ORDER = "/checkouts/{checkout_id}/order.json";

    String RES_ADD_ORDER_METAFIELD = "/orders/{order_id}/metafields.json";
    /**
     * The placeholder keeps the camel-case orderMetafield_id spelling of P_ORDER_METAFIELD_ID, so
     * the key must match it letter for letter.
     */
    String RES_DELETE_ORDER_METAFIELD = "/orders/{order_id}/metafields/{orderMetafield_id}.json";
    String RES_ADD_CUSTOMER_METAFIELD = "/customers/{customer_id}/metafields.json";
    String RES_DELETE_CUSTOMER_METAFIELD = "/customers/{customer_id}/metafields/{customerMetafield_id}.json";

    /**
     * Same path as RES_ADD_ORDER_METAFIELD, and the next line matches RES_ADD_CUSTOMER_METAFIELD;
     * the constants are separate, so changing one does not change its twin.
     */
    String RES_GET_ORDER_METAFIELD = "/orders/{order_id}/metafields.json";
    String RES_GET_CUSTOMER_METAFIELD = "/customers/{customer_id}/metafields.json";

    String RES_SHIPPING_METHODS = "/shippingmethods.json";
    String RES_PAYMENT_METHODS = "/paymentmethods.json";

    String RES_QUOTES = "/quotes.json";
    String RES_GET_QUOTE = "/quotes/{quote_id}.json";
    String RES_QUOTE_PRODUCTS = "/quotes/{quote_id}/products.json";

    String RES_GET_QUOTE_SHIPPING_METHODS = "/quotes/{quote_id}/shippingmethods.json";
    String RES_GET_QUOTE_PAYMENT_METHODS = "/quotes/{quote_id}/paymentmethods.json";

    String RES_VARIANTS = "/variants.json";
    String RES_VARIANTS_COUNT = "/variants/count.json";

    String RES_GET_QUOTE_PRODUCT_COUNT = "/quotes/{quote_id}/products/count.json";
    /**
     * Its second placeholder matches P_QUOTE_PRODUCT_ID, the camel-case quoteProduct_id.
     */
    String RES_PUT_QUOTE_PRODUCT = "/quotes/{quote_id}/products/{quoteProduct_id}.json";

    String RES_SHOP = "/shop.json";
    String RES_SHOP_COMPANY = "/shop/company.json";
    String RES_SHOP_WEBSITE = "/shop/website.json";
    String RES_TEXT_PAGES = "/textpages.json";

    String RES_WEBHOOKS = "/webhooks.json";
    String RES_WEBHOOK_ID = "/webhooks/{webhook_id}.json";

    String P_WEBHOOK_ID = "webhook_id";

    String RES_COUNTRIES = "/countries.json";

    String RES_ORDERS = "/orders.json";
    String RES_ORDER_ID = "/orders/{order_id}.json";

    String P_ORDER = "order";

    String RES_INVOICE_ID = "/invoices/{invoice_id}.json";

    String P_INVOICE = "invoice";

    String RES_FILTERS = "/filters.json";
    String RES_FILTER_VALUES = "/filters/{filter_id}/values.json";

    String P_FILTER_ID = "filter_id";

    String RES_DISCOUNT_COUNT = "/discounts/count.json";
    String RES_DISCOUNTS = "/discounts.json";
    String RES_DELETE_DISCOUNTS = "/discounts/{discount_id}.json";
    String P_DISCOUNT_ID = "discount_id";
    String RES_DISCOUNT_RULES = "/discount_rules.json";

    String RES_BRAND_COUNT = "/brands/count.json";
    String RES_BRANDS = "/brands.json";

    String RES_LANGUAGES = "/languages.json";
    String RES_PRODUCTS_RELATED = "/products/{product_id}/relations.json";
    String RES_SHOP_SCRIPT_CREATE = "/shop/scripts.json";
    String RES_SHOP_SCRIPT_UPDATE = "/shop/scripts/{script_id}.json";

    String RES_PRODUCT_REVIEW_CREATE = "/reviews.json";
    String RES_PRODUCT_REVIEW_COUNT = "/reviews/count.json";
    String RES_PRODUCT_REVIEW_GET = "/reviews/{review_id}.json";

    String RES_EXTERNAL_SERVICES = "/external_services.json";
    String RES_EXTERNAL_SERVICES_ID = "/external_services/{external_service_id}.json";

    /**
     * Names the placeholder in RES_EXTERNAL_SERVICES_ID; the same pairing holds for P_FILTER_ID,
     * P_DISCOUNT_ID and P_WEBHOOK_ID with their paths above.
     */
    String P_EXTERNAL_SERVICES_ID = "external_service_id";
    /** Param Keys **/
    String RES_GET_REGION_LIST = "services/regions/?country=%s";
    String P_CATALOG_ID = "catalog_id";
    String P_PARENT = "parent";
    String P_PAGE_NO = "page";
    String P_PAGE_SIZE = "limit";
    String P_EMAIL = "email";
    String P_CUSTOMER_ID = "customer_id";
    String P_CHECKOUT_ID = "checkout_id";
    String P_VARIANT_ID = "variant_id";
    String P_QUANTITY = "quantity";
    String P_CUSTOM = "custom";
    String P_SHIPMENT_METHOD = "shipment_method";
    String P_PAYMENT_METHOD = "payment_method";
    String P_DISCOUNT_CODE = "discount_code";
    String P_CUSTOMER = "customer";
    String P_ORDER_ID = "order_id";
    String P_INVOICE_ID = "invoice_id";
    String P_ORDER_METAFIELD_ID = "orderMetafield_id";
    String P_CUSTOMER_METAFIELD_ID = "customerMetafield_id";
    String P_NUMBER = "number";
    String P_DO_NOTIFY_PASSWORD = "doNotifyPassword";
    String P_PHONE = "phone";
    String P_QUOTE_ID = "quote_id";
    String P_PRODUCT = "product";
    String P_PRODUCT_ID = "product_id";
    String P_VARIANT = "variant";
    String P_QUOTE_PRODUCT = "quoteProduct";
    String P_QUOTE_PRODUCT_ID = "quoteProduct_id";
    String P_SPECIAL_PRICE_INCL = "special_price_incl";
    String P_SPECIAL_PRICE_EXCL = "special_price_excl";
    String P_COUNTRY_ID = "country_id";

    String GROUP_ID = "group";
    /**
     * Holds customer, the same string as P_CUSTOMER and not the customer_id of P_CUSTOMER_ID, so
     * the two ID-named constants differ in form.
     */
    String CUSTOMER_ID = "customer";
    String CONTACT_PRIVATE = "private";
    String CONTACT_COMPANY = "company";

    /** Misc Constants **/
    String CAT_TYPE_TEXTPAGE = "textpage";
    String CAT_TYPE_CATEGORY = "category";
    String CAT_TYPE_INDEX = "index";

    String INVENTORY_DISABLED = "disabled";
    String INVENTORY_ENABLED = "enabled";
    String INVENTORY_INDICATOR = "indicator";

    String GENDER_MALE = "male";
    String GENDER_FEMALE = "female";

    /** Custom headers **/
    String K_APP_KEY = "AppKey";
    String K_DEVICE_KEY = "DeviceKey";

    /** plugins **/
    String APP_PLUGIN_ADVANCED_PRODUCT_PRICING = "advanced_product_pricing";
    String APP_PLUGIN_DEFAULT_SELECT_SUBSCRIBE_NEWSLETTER = "default_select_subscribe_newsletter";

    /** Product Review Constants **/
    // product view codes
    String PRODUCT_VIEW_CODE_NAME = "name";
    String PRODUCT_VIEW_CODE_CONTENT = "content";
    String PRODUCT_VIEW_CODE_SCORE = "score";
    String PRODUCT_VIEW_CODE_EMAIL = "email";
    /**
     * Equal to PRODUCT_VIEW_TYPE_ORVERVIEW, so a string compare cannot tell this code from that
     * type.
     */
    String PRODUCT_VIEW_CODE_ORVERVIEW = "overview";

    //type field
    String PRODUCT_VIEW_TYPE_FIELD = "field";
    //type select
    String PRODUCT_VIEW_TYPE_SELECT = "select";
    //type area
    String PRODUCT_VIEW_TYPE_AREA = "area";
    //type overview
    String PRODUCT_VIEW_TYPE_ORVERVIEW = "overview";

    //default customer email if not logged
    String PRODUCT_REVIEW_CUSTOMER_EMAIL = "product.review@mail.example";
    // default score if not logged
    String PRODUCT_REVIEW_DEFAULT_SCORE = "5";

    // Order Payment Status
    String ORDER_PAYMENT_STATUS_PARTIAL_PAID = "partially_paid";
    /**
     * The string paid also appears as INVOICE_CREATION_TYPE_PAID and INVOICE_PAYMENT_STATUS_PAID,
     * and cancelled as ORDER_STATUS_CANCELLED; equals checks match across these groups.
     */
    String ORDER_PAYMENT_STATUS_PAID = "paid";
    String ORDER_PAYMENT_STATUS_NOT_PAID = "not_paid";
    String ORDER_PAYMENT_STATUS_CANCELLED = "cancelled";

    // Order Status
    String ORDER_STATUS_COMPLETED = "completed";
    String ORDER_STATUS_CANCELLED = "cancelled";
    String ORDER_STATUS_ON_HOLD = "on_hold";
    String ORDER_STATUS_AWAITING_SHIPMENT = "processing_awaiting_shipment";
    String ORDER_STATUS_AWAITING_PICKUP = "processing_awaiting_pickup";
    String ORDER_STATUS_READY_PICKUP = "processing_ready_for_pickup";
    /**
     * This and the picked-up value begin with completed, so startsWith on ORDER_STATUS_COMPLETED
     * matches three constants while equals matches one; the three processing_ values likewise
     * share a prefix.
     */
    String ORDER_STATUS_SHIPPED = "completed_shipped";
    String ORDER_STATUS_PICKED_UP = "completed_picked_up";

    // Order Items - Tags
    String NEW_TAG = "NEW";
    String SALE_TAG = "SALE";

    // Order Invoice
    String INVOICE_CREATION_TYPE_DIRECT = "direct";
    String INVOICE_CREATION_TYPE_PAID = "paid";
    String INVOICE_CREATION_TYPE_MANUAL = "manual";

    String INVOICE_PAYMENT_STATUS_PAID = "paid";
    String INVOICE_PAYMENT_STATUS_NOT_PAID = "not_paid";

    /** Quote country id **/
    String DEFAULT_QUOTE_PAYMENT_COUNTRY = "nl";
    /**
     * Both quote defaults hold nl but are separate constants, so one can change without the other.
     */
    String DEFAULT_QUOTE_SHIPMENT_COUNTRY = "nl";

    /** Product Option constants **/
    // product option data type
    String PRODUCT_OPTION_DATA_TYPE_TEXT = "text";
    String PRODUCT_OPTION_DATA_TYPE_TEXT_AREA = "textarea";
    /**
     * select also equals PRODUCT_VIEW_TYPE_SELECT, and multipleselect ends with it, so contains or
     * endsWith checks on select match both entries.
     */
    String PRODUCT_OPTION_DATA_TYPE_SELECT = "select";
    String PRODUCT_OPTION_DATA_TYPE_MULTIPLE_SELECT = "multipleselect";
    String PRODUCT_OPTION_DATA_TYPE_RADIO = "radio";
    String PRODUCT_OPTION_DATA_TYPE_CHECKBOX = "checkbox";

    /** Shipping method **/
    String SHIPPING_CASH_ON_DELIVERY = "cash_on_delivery";

    /** Payment method **/
    String PAYMENT_BANK_TRANSFER = "banktransfer";

    /** Webhook **/
    // 5 min
    long WEBHOOK_UPDATE_TIME_MILI_SEC = 5 * 60 * 1000;
    // Event
    String WEBHOOK_PRODUCT_UPDATE_EVENT = "products/updated";

    /** Log Field **/
    String LIGHTSPEED_API_LOG_FIELD = "lS_API";
    String LIGHTSPEED_DURATION_LOG_FIELD = "lS_duration";

    /**
     * A String.format pattern with two %s slots; formatting it with a and b gives filters_a_b, and
     * passing fewer than two arguments throws MissingFormatArgumentException.
     */
    String PRODUCT_FILTER_INDEX_NAME = "filters_%s_%s";
}
