/*
 * Declares the calls the integration layer makes against a Magento store over REST: session and
 * token setup, catalog and category reads, customer accounts and addresses, cart and checkout,
 * wish lists, orders, reviews, plugin and banner settings, webhooks and PWA settings. The only way
 * this interface produces a SessionData is initSessionID, and most other methods take a
 * SessionData as their first argument. Failures are declared as RestException, but the wish-list,
 * webhook, order-status and related-product calls declare plain Exception instead. Several
 * operations exist in more than one generation: deprecated overloads that take fields one by one,
 * and V2, V3 or V4 forms that take request objects.
 */
package com.galririo.threesixty.integration.magentorest;

import com.galririo.threesixty.integration.magentorest.model.Address;
import com.galririo.threesixty.integration.magentorest.model.Cart;
import com.galririo.threesixty.integration.magentorest.model.Category;
import com.galririo.threesixty.integration.magentorest.model.CmsPage;
import com.galririo.threesixty.integration.magentorest.model.Country;
import com.galririo.threesixty.integration.magentorest.model.CustomerAddress;
import com.galririo.threesixty.integration.magentorest.model.CustomerGroup;
import com.galririo.threesixty.integration.magentorest.model.CustomerProfile;
import com.galririo.threesixty.integration.magentorest.model.MagentoCategory;
import com.galririo.threesixty.integration.magentorest.model.MagentoSocialLoginInfos;
import com.galririo.threesixty.integration.magentorest.model.Order;
import com.galririo.threesixty.integration.magentorest.model.OrderStatusList;
import com.galririo.threesixty.integration.magentorest.model.Region;
import com.galririo.threesixty.integration.magentorest.model.Store;
import com.galririo.threesixty.integration.magentorest.model.UpdatePaymentInfo;
import com.galririo.threesixty.integration.magentorest.model.WishItem;
import com.galririo.threesixty.integration.magentorest.model.account.AccountOrder;
import com.galririo.threesixty.integration.magentorest.model.account.AccountOrderDetails;
import com.galririo.threesixty.integration.magentorest.model.cart.CouponRequest;
import com.galririo.threesixty.integration.magentorest.model.cart.ProductRequest;
import com.galririo.threesixty.integration.magentorest.model.cart.coupon.MobileCoupon;
import com.galririo.threesixty.integration.magentorest.model.catalog.GetProductDetailsRepsonse;
import com.galririo.threesixty.integration.magentorest.model.catalog.GetProductDetailsRequest;
import com.galririo.threesixty.integration.magentorest.model.catalog.GetProductListingRequest;
import com.galririo.threesixty.integration.magentorest.model.catalog.GetProductListingResponse;
import com.galririo.threesixty.integration.magentorest.model.catalog.GetProductListingV3Request;
import com.galririo.threesixty.integration.magentorest.model.catalog.GetProductListingV3Response;
import com.galririo.threesixty.integration.magentorest.model.catalog.GetProductReviewsResponse;
import com.galririo.threesixty.integration.magentorest.model.catalog.MagentoUniversalLinkRequest;
import com.galririo.threesixty.integration.magentorest.model.catalog.MagentoUniversalLinkResponse;
import com.galririo.threesixty.integration.magentorest.model.catalog.ProductReviewConfigResponse;
import com.galririo.threesixty.integration.magentorest.model.catalog.SearchProductBarcodeListingRequest;
import com.galririo.threesixty.integration.magentorest.model.catalog.SearchProductListingRequest;
import com.galririo.threesixty.integration.magentorest.model.catalog.SubmitProductReviewRequest;
import com.galririo.threesixty.integration.magentorest.webhook.Webhook;
import com.galririo.threesixty.integration.magentorest.webhook.WebhookList;
import com.galririo.threesixty.mobileapi.domain.magentosettings.MagentoPwaEndPoint;
import com.galririo.threesixty.mobileapi.domain.magentosettings.MagentoPwaMode;
import com.galririo.threesixty.mobileapi.domain.magentosettings.MagentoPwaSettings;
import com.galririo.threesixty.mobileapi.domain.social.NativeSocialLoginRequest;
import com.galririo.threesixty.mobileapi.ecomm.domain.product.ProductsPriceResponse;
import com.galririo360.server.components.usermodule.ExtraField;

import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.springframework.util.MultiValueMap;

public interface MagentoRestful {

    /**
     * Unlike initSessionID, this takes an existing SessionData and returns nothing, so the caller
     * keeps and passes on the same object.
     */
    public void getFrontEndSession(String url, SessionData sessionData) throws RestException;

    /**
     * Produces the SessionData that most methods below require, from a base URL, a consumer key
     * and secret pair and a localization ID.
     */
    public SessionData initSessionID(String url, String testConsumerKey, String testConsumerSecret, int localizationID) throws RestException;

    /**
     * Takes admin credentials and an explicit timeout. refreshToken takes the same URL plus an
     * earlier token in place of credentials, and returns the same response type.
     */
    public GetTokenResponse getToken(String url, String testAdminName, String testAdminPwd, int timeOut) throws RestException;

    public GetTokenResponse refreshToken(String url, String token) throws RestException;

    /**
     * The four listing calls extend one another's parameters. Each has paging and a timeout; the
     * sorted form adds a sort field and direction, and the filtered form adds a Hashtable of
     * String filter criteria. searchProductList drops categoryID and adds keywords.
     */
    public GetProductResponse getProductList(SessionData sessionData, int categoryID, int pageNumber, int pageCount,
                                             int timeOut) throws RestException;

    public GetProductResponse getSortedProductList(SessionData sessionData, int categoryID, int pageNumber, int pageCount, int timeOut,
                                                   String sortCriteria, boolean ascending) throws RestException;

    public GetProductResponse getFilteredProductList(SessionData sessionData, int categoryID, int pageNumber, int pageCount, int timeOut,
                                                     String sortCriteria, boolean ascending, Hashtable<String, String> filterCriteria) throws RestException;

    public GetProductResponse searchProductList(SessionData sessionData, int pageNumber, int pageCount, int timeOut,
                                                String keywords, String sortCriteria, boolean ascending, Hashtable<String, String> filterCriteria) throws RestException;

    public GetMagentoInfoResponse getMagentoInfo(SessionData sessionData) throws RestException;

    public GetVersionResponse getVersion(SessionData sessionData) throws RestException;

    public Collection<Store> getStores(SessionData sessionData) throws RestException;

    /**
     * getConfig and getSocialLoginConfig take a localizationID alongside the session, as
     * initSessionID does.
     */
    public GetConfigResponse getConfig(SessionData sessionData, int localizationID) throws RestException;

    public GetSocialLoginConfigsResponse getSocialLoginConfig(SessionData sessionData, int localizationID) throws RestException;

    public void setSessionStore(SessionData sessionData, int storeId) throws RestException;

    public List<CmsPage> getCmsPages(SessionData sessionData) throws RestException;

    /**
     * Both category reads take a maxLevel. getCategoryTree also takes a root category ID and
     * returns a single Category rather than a list.
     */
    public List<Category> getMainCategories(SessionData sessionData, int maxLevel) throws RestException;

    public Category getCategoryTree(SessionData sessionData, int rootCategoryId, int maxLevel) throws RestException;

    public List<Country> getCountryList(SessionData sessionData) throws RestException;

    public List<Region> getCountryRegions(SessionData sessionData, String countryCode) throws RestException;

    public CustomerProfile customerLogin(SessionData sessionData, String email, String password) throws RestException;

    /**
     * Deprecated: passes the customer fields one by one, including a separate confirmPassword. The
     * overload below carries them as a list of ExtraField plus an Address.
     */
    @Deprecated
    public CustomerProfile registerNewCustomer(SessionData sessionData, String firstName, String lastName, String email, String password,
                                               String confirmPassword) throws RestException;

    public CustomerProfile registerNewCustomer(SessionData sessionData
            , List<ExtraField> extraFields, Address address) throws RestException;


    /**
     * Deprecated like the overload above, with an Address appended. The non-deprecated
     * registerNewCustomer already accepts an Address.
     */
    @Deprecated
    public CustomerProfile registerNewCustomerWithAddress(SessionData sessionData, String firstName,
                                                          String lastName, String email, String password, String confirmPassword, Address magentoCustomerAddress) throws RestException;

    /**
     * Deprecated update that takes current, new and confirm passwords as separate strings. The
     * overload below replaces all of them with a list of ExtraField.
     */
    @Deprecated
    public CustomerProfile updateCustomer(SessionData sessionData, String firstName, String lastName, String email, String currentPassword, String newPassword, String confirmPassword)
            throws RestException;

    public CustomerProfile updateCustomer(SessionData sessionData
            , List<ExtraField> extraFields)
            throws RestException;

    public CustomerProfile getCustomerProfile(SessionData sessionData) throws RestException;

    /**
     * Takes the same email and password as customerLogin, plus a localizationID, and returns a
     * CustomerProfile.
     */
    public CustomerProfile loginAndGetCustomerProfile(SessionData sessionData, int localizationID, String email, String password)
            throws RestException;

    public CustomerAddress createCustomerAddress(SessionData sessionData, CustomerAddress customerAddress) throws RestException;

    /**
     * Reports its outcome only as a boolean, while create and update return the resulting
     * CustomerAddress.
     */
    public boolean deleteCustomerAddress(SessionData sessionData, int addressId) throws RestException;

    public CustomerAddress updateCustomerAddress(SessionData sessionData, CustomerAddress customerAddress) throws RestException;

    public List<Order> getOrderList(SessionData sessionData) throws RestException;

    public Order getOrderDetails(SessionData sessionData, String orderID) throws RestException;

    /**
     * Names RestException by its full package. It is the same class as the simple name used
     * everywhere else in this package.
     */
    public Cart addCartSimpleProduct(SessionData sessionData, int productID, float quantity, Hashtable<String, String> customOptions) throws com.galririo.threesixty.integration.magentorest.RestException;

    /**
     * Takes a payment method type, a locale code, a Hashtable of credit card fields and a
     * webPayment flag, and returns a CartResponse rather than a Cart.
     */
    public CartResponse getCollectTotals(SessionData sessionData, String paymentMethodType, String localeCode, Hashtable<String, String> creditCardInfo, boolean webPayment) throws RestException;

    public CartResponse updateShippingMethod(SessionData sessionData, String countryId) throws RestException;

    public CartResponse updatePaymentMethod(SessionData sessionData, String paymentMethod, UpdatePaymentInfo paymentResponse,
                                            Hashtable<String, String> credCardInfo) throws RestException;

    /**
     * The second overload adds two int arguments, id and shippingId, to the same address update.
     */
    public CartResponse updateCartAddresses(SessionData sessionData, String paymentMethodType, Address billingAddress, Address shippingAddress, boolean webPayment) throws RestException;

    public CartResponse updateCartAddresses(SessionData sessionData, String paymentMethodType, Address billingAddress, Address shippingAddress, boolean webPayment, int id, int shippingId) throws RestException;

    /**
     * sendBilling is an int rather than a boolean, and totalAmount is a double.
     */
    public SubmitOrderResponse submitOrder(SessionData sessionData, int sendBilling, double totalAmount) throws RestException;

    public Cart resetCart(SessionData sessionData) throws RestException;

    public Cart getCartInfo(SessionData sessionData) throws RestException;

    public CartResponse getCartResponse(SessionData sessionData, String cartId) throws RestException;

    public Cart addCartCoupon(SessionData sessionData, String discountCode) throws RestException;

    public MobileCoupon createMobileCoupon(SessionData sessionData, String code, String name, String type, String amount) throws RestException;

    public Cart removeCartCoupon(SessionData sessionData, String discountCode) throws RestException;

    /**
     * Takes an Integer-to-Integer Hashtable of attribute choices next to String custom options.
     * The V2 form below folds all of this into one ProductRequest.
     */
    public Cart addCartConfigurableProduct(SessionData sessionData, int productID, float quantity, Hashtable<Integer, Integer> attrChoiceJusIDs, Hashtable<String, String> customOptions) throws RestException;

    public Cart addCartConfigurableProductV2(SessionData sessionData, ProductRequest productRequest) throws RestException;


    /**
     * Bundle options and their quantities arrive as MultiValueMap, so one key can hold several
     * values.
     */
    public Cart addCartBundleProduct(SessionData sessionData, int productID, float quantity, MultiValueMap<String, String> multiOptions, MultiValueMap<String, String> selectedQuantity) throws RestException;

    /**
     * Takes product IDs mapped to float quantities and returns nothing, while the single-product
     * add calls return the Cart.
     */
    public void addCartMultipleSimpleProducts(SessionData sessionData, Hashtable<Integer, Float> cartItems) throws RestException;

    public Cart addCartGroupedProducts(SessionData sessionData, int productId, Hashtable<Integer, Float> groupedProductData) throws RestException;

    public void customerLogout(SessionData sessionData) throws RestException;

    /**
     * The second overload adds an int isEuroMobi argument to the same order ID lookup.
     */
    public String getPaymentUrl(SessionData sessionData, String orderID) throws RestException;

    public String getPaymentUrl(SessionData sessionData, String orderID, int isEuroMobi) throws RestException;

    /**
     * The wish-list calls from here on declare plain Exception, so callers must catch the broader
     * type. This listing is paged by pageNumber and itemsPerPage.
     */
    public List<WishItem> getWishList(SessionData sessionData, int pageNumber, int itemsPerPage) throws Exception;

    /**
     * Returns Object, so callers cast or inspect the result. Takes a String item ID plus the same
     * grouped, bundle, option and configurable maps that the add calls use.
     */
    public Object removeFromWishListV2(SessionData sessionData, final String itemID, final Hashtable<Integer, Float> groupedWishItems
            , final MultiValueMap<String, String> bundleWishItems, final MultiValueMap<String, String> bundleWishQuantities
            , final MultiValueMap<String, String> productWithOptions, final Hashtable<Integer, Integer> configProductItems)
            throws Exception;

    public WishItem addWishGroupedProduct(SessionData sessionData, final int productID, final double quantity, final Hashtable<Integer, Float> groupedWishItems) throws Exception;

    public WishItem addWishBundleProduct(SessionData sessionData, final int productID, final double quantity, final MultiValueMap<String, String> bundleWishItems
            , final MultiValueMap<String, String> bundleWishQuantities
            , final MultiValueMap<String, String> productWithOptions) throws Exception;

    public WishItem addWishConfigurableProduct(SessionData sessionData, final int productID, final double quantity, final Hashtable<Integer, Integer> choiceJusIDs ,
                                               final MultiValueMap<String, String> productOptions) throws Exception;

    public WishItem addWishSimpleProduct(SessionData sessionData, final int productID, final double quantity,
                                         final MultiValueMap<String, String> productOptions) throws Exception;

    /**
     * Takes an int item ID, while removeFromWishListV2 and the update calls identify the item by a
     * String ID.
     */
    public Object removeFromWishList(SessionData sessionData, final int wishItemID) throws Exception;

    /**
     * Both maps are keyed by String: one holds comments and the other holds Double values.
     */
    public Object updateWishList(SessionData sessionData, final Map<String, String> wishItemComments, final Map<String, Double> selectedWishItems) throws Exception;


    /**
     * Both bulk wish-to-cart calls return Object. This one takes a String-to-Double map of
     * selected items, while allWishItemsToCart takes only the session.
     */
    public Object addWishItemsToCart(SessionData sessionData, final Map<String, Double> selectedItems) throws Exception;

    public Object allWishItemsToCart(SessionData sessionData) throws Exception;

    /**
     * Each update call mirrors the matching add call above, with the wish item's String ID placed
     * before the product ID.
     */
    public WishItem updateWishGroupedProduct(SessionData sessionData, final String wishItemID, final int productID, final double quantity,
                                             final Hashtable<Integer, Float> selectOptionQuantities) throws Exception;

    public WishItem updateWishBundleProduct(SessionData sessionData, final String wishItemID, final int productID, final double quantity,
                                            final MultiValueMap<String, String> arrayDataBundle, final MultiValueMap<String, String> qtyHashTable
            , final MultiValueMap<String, String> productWithOptions) throws Exception;

    public WishItem updateWishConfigurableProduct(SessionData sessionData, final String wishItemID, final int productID, final double quantity,
                                                  final Hashtable<Integer, Integer> choiceJusIDs) throws Exception;

    public WishItem updateWishSimpleProduct(SessionData sessionData, final String wishItemID, final int productID, final double quantity,
                                            final MultiValueMap<String, String> productOptions) throws Exception;

    public Object resetPassword(SessionData sessionData, final String customerEmail) throws Exception;

    /**
     * Get Product Listing V2
     *
     * @param request, GetProductListingRequest
     * @return GetProductListingResponse
     * @throws com.galririo.threesixty.integration.magentorest.RestException
     */
    public GetProductListingResponse getProductListV2(GetProductListingRequest request) throws RestException;

    /**
     * Shares the V2 request and response types. getProductListV3 further down uses its own V3
     * types and also takes a SessionData.
     */
    public GetProductListingResponse getProductListV4(GetProductListingRequest request) throws RestException;

    public GetProductDetailsRepsonse getProductDetail(GetProductDetailsRequest request) throws RestException;

    /**
     * Unlike getProductDetail, this takes the session and a ProductRequest instead of a
     * GetProductDetailsRequest.
     */
    public GetProductDetailsRepsonse reloadProductDetails(SessionData sessionData
            , ProductRequest productRequest) throws RestException;

    public GetProductDetailsRepsonse getProductDetailViaUrl(GetProductDetailsRequest request) throws RestException;

    public MagentoUniversalLinkResponse getUniversalLink(MagentoUniversalLinkRequest request) throws RestException;

    public GetProductListingResponse searchProductListV2(SearchProductListingRequest request) throws RestException;

    public GetProductListingResponse searchProductBarcodeListV2(SearchProductBarcodeListingRequest request) throws RestException;

    /**
     * Each V2 cart-add call takes a single ProductRequest in place of the separate ID, quantity
     * and option arguments of the earlier forms.
     */
    public Cart addCartSimpleProductV2(SessionData sessionData, ProductRequest productRequest) throws RestException;

    public Cart addCartBundleProductV2(SessionData sessionData, ProductRequest productRequest)
            throws RestException;

    /**
     * Paged by pageNum alone; no page size is passed.
     */
    public List<CustomerProfile> getListCustomerProfiles(SessionData sessionData
            , final int pageNum) throws RestException;

    public List<CustomerGroup> getListCustomerGroups(SessionData sessionData) throws RestException;

    /**
     * The V2 update calls take the cart item's int ID next to the ProductRequest.
     */
    public Cart updateCartSimpleProductV2(SessionData sessionData
            , final int cartItemID, ProductRequest productRequest) throws RestException;

    public Cart updateCartConfigurableProductV2(SessionData sessionData, int cartItemID
            , ProductRequest productRequest) throws RestException;

    public Cart updateCartBundleProductV2(SessionData sessionData, int cartItemID
            , ProductRequest productRequest) throws RestException;

    public Cart addCartGroupedProductsV2(SessionData sessionData, ProductRequest productRequest)
            throws RestException;

    /**
     * Takes no separate item ID, so the ProductRequest is the only place the item can be named.
     * The call returns a CartResponse.
     */
    public CartResponse deleteCartItem(SessionData sessionData
            , final ProductRequest productRequest) throws  RestException;

    public CartResponse updateItemQtyInCart(SessionData sessionData,
                                             final ProductRequest productRequest) throws RestException;

    /**
     * The V2 coupon calls return CartResponse and take a CouponRequest. addCartCoupon and
     * removeCartCoupon take a plain code and return Cart.
     */
    public CartResponse removeCartCouponV2(SessionData sessionData
            , CouponRequest couponRequest) throws RestException;

    public CartResponse addCartCouponV2(SessionData sessionData
            , CouponRequest couponRequest ) throws RestException;

    public List<String> getSearchTerms(SessionData sessionData
            , String searchKeyword) throws RestException;

    /**
     * Paged by pageNumber and pageSize, and returns AccountOrder rather than the Order type of
     * getOrderList.
     */
    public List<AccountOrder> getOrderListV2(SessionData sessionData, int pageNumber, int pageSize)
            throws RestException;

    public AccountOrderDetails getOrderDetailsV2(SessionData sessionData, String orderId)
            throws RestException;

    /**
     * productId is a String here but an int in getProductReviews.
     */
    public ProductReviewConfigResponse getProductReviewConfig(SessionData sessionData, String productId) throws RestException;

    public String submitProductReview(SessionData sessionData, SubmitProductReviewRequest submitProductReviewRequest) throws RestException;

    public GetProductReviewsResponse getProductReviews(SessionData sessionData, int productId) throws RestException;

    /**
     * Filters by a list of integer order status values and a start Date, then pages the result
     * with page and pageSize.
     */
    GetOrderDetailsResponse getOrders(SessionData sessionData, List<Integer> orderStatus, Date fromDate, int page, int pageSize) throws RestException;

    /**
     * The plugin and banner settings calls from here on are all keyed by an int storeId.
     */
    GetMagentoPluginSettingsResponse getMagentoSettings(SessionData sessionData, int storeId) throws RestException;

    GetMagentoPluginCatalogAttributeResponse getMagentoCatalogAttributes(SessionData sessionData, int storeId) throws RestException;

    GetMagentoPluginShippingAndPaymentMethodsResponse getMagentoShippingAndPaymentMethods(SessionData sessionData, int storeId) throws RestException;

    /**
     * These two overloads differ only in request type, V1 or V2. Java picks one by the argument's
     * static type, so a null argument without a cast is ambiguous.
     */
    SaveMagentoSettingResponse saveMagentoSettings(SessionData sessionData, int storeId, SaveMagentoSettingRequest saveMagentoSettingRequest) throws RestException;

    SaveMagentoSettingResponse saveMagentoSettings(SessionData sessionData, int storeId, SaveMagentoSettingRequestV2 saveMagentoSettingRequest) throws RestException;

    GetSmartAppBannerSettingsResponse getSmartAppBannerSettings(SessionData sessionData, int storeId) throws RestException;

    SaveSmartAppBannerSettingResponse saveSmartAppBannerSettings(SessionData sessionData, int storeId, SaveSmartAppBannerSettingRequest saveSmartAppBannerSettingRequest) throws RestException;

    /**
     * The related, cross-sell and up-sell lookups take the same storeId and productId, return a
     * product listing and declare plain Exception.
     */
    GetProductListingResponse getRelatedProducts(SessionData sessionData, int storeId, int productId) throws Exception;

    GetProductListingResponse getCrossSellProducts(SessionData sessionData, int storeId, int productId) throws Exception;

    GetProductListingResponse getUpSellProducts(SessionData sessionData, int storeId, int productId) throws Exception;

    GetMagentoStorePluginSettingsResponse getMagentoStoreSettings(SessionData sessionData, int storeId) throws RestException;

    /**
     * Sends a SaveMagentoSettingForStoreRequest, which carries banner, mobile schema, Braintree
     * and catalog settings together in one body.
     */
    SaveMagentoSettingResponse saveMagentoSettingsForStore(SessionData sessionData, int storeId, SaveMagentoSettingForStoreRequest saveMagentoSettingRequest) throws RestException;

    UpdateOrderResponse updateOrderStatus(SessionData sessionData, UpdateOrderRequest updateOrderRequest) throws RestException;

    boolean setShippingCountry(SessionData sessionData, String shippingCountryCode) throws RestException;

    /**
     * Registration takes a whole Webhook, while unregistering takes only its String ID.
     */
    BaseResponse registerWebhook(SessionData sessionData, Webhook webhook) throws Exception;

    BaseResponse unregisterWebhook(SessionData sessionData, String webhookId) throws Exception;

    WebhookList getWebhooks(SessionData sessionData) throws Exception;

    OrderStatusList getOrderStatuses(SessionData sessionData) throws Exception;

    BaseResponse testConnectionTimeout(SessionData sessionData) throws RestException;

    /**
     * The PWA URL, mode and settings each have a get and save pair, and each save returns the same
     * type as its get.
     */
    MagentoPwaEndPoint getMagentoPWAUrl(SessionData sessionData, int storeId) throws RestException;

    MagentoPwaEndPoint saveMagentoPWAUrl(SessionData sessionData, int storeId, String pwaUrl) throws RestException;

    MagentoPwaMode getMagentoPWAMode(SessionData sessionData, int storeId) throws RestException;

    MagentoPwaMode saveMagentoPWAMode(SessionData sessionData, int storeId, String mode) throws RestException;

    MagentoPwaSettings getMagentoPWASettings(SessionData sessionData, int storeId) throws RestException;

    MagentoPwaSettings saveMagentoPWASettings(SessionData sessionData, int storeId, MagentoPwaSettings settings) throws RestException;

    /**
     * Declares plain Exception, while the WithNoThumbNail variant below declares RestException and
     * IOException.
     */
    List<MagentoCategory> getCategoryTreesV2(SessionData sessionData, int maxLevel, int storeId) throws Exception;

    GetProductListingV3Response getProductListV3(SessionData sessionData, GetProductListingV3Request request) throws RestException;

    /**
     * Takes no SessionData, only two URL strings. getMagentoSocialLoginInfo likewise works from a
     * baseUrl and a BaseRequest.
     */
    GetRedirectUrlResponse getRedirectUrl(String urlString, String baseUrl) throws RestException;

    List<MagentoCategory> getCategoryTreesV2WithNoThumbNail(SessionData sessionData, int maxLevel, int storeId) throws RestException, IOException;

    MagentoSocialLoginInfos getMagentoSocialLoginInfo(String baseUrl, BaseRequest request) throws RestException, IOException;

    GetCustomerResponse loginSocialNative(SessionData sessionData, NativeSocialLoginRequest nativeSocialLoginRequest) throws RestException;

    GetVendorsResponse getVendorInformation(SessionData sessionData) throws RestException;

    /**
     * The ForSubdued variants repeat the four wish-list add signatures with an extra enc_token
     * string. They declare RestException and IOException instead of plain Exception.
     */
    WishItem addWishGroupedProductForSubdued(SessionData sessionData, final int productID, final double quantity,
                                       final Hashtable<Integer, Float> groupedWishItems, String enc_token) throws RestException, IOException;

    WishItem addWishBundleProductForSubdued(SessionData sessionData, final int productID, final double quantity, final MultiValueMap<String, String> bundleWishItems
            , final MultiValueMap<String, String> bundleWishQuantities
            , final MultiValueMap<String, String> productWithOptions, String enc_token) throws RestException, IOException;

    WishItem addWishConfigurableProductForSubdued(SessionData sessionData, final int productID, final double quantity, final Hashtable<Integer, Integer> choiceJusIDs ,
                                               final MultiValueMap<String, String> productOptions, String enc_token) throws RestException, IOException;

    WishItem addWishSimpleProductForSubdued(SessionData sessionData, final int productID, final double quantity,
                                         final MultiValueMap<String, String> productOptions, String enc_token) throws RestException, IOException;

    /**
     * Product IDs are passed as one String rather than as a list.
     */
    ProductsPriceResponse getProductPrices(SessionData sessionData, String productIds) throws RestException;
}
