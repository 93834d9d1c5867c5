/*
 * Declares the client operations against the shop platform: catalog and variant reads, customers
 * and their meta fields, checkouts and quotes, orders, discounts, webhooks, shop scripts, reviews,
 * invoices and settings. Nearly every method takes an AuthSession first; registerPaymentMethods
 * takes it second, and getNewestProductIds and getHtmlFromUrl take none. createCheckout and
 * createQuote return objects, and later calls address them by an int id, while submitOrder takes
 * the whole Checkout. Failures arrive as SeoShopException, an IOException subtype, though some
 * methods, such as the shop-script and review-reading ones, declare plain Exception.
 */
package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.databind.JsonNode;
import com.galririo.threesixty.seoshop.customer.SeoOrderDetailsReq;
import com.galririo.threesixty.seoshop.restimp.CreateWebhook;
import com.galririo.threesixty.seoshop.restimp.GetShopSettingsResponse;
import com.galririo.threesixty.seoshop.restimp.SeoShopGetProductReviewResponse;
import com.galririo.threesixty.seoshop.restimp.SeoShopGetRegionsResponse;
import com.galririo.threesixty.seoshop.restimp.SeoShopGetSingleReviewResponse;
import com.galririo.threesixty.seoshop.restimp.SeoShopSubmitProductReviewRequest;
import com.galririo360.server.components.ordermodule.ShipmentMethodOption;

import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.springframework.http.ResponseEntity;

public interface SeoShopApi {
    public int getProductCount(AuthSession apiAuth) throws SeoShopException;

    public BaseProduct getProductDetails(AuthSession apiAuth, int productId) throws SeoShopException;

    public List<Category> getCategories(AuthSession apiAuth) throws SeoShopException;

    public List<Category> getAllFlatCategories(AuthSession apiAuth) throws SeoShopException;

    public int getCatalogCount(AuthSession apiAuth) throws SeoShopException;

    /**
     * Java picks this overload over the single-product one by arity; the ints are limit then
     * offset, so getCatalog(auth, 50, 100) passes limit 50 and offset 100.
     */
    public List<Product> getCatalog(AuthSession apiAuth, int limit, int offset) throws SeoShopException;

    public Product getCatalog(AuthSession apiAuth, int productId) throws SeoShopException;

    /**
     * Returns an untyped Jackson tree instead of a mapped class, so callers navigate the
     * specification fields by name themselves.
     */
    public JsonNode getProductSpecifications(AuthSession apiAuth, int productId) throws SeoShopException;

    public Customer getCustomer(AuthSession apiAuth, String email) throws SeoShopException;

    /**
     * Takes the customer id as a String, while createCustomerToken and the customer meta-field
     * methods take it as an int, so callers convert between the two forms.
     */
    public Customer getCustomerById(AuthSession apiAuth, String id) throws SeoShopException;

    /**
     * Declares CustomerNotFoundException and CustomerLoginFailedException besides
     * SeoShopException, so callers can tell an unknown customer from a failed login with separate
     * catch clauses.
     */
    public Customer customerLogin(AuthSession apiKey, String email, String password) throws CustomerNotFoundException, CustomerLoginFailedException, SeoShopException;

    public Customer customerSignup(AuthSession apiAuth, Customer customer) throws SeoShopException;

    public Customer customerUpdate(AuthSession apiAuth, Customer customer) throws SeoShopException;

    /**
     * The returned Checkout is then passed on, or addressed by int checkoutId, in the product,
     * shipping, payment, discount, comment and validation calls, and submitOrder takes the
     * Checkout itself.
     */
    public Checkout createCheckout(AuthSession apiAuth, Checkout checkout) throws SeoShopException;

    public Checkout getCheckout(AuthSession apiAuth, int checkoutId) throws SeoShopException;

    public List<CheckoutProduct> getCheckoutProducts(AuthSession apiAuth, int checkoutId) throws SeoShopException;

    /**
     * The overload further down takes the same arguments plus a customOptions map keyed by
     * Integer.
     */
    @Deprecated
    public CheckoutProduct addCheckoutProduct(AuthSession apiAuth, int checkoutId, int attributeCount, int productId) throws SeoShopException;

    public CheckoutProduct overwriteCheckoutProductPrice(AuthSession apiAuth, int checkoutId, int productId, double price, double specialPrice) throws SeoShopException;

    public Quote getQuote(AuthSession apiAuth, int quoteId) throws SeoShopException;

    /**
     * Opens a quote from an email, country code and shop id; addQuoteProduct, getQuoteProducts,
     * getQuoteShippingMethods and getQuoteProductCount then address it by int quoteId.
     */
    public Quote createQuote(AuthSession apiAuth, String email, String countryCode, int shopId) throws SeoShopException;

    public QuoteProduct addQuoteProduct(AuthSession apiAuth, int quoteId, int productId, int qty, int variationId) throws SeoShopException;

    public List<Variant> getProductVariants(AuthSession apiAuth, int productId, int limit, int offset) throws SeoShopException;

    public List<QuoteShippingMethod> getQuoteShippingMethods(AuthSession apiAuth, int quoteId) throws SeoShopException;

    public List<QuoteProduct> getQuoteProducts(AuthSession apiAuth, int quoteId) throws SeoShopException;

    public ShopCompany getShopCompany(AuthSession apiAuth) throws SeoShopException;

    /**
     * Needs the whole Checkout plus an orderVariant string, whereas getCheckoutShipmentMethods
     * needs only the checkout id.
     */
    public Collection<AvailablePaymentMethod> getCheckoutPaymentMethods(AuthSession apiAuth, Checkout checkout, String orderVariant) throws SeoShopException;

    public Collection<AvailableShipmentMethod> getCheckoutShipmentMethods(AuthSession apiAuth, int checkoutId) throws SeoShopException;

    public Checkout updateCheckout(AuthSession apiAuth, Checkout checkout) throws SeoShopException;

    public Checkout updateCheckoutShippingMethod(AuthSession apiAuth, String methodCode, ShipmentMethodOption shipmentData, int checkoutId) throws SeoShopException;

    /**
     * additionalData is a Hashtable, which throws NullPointerException on a null key or value, so
     * every entry put into it must be non-null.
     */
    public Checkout updateCheckoutPaymentMethod(AuthSession apiAuth, String methodCode, String stripeToken, Hashtable<String, String> additionalData,
                                                int checkoutId) throws SeoShopException;

    /**
     * Same as the overload above, with a trailing orderId string.
     */
    public Checkout updateCheckoutPaymentMethod(AuthSession apiAuth, String methodCode, String stripeToken, Hashtable<String, String> additionalData,
                                                int checkoutId, String orderId) throws SeoShopException;

    public List<String> validateCheckout(AuthSession apiAuth, int checkoutId) throws SeoShopException;

    public OrderResponse submitOrder(AuthSession apiAuth, Checkout checkout) throws SeoShopException;

    public ShopWebsite getShopWebsite(AuthSession apiAuth) throws SeoShopException;

    public List<Textpage> getTextPages(AuthSession apiAuth) throws SeoShopException;

    /**
     * Products, orders and reviews each have an activate and a deactivate method taking
     * callbackUrl and type; activation returns the Webhook and deactivation returns nothing.
     * createWebhook and deleteWebhook instead work with a CreateWebhook request and an int webhook
     * id.
     */
    public Webhook activateProductsWebhook(AuthSession apiAuth, String callbackUrl, String type) throws SeoShopException;

    public Webhook activateOrdersWebhook(AuthSession apiAuth, String callbackUrl, String type) throws SeoShopException;

    public void deactivateProductsWebhook(AuthSession apiAuth, String callbackUrl, String type) throws SeoShopException;

    public void deactivateOrdersWebhook(AuthSession apiAuth, String callbackUrl, String type) throws SeoShopException;

    public List<Country> getCountries(AuthSession apiAuth) throws SeoShopException;


    /**
     * Takes the discount code before checkoutId, the reverse of setDiscountCode, though both take
     * the same two values and return the Checkout.
     */
    public Checkout updateCheckoutDiscountCode(AuthSession apiAuth, String discountCode, int checkoutId) throws SeoShopException;

    public Shop getShop(AuthSession apiAuth) throws SeoShopException;

    /**
     * One of three getOrders overloads told apart by the second argument: an int page, a
     * SeoOrderDetailsReq or a String orderType. A bare null there does not compile, because it
     * fits both reference overloads.
     */
    public List<Order> getOrders(AuthSession apiAuth, int page) throws SeoShopException;

    public List<Order> getOrders(AuthSession apiAuth, SeoOrderDetailsReq req) throws SeoShopException;

    public OrderDetails getOrderDetails(AuthSession apiAuth, int orderId) throws SeoShopException;

    public List<Order> getOrders(AuthSession apiAuth, String orderType) throws SeoShopException;

    public Customer updateCustomer(AuthSession apiAuth, Customer customer) throws SeoShopException;

    public void clearCheckout(AuthSession apiAuth, int checkoutId) throws SeoShopException;

    public Checkout setDiscountCode(AuthSession apiAuth, int checkoutId, String discountCode) throws SeoShopException;

    public List<Webhook> getWebhooks(AuthSession apiAuth) throws SeoShopException;

    public List<Filter> getAllFilters(AuthSession apiAuth) throws SeoShopException;

    public int getVariantCount(AuthSession apiAuth) throws SeoShopException;

    /**
     * Paged by limit and page, unlike getCatalog and getAllBrands, whose second int is an offset.
     */
    public List<Variant> getVariants(AuthSession apiAuth, int limit, int page) throws SeoShopException;

    public Variant getSingleVariant(AuthSession apiAuth, int variantId) throws SeoShopException;

    public List<ShopDiscount> getShopDiscounts(AuthSession apiAuth) throws SeoShopException;

    public ShopDiscount createShopDiscount(AuthSession apiAuth, ShopDiscount discount) throws SeoShopException;

    public void deleteShopDiscount(AuthSession apiAuth, String id) throws SeoShopException;

    /**
     * limit comes before offset, and getBrandsCount gives the total to page against.
     */
    public List<Brand> getAllBrands(AuthSession apiAuth, int limit, int offset) throws SeoShopException;

    public int getBrandsCount(AuthSession apiAuth) throws SeoShopException;

    public List<Language> getAllLanguages(AuthSession apiAuth) throws SeoShopException;

    public Checkout updateCheckoutComment(AuthSession apiAuth, int checkoutId, String comment, boolean notify, boolean deliverySchedule) throws SeoShopException;

    public List<DiscountRule> getDiscountRules(AuthSession apiAuth) throws SeoShopException;

    /**
     * Returns the discount rules as a single String rather than as the DiscountRule objects that
     * getDiscountRules gives.
     */
    public String getDiscountRulesRawData(AuthSession apiAuth) throws SeoShopException;

    public Customer resetCustomerPassword(AuthSession apiAuth, String customerId) throws SeoShopException;

    public CustomerToken createCustomerToken(AuthSession apiAuth, int customerId, int shopId, String customerEmail) throws SeoShopException;

    /**
     * Adds one meta field to an order and returns it; getOrderMetaFields returns a single
     * OrderMetaField, not a list, and deletion needs both the order id and the metaFieldId.
     */
    public OrderMetaField addOrderMetaFields(AuthSession apiAuth, int orderId, OrderMetaField metaField) throws SeoShopException;

    public OrderMetaField getOrderMetaFields(AuthSession apiAuth, int orderId) throws SeoShopException;

    public void deleteOrderMetaFields(AuthSession apiAuth, int orderId, int metaFieldId) throws SeoShopException;

    public CustomerMetaField getCustomerMetaFields(AuthSession apiAuth, int customerId) throws SeoShopException;

    public CustomerMetaField addCustomerMetaFields(AuthSession apiAuth, int customerId, CustomerMetaField metaField) throws SeoShopException;

    public void deleteCustomerMetaFields(AuthSession apiAuth, int customerId, int metaFieldId) throws SeoShopException;

    /**
     * Extends the deprecated addCheckoutProduct with customOptions, a map from Integer keys to
     * arbitrary Object values.
     */
    CheckoutProduct addCheckoutProduct(AuthSession apiAuth, int checkoutId, int attributeCount, int productId, Map<Integer, Object> customOptions) throws SeoShopException;

    List<String> getProductRelated(AuthSession apiAuth, Integer productId) throws Exception;

    List<GroupsCustomer> getGroupsCustomer(AuthSession apiAuth, int page, int currentPage) throws SeoShopException;

    int getGroupsCustomerCount(AuthSession apiAuth) throws SeoShopException;

    /**
     * Returns an Integer, while updateShopScript and retrieveScriptById take an Integer id and
     * return a ShopScripResponse, and deleteShopScript returns the Spring ResponseEntity, which
     * gives callers the HTTP status and String body.
     */
    Integer createShopScript(AuthSession apiAuth, String name, String src) throws Exception;

    ShopScripResponse updateShopScript(AuthSession apiAuth, Integer id, String name, String src) throws Exception;

    ResponseEntity<String> deleteShopScript(AuthSession apiAuth, Integer id) throws Exception;

    ShopScripResponse retrieveScriptById(AuthSession apiAuth, Integer id) throws Exception;

    List<CategoriesProduct> getCategoriesProduct(AuthSession apiAuth,int categoryId,int page) throws SeoShopException;

    List<CategoriesProduct> getCategoriesProduct(AuthSession apiAuth,int categoryId) throws SeoShopException;
    
    public int getCategoriesProductCount(AuthSession apiAuth) throws SeoShopException;

    String submitSeoShopProductReview(AuthSession apiAuth, SeoShopSubmitProductReviewRequest request) throws SeoShopException;

    ShopSettings getShopSettingsInformation(AuthSession apiAuth, String shopId) throws Exception;

    /**
     * Takes only a language string and no AuthSession, and returns a map keyed by Integer.
     */
    Map<Integer, Object> getNewestProductIds(String currentLanguage) throws Exception;

    SeoShopGetProductReviewResponse getVisibleProductReviews(AuthSession apiAuth, int productId) throws Exception;

    Webhook activateReviewsWebhook(AuthSession apiAuth, String callbackUrl, String type) throws SeoShopException;

    void deactivateReviewsWebhook(AuthSession apiAuth, String callbackUrl, String type) throws SeoShopException;

    Order updateOrderStatus(AuthSession apiAuth, Order order) throws SeoShopException;

    /**
     * The only method here that takes an id string before the AuthSession.
     */
    ExternalService registerPaymentMethods(String id, AuthSession apiAuth, String value) throws Exception;

    ExternalServiceResponse getExternalPaymentMethods(AuthSession apiAuth) throws Exception;

    /**
     * Java picks between these overloads by arity: the single int is a product id, while the
     * three-argument overload below takes offset before limit, the reverse of getCatalog, so
     * getAllProductReviews(s, 0, 20) passes offset 0 and limit 20.
     */
    SeoShopGetProductReviewResponse getAllProductReviews(AuthSession session, int productId) throws Exception;

    int getCountReviews(AuthSession session) throws Exception;

    SeoShopGetProductReviewResponse getAllProductReviews(AuthSession session, int offset, int limit) throws Exception;

    SeoShopGetSingleReviewResponse getSingleProductReview(AuthSession session, int reviewId) throws Exception;

    int getQuoteProductCount(AuthSession session, int quoteId) throws SeoShopException;

    void deleteProductFromCheckout(AuthSession session, int checkoutId,
                                   int quoteProductId) throws SeoShopException;

    QuoteProduct updateQuantityOfQuoteProduct(AuthSession session, int quoteId, int quoteProductId, int count) throws SeoShopException;

    /**
     * Sets the quantity by checkout and product id, while updateQuantityOfQuoteProduct needs the
     * quote id and a quoteProductId.
     */
    CheckoutProduct updateQuantityOfCheckout(AuthSession session, int checkoutId, int productId, int count) throws SeoShopException;

    String getHtmlFromUrl(String value) throws Exception;

    void deleteWebhook(AuthSession apiAuth, int webhookId) throws SeoShopException;

    Webhook createWebhook(AuthSession apiAuth, CreateWebhook createWebhook) throws SeoShopException;

    Checkout reapplyCheckoutShippingMethod(AuthSession apiAuth, Checkout checkout) throws SeoShopException;

    SeoShopGetRegionsResponse getRegionList(AuthSession apiAuth, String optional, String region) throws SeoShopException;

    /**
     * Takes an extra url string that updateSendingInvoiceMail does not; both return InvoiceData.
     */
    InvoiceData updateInvoiceStatus(AuthSession apiAuth, Invoice invoice, String url) throws SeoShopException;

    /**
     * Looks settings up by url and returns GetShopSettingsResponse, while
     * getShopSettingsInformation takes a shopId and returns ShopSettings.
     */
    GetShopSettingsResponse getShopSettings(AuthSession apiAuth, String url) throws Exception;

    InvoiceData updateSendingInvoiceMail(AuthSession apiAuth, Invoice invoice) throws Exception;
}
