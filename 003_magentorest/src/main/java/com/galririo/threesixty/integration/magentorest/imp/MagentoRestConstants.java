/*
 * Shared names for talking to the Magento REST API: request paths that follow a store base URL,
 * request parameter keys (many of them in PHP bracketed form syntax), default filter values and
 * log field names. Classes that implement the interface, such as MagentoRestfulHelper, can use
 * these names without qualification. Several names share one string value, so changing a value can
 * affect more than one caller.
 */
package com.galririo.threesixty.integration.magentorest.imp;

import org.springframework.http.MediaType;

public interface MagentoRestConstants {
	/**
	 * Media type application/json with no charset parameter. Interface fields are implicitly
	 * public, static and final, so the explicit modifiers on the other lines change nothing.
	 */
	MediaType CONTENT_TYPE_JSON = new MediaType("application", "json");
	/**
	 * Upper bound named for category levels. Nothing in this interface enforces it.
	 */
	public static final int MAX_CATEGORY_LEVEL = 10;

	/**
	 * Each path carries no host and begins with "/japi/" followed by a module segment, such as
	 * rest_mage for session and token calls.
	 */
	public static final String API_PATH_SESSION = "/japi/rest_mage/getSession";
	public static final String API_PATH_GET_TOKEN = "/japi/rest_mage/token";
	public static final String API_PATH_REFRESH_TOKEN = "/japi/rest_mage/refreshToken";
	public static final String API_PATH_GET_CATEGORIES = "/japi/rest_catalog/getCategoryTree";
	/**
	 * The V2 path sits beside the original one, so callers choose the tree format by choosing the
	 * constant.
	 */
	public static final String API_PATH_GET_CATEGORIESV2 = "/japi/rest_catalog/getCategoryTreeV2";
	public static final String API_PATH_GET_PRODUCTS = "/japi/rest_catalog/getAssignedProducts";
	public static final String API_PATH_SEARCH_PRODUCTS = "/japi/rest_catalog/searchProducts";
	public static final String API_PATH_GET_PRODUCT_LISTING = "/japi/rest_product/list";
	public static final String API_PATH_GET_PRODUCT_DETAILS = "/japi/rest_product/detail";
	/**
	 * The product search path lives under rest_product, whereas API_PATH_SEARCH_PRODUCTS uses the
	 * rest_catalog module.
	 */
	public static final String API_PATH_SEARCH_PRODUCTS_V2 = "/japi/rest_product/search";
	public static final String API_PATH_GET_PRODUCT_DETAILS_BY_URL = "/japi/rest_product/getProductId";
	public static final String API_PATH_GET_PRODUCTS_BY_IDS = "/japi/rest_product/multi";
	public static final String API_PATH_RELOAD_PRODUCT = "/japi/rest_product/update";
	public static final String API_PATH_GET_RELATED_PRODUCTS = "/japi/rest_product/getRelated";
	public static final String API_PATH_GET_CROSS_SELL_PRODUCTS = "/japi/rest_product/getCrossSell";
	public static final String API_PATH_GET_UP_SELL_PRODUCTS = "/japi/rest_product/getUpSell";
	public static final String API_PATH_GET_PRODUCT_LISTING_V3 = "/japi/rest_product/listV3";
	public static final String API_PATH_PRODUCT_REVIEW_CONFIG= "/japi/rest_product/getReviewForm";;
	public static final String API_PATH_SUBMIT_PRODUCT_REVIEW = "/japi/rest_product/saveReview";
	public static final String API_PATH_GET_PRODUCT_REVIEWS = "/japi/rest_product/getReviews";
	/**
	 * Store information, plugin version, store, config and directory lookups all share the
	 * rest_mage module.
	 */
	public static final String API_PATH_MAGENTO_INFO = "/japi/rest_mage/getMagentoInfo";
	public static final String API_PATH_PLUGIN_VERSION = "/japi/rest_mage/getPluginVersion";
	public static final String API_PATH_GET_STORES = "/japi/rest_mage/store";
	public static final String API_PATH_GET_CONFIG= "/japi/rest_mage/getConfigInfo";
	public static final String API_PATH_GET_COUNTRIES= "/japi/rest_mage/getDirectoryCountryList";
	public static final String API_PATH_GET_REGIONS= "/japi/rest_mage/getDirectoryRegionList";
	public static final String API_PATH_GET_CMS_PAGES = "/japi/rest_cms/getCmsPageList";
	/**
	 * Customer account, address and password paths under the rest_customer module.
	 */
	public static final String API_PATH_CUSTOMER_LOGIN = "/japi/rest_customer/login";
	public static final String API_PATH_CUSTOMER_SOCIAL_LOGIN = "/japi/rest_customer/socialLogin";
	public static final String API_PATH_CUSTOMER_LOGOUT = "/japi/rest_customer/logout";
	public static final String API_PATH_CUSTOMER_REGISTER = "/japi/rest_customer/register";
	public static final String API_PATH_CUSTOMER_EDIT = "/japi/rest_customer/edit";
	public static final String API_PATH_CUSTOMER_GET = "/japi/rest_customer/getCustomer";
	public static final String API_PATH_CUSTOMER_GET_LIST = "/japi/rest_customer/group";
	public static final String API_PATH_CUSTOMER_GROUP_GET_LIST = "/japi/rest_customer/groups";
	public static final String API_PATH_CUSTOMER_ADDRESS = "/japi/rest_customer/address";
	public static final String API_PATH_CUSTOMER_RESET_PASSWORD = "/japi/rest_customer/passwordreset";
	/**
	 * Order list and order detail paths come in original and V2 forms under rest_customer;
	 * API_PATH_ORDERS is a separate rest_mage path.
	 */
	public static final String API_PATH_ORDER_LIST = "/japi/rest_customer/getCustomerOrderList";
	public static final String API_PATH_ORDER_LIST_V2 = "/japi/rest_customer/orders";
	public static final String API_PATH_ORDER_DETAILS = "/japi/rest_customer/getCustomerOrderDetails";
	public static final String API_PATH_ORDER_DETAILS_V2 = "/japi/rest_customer/orderDetails";
	public static final String API_PATH_ORDERS = "/japi/rest_mage/orders";
	/**
	 * Cart paths end in "/?" and the coupon-creation path ends in "?", so query parameters can be
	 * appended directly without adding a separator.
	 */
	public static final String API_PATH_CART_ADD_ITEMS = "/japi/rest_cart/updateCart/?";
	public static final String API_PATH_CART_UPDATE_ITEMS = "/japi/rest_cart/updateCartItem/?";
	public static final String API_PATH_CART_GET_INFO = "/japi/rest_cart/getCart/?";
	public static final String API_PATH_CART_DELETE = "/japi/rest_cart/emptyCart/?";
	public static final String API_PATH_CART_COUPON = "/japi/rest_cart/updateCoupon/?";
	public static final String API_PATH_CREATE_COUPON = "/japi/rest_coupon/create?";
	/**
	 * Checkout steps for addresses, totals, shipping and payment method, order submission and
	 * status updates, all under rest_checkout.
	 */
	public static final String API_PATH_CHECKOUT_ADDRESSES = "/japi/rest_checkout/updateCartAddresses";
	public static final String API_PATH_CHECKOUT_TOTALS = "/japi/rest_checkout/collectTotals";
	public static final String API_PATH_CHECKOUT_SUBMIT_ORDER = "/japi/rest_checkout/submitOrder";
	public static final String API_PATH_CHECKOUT_GET_PAYMENT_URL = "/japi/rest_checkout/getPaymentRedirect";
	public static final String API_PATH_CHECKOUT_SHIPPING_METHOD = "/japi/rest_checkout/updateShippingMethod";
	public static final String API_PATH_CHECKOUT_PAYMENT_METHOD = "/japi/rest_checkout/updatePaymentMethod";
	public static final String API_PATH_CHECKOUT_UPDATE_ORDER_STATUS = "/japi/rest_checkout/updateOrder";
	public static final String API_PATH_CHECKOUT_UPDATE_SHIPPING_COUNTRY = "/japi/rest_checkout/updateShippingCountry";
	/**
	 * Wishlist paths for reading items, adding, removing and updating them, and moving one item or
	 * all items into the cart.
	 */
	public static final String API_PATH_WISH_LIST = "/japi/rest_wishlist/getItems";
	public static final String API_PATH_WISH_LIST_ADD = "/japi/rest_wishlist/add";
	public static final String API_PATH_WISH_LIST_REMOVE = "/japi/rest_wishlist/remove";
	public static final String API_PATH_WISH_LIST_UPDATE = "/japi/rest_wishlist/update";
	public static final String API_PATH_WISH_LIST_ADD_TO_CART = "/japi/rest_wishlist/cart";
	public static final String API_PATH_WISH_LIST_ALL_TO_CART = "/japi/rest_wishlist/allcart";
	public static final String API_PATH_WISH_LIST_UPDATE_OPTIONS = "/japi/rest_wishlist/updateItemOptions";
	public static final String API_PATH_SEARCH_TERMS = "/japi/rest_catalog/searchTerms";

	/**
	 * Settings paths for reading and saving store settings, catalog attributes, and the shipping
	 * and payment methods.
	 */
	public static final String API_GET_MAGENTO_SETTINGS = "/japi/rest_mage/getSettings";
	public static final String API_GET_MAGENTO_CATALOG_ATTRIBUTES = "/japi/rest_mage/getSettingAttributes";
	public static final String API_GET_MAGENTO_SHIPPING_AND_PAYMENT_METHODS = "/japi/rest_mage/getShippingAndPaymentMethods";
	public static final String API_SAVE_MAGENTO_SETTINGS = "/japi/rest_mage/saveSettings";

	/**
	 * The same string as API_PATH_GET_SOCIAL_LOGIN_INFOS, so both names hit the same path.
	 */
	public static final String API_GET_SOCIAL_LOGIN_SETTINGS = "/japi/rest_mage/socialLogin";

	public static final String API_PATH_GET_VENDORS_INFO = "/japi/rest_vendor/get";

	/**
	 * One comma-separated value holding four product types, sent as a single parameter value
	 * rather than repeated keys.
	 */
	public static final String DEFAULT_PRODUCT_TYPES = "configurable,simple,bundle,grouped";
	/**
	 * Visibility values are kept as strings so they can be added straight into string parameter
	 * maps.
	 */
	public static final String DEFAULT_VISIBILITY = "2";
	public static final String SEARCH_VISIBILITY = "4";

	public static final String CUSTOMER_GROUP = "customer_group";

	/**
	 * "SID" matches the literal query key used in MagentoApiRestHelper's URLs.
	 */
	public static final String SESSION_ID = "SID";
	public static final String SESSION_JM_COOKIE = "jm_id";
	public static final String SESSION_JM_SECURE_COOKIE = "jm_secure_id";
	/**
	 * getBaseParams sends the session token under this key. FIELD_TOKEN holds the same string.
	 */
	public static final String TOKEN = "token";
	public static final String CATEGORY_ID = "category_id";
	public static final String CAT = "cat";

	public static final String TYPE_ID = "type_id";
	public static final String COMPLEX_FILTERS = "complex_filters";
	public static final String VISIBILITY = "visibility";
	/**
	 * The wire keys differ from the constant names: page size is sent as "limit", page number as
	 * "p", sort field as "order" and sort direction as "dir".
	 */
	public static final String PAGESIZE = "limit";
	public static final String PAGENUMBER = "p";
	public static final String SORTBY = "order";
	public static final String SORTDIR = "dir";
	public static final String SORTASC = "asc";
	public static final String SORTDESC = "desc";

	public static final String SEARCHQUERY = "q";
	/**
	 * getBaseParams adds the session's store id to every base parameter map under this key.
	 */
	public static final String STORE_ID = "store_id";
	public static final String COUNTRY_CODE = "country_code";
	public static final String IDs = "ids";
	public static final String ATTRIBUTE_CODE = "code";
	public static final String BARCODE_VALUE = "value";
	public static final String PRODUCT_IDS = "product_ids";
	public static final String VENDOR_ID = "vendor_id";


	/**
	 * Login keys use PHP form array syntax, so the server receives them as a login array holding
	 * username and password.
	 */
	public static final String LOGIN_USERNAME = "login[username]";
	public static final String LOGIN_PASSWORD = "login[password]";

	/**
	 * Plain customer form keys for profile, password change and group fields.
	 */
	public static final String CUSTOMER_FIRST_NAME = "firstname";
	public static final String CUSTOMER_MIDDLE_NAME = "middlename";
	public static final String CUSTOMER_LAST_NAME = "lastname";
	public static final String CUSTOMER_EMAIL = "email";
	public static final String CUSTOMER_PASSWORD = "password";
	public static final String CUSTOMER_PWD_CONFIRM = "confirmation";
	public static final String CUSTOMER_DEFAULT_BILLING = "default_billing";
	public static final String CUSTOMER_DEFAULT_SHIPPING = "default_shipping";
	public static final String CUSTOMER_CREATE_ADDRESS = "create_address";
	public static final String CUSTOMER_CHANGE_PASSWORD = "change_password";
	public static final String CUSTOMER_CURRENT_PASSWORD = "current_password";
	public static final String CUSTOMER_GROUP_ID = "group_id";

	public static final String PRODUCT_REVIEW = "ratings";

	/**
	 * Address keys in PHP array syntax, filled by MagentoRestfulHelper.setAddressParams. The two
	 * street lines are indexed [0] and [1].
	 */
	public static final String ADDRESS_STREET = "address[street][0]";
	public static final String ADDRESS_STREET_2 = "address[street][1]";
	public static final String ADDRESS_POSTCODE = "address[postcode]";
	public static final String ADDRESS_CITY = "address[city]";
	public static final String ADDRESS_PHONE = "address[telephone]";
	public static final String ADDRESS_REGION = "address[region]";
	public static final String ADDRESS_REGION_ID = "address[region_id]";
	public static final String ADDRESS_COUNTRY_ID = "address[country_id]";
	public static final String ADDRESS_COMPANY = "address[company]";
	public static final String ADDRESS_ID = "address_id";

	public static final String PAYMENT_FORM = "form";
	public static final String VERSION = "version";

	public static final String CART_QUOTE_ID = "quote_id";
	public static final String CART_PRODUCT_ID = "product_id";
	public static final String CART_PRODUCT_URL = "url";
	public static final String CART_QUANTITY = "qty";
	/**
	 * "id" is shared by CART_ITEM_ID, CART_ID and PARAM_ID.
	 */
	public static final String CART_ITEM_ID = "id";
	public static final String CART = "cart";
	/**
	 * "super_attribute" is shared by CART_PRODUCT_CONFIG, CART_PRODUCT_GROUP and
	 * CART_PRODUCT_SUPER_ATTRS, while CART_PRODUCT_SUPER_GROUP is "super_group".
	 */
	public static final String CART_PRODUCT_CONFIG = "super_attribute";
	/**
	 * CART_BUNDLE_OPTION and CART_BUNDLE_OPTION_QTY repeat the values of
	 * CART_PRODUCT_BUNDLE_OPTION and CART_PRODUCT_BUNDLE_OPTION_QTY.
	 */
	public static final String CART_BUNDLE_OPTION = "bundle_option";
	public static final String CART_BUNDLE_OPTION_QTY = "bundle_option_qty";
	public static final String CART_PRODUCT_GROUP = "super_attribute";
	public static final String CART_ID = "id";
	public static final String CART_SUBTOTAL = "subtotal";
	/**
	 * Request flag key for whether the cart becomes inactive after the order is submitted.
	 */
	public static final String CART_CLEAR_AFTER_SUBMIT = "make_cart_inactive_after_submit";
	public static final String CART_COUPON_CODE = "coupon_code";
	public static final String CART_SHIPPING_METHOD = "shipping_method";
	public static final String CART_PAYMENT_METHOD = "payment_method";
	public static final String CART_PAYMENT_INFO = "payment_info";
	/**
	 * Checkout method key, whose two values are "guest" and "customer".
	 */
	public static final String CART_CHECKOUT_METHOD = "checkout_method";
	public static final String CHECKOUT_METHOD_GUEST = "guest";
	public static final String CHECKOUT_METHOD_CUSTOMER = "customer";
	public static final String CART_PRODUCT_OPTIONS = "options";
	public static final String CART_PRODUCT_SUPER_ATTRS = "super_attribute";
	public static final String CART_PRODUCT_BUNDLE_OPTION = "bundle_option";
	public static final String CART_PRODUCT_BUNDLE_OPTION_QTY = "bundle_option_qty";
	public static final String CART_PRODUCT_SUPER_GROUP = "super_group";
	public static final String CART_PRODUCT_BUNDLE_SUPER_ATTRIBUTE = "bundle_super_attribute";
	public static final String CART_PRODUCT_BUNDLE_SELECTION_CONFIG_OPTION = "selection_configurable_option";

	public static final String PARAM_ID = "id";
	public static final String PARAM_PRODUCT = "product";
	public static final String PARAM_QTY = "qty";
	public static final String PARAM_PRODUCT_PARENT_ID = "parent_id";

	/**
	 * Keys for the order's increment id, the last order id used for payment, and the payment URL.
	 */
	public static final String ORDER_INCREMENT_ID = "increment_id";
	public static final String PAYMENT_ORDER_ID = "last_order_id";
	public static final String PAYMENT_URL = "payment_url";

	/**
	 * Parameter names only; this interface holds no credential values.
	 */
	public static final String API_USER = "api_user";
	public static final String API_KEY = "api_key";

	/**
	 * Field names read from response bodies, as opposed to the request parameter keys above.
	 */
	public static final String FIELD_PRODUCTS = "products";
	public static final String FIELD_TOKEN = "token";
	public static final String FIELD_MESSAGES = "messages";
	public static final String FIELD_MESSAGE = "message";
	public static final String PARAM_JM_FINAL_STEP = "jm_final_step";
	public static final String CUSTOMER_SOCIAL_PARAM_SERVICE = "service";
	/**
	 * The social login token is sent under the key "code", not "token".
	 */
	public static final String CUSTOMER_SOCIAL_PARAM_TOKEN = "code";
	public static final String CUSTOMER_SOCIAL_TYPE_GOOGLE = "google";
	public static final String CUSTOMER_SOCIAL_TYPE_FACEBOOK = "facebook";
	public static final String CUSTOMER_SOCIAL_TYPE_TWITTER = "twitter";
	public static final String PARAM_NEW_ONEPAGE = "new_onepage";
	public static final String PARAM_OLD_TOKEN = "old_token";

	/**
	 * Redirect lookup sends the target under "url", the same key as CART_PRODUCT_URL.
	 */
	public static final String API_PATH_GET_REDIRECT_URL = "/japi/rest_mage/getRedirectUrl";
	public static final String PARAM_TARGET_URL = "url";

	public static final String API_PATH_GET_UNIVERSAL_LINK_DETAIL = "/japi/rest_mage/parseUrl";
	public static final String API_PATH_GET_SOCIAL_LOGIN_INFOS = "/japi/rest_mage/socialLogin";

	public static final String API_PATH_GET_PRODUCTS_PRICES = "/japi/rest_product/price";

	/**
	 * Field names under which request path and call duration are written to the logs.
	 */
	public static final String MAGENTO_REQUEST_API_LOG_FIELD = "mgt_API";
	public static final String MAGENTO_API_DURATION_LOG_FIELD = "mgt_duration";
	public static final String COMPACT_FLAG = "compact";
}
