/*
 * Implements the parent API class's shop operations over a REST resource layout in which products,
 * customers, checkouts, orders, invoices, discounts and external services each map to a JSON
 * endpoint. Most public methods build a map of URI template variables or query values, and
 * sometimes a request body, then pass them to the private execute method. That method tries the
 * session's API keys in shuffled order until one is not rejected for authorization. Responses are
 * either parsed with a shared Jackson mapper into response wrappers, whose payload is then
 * returned, or returned as raw text to methods that parse the body themselves. Checkout methods
 * take the id of a checkout, such as the one returned by createCheckout, and use it as checkout_id
 * for every later update, product change, validation and order submission.
 */
package com.galririo.threesixty.seoshop.restimp;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galririo.threesixty.seoshop.AuthSession;
import com.galririo.threesixty.seoshop.AvailablePaymentMethod;
import com.galririo.threesixty.seoshop.AvailableShipmentMethod;
import com.galririo.threesixty.seoshop.BaseProduct;
import com.galririo.threesixty.seoshop.CategoriesProduct;
import com.galririo.threesixty.seoshop.Checkout;
import com.galririo.threesixty.seoshop.CheckoutProduct;
import com.galririo.threesixty.seoshop.Customer;
import com.galririo.threesixty.seoshop.CustomerLogin;
import com.galririo.threesixty.seoshop.CustomerLoginFailedException;
import com.galririo.threesixty.seoshop.CustomerMetaField;
import com.galririo.threesixty.seoshop.CustomerNotFoundException;
import com.galririo.threesixty.seoshop.CustomerToken;
import com.galririo.threesixty.seoshop.ExternalService;
import com.galririo.threesixty.seoshop.ExternalServiceRequest;
import com.galririo.threesixty.seoshop.ExternalServiceResponse;
import com.galririo.threesixty.seoshop.GroupsCustomer;
import com.galririo.threesixty.seoshop.Invoice;
import com.galririo.threesixty.seoshop.InvoiceData;
import com.galririo.threesixty.seoshop.NoAvailablePaymentMethodsException;
import com.galririo.threesixty.seoshop.NoAvailableShippingMethodsException;
import com.galririo.threesixty.seoshop.Order;
import com.galririo.threesixty.seoshop.OrderDetails;
import com.galririo.threesixty.seoshop.OrderMetaField;
import com.galririo.threesixty.seoshop.OrderResponse;
import com.galririo.threesixty.seoshop.PaymentMethod;
import com.galririo.threesixty.seoshop.PaymentService;
import com.galririo.threesixty.seoshop.Product;
import com.galririo.threesixty.seoshop.ProductRelations;
import com.galririo.threesixty.seoshop.Quote;
import com.galririo.threesixty.seoshop.Review;
import com.galririo.threesixty.seoshop.SeoShopException;
import com.galririo.threesixty.seoshop.ShipmentData;
import com.galririo.threesixty.seoshop.ShipmentMethod;
import com.galririo.threesixty.seoshop.ShippingMethod;
import com.galririo.threesixty.seoshop.ShippingMethodOption;
import com.galririo.threesixty.seoshop.ShopDiscount;
import com.galririo.threesixty.seoshop.Variant;
import com.galririo.threesixty.seoshop.customer.SeoOrderDetailsReq;
import com.galririo360.common.components.GalriRioHelper;
import com.galririo360.server.components.ordermodule.ShipmentMethodOption;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;

import static org.springframework.http.HttpMethod.DELETE;
import static org.springframework.http.HttpMethod.GET;
import static org.springframework.http.HttpMethod.POST;
import static org.springframework.http.HttpMethod.PUT;

public class SeoshopApiRestImpV2 extends SeoShopApiRestImp {

    private static final Logger logger = LoggerFactory.getLogger(SeoshopApiRestImpV2.class);
    /**
     * One mapper, with no configuration applied here, parses every typed response body and the raw
     * bodies that the checkout methods read themselves, so its default settings apply unless the
     * target classes say otherwise.
     */
    private static final ObjectMapper jsonParser = new ObjectMapper();

    /**
     * Fetches the reviews filtered by the product value and keeps only those flagged visible,
     * replacing the list inside the same response object; for example, three returned reviews with
     * one hidden leave two. A null review list is replaced by an empty one, so callers can iterate
     * the result without a null check.
     */
    @Override
    public SeoShopGetProductReviewResponse getVisibleProductReviews(AuthSession session, int productId) throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("product", productId);

        SeoShopGetProductReviewResponse res = execute(session, "/reviews.json", GET, params, SeoShopGetProductReviewResponse.class);
        List<Review> visibleReviews = new ArrayList<Review>();

        if (res.getReviews() != null)
            for (Review review : res.getReviews()) {
                if (review.getIsVisible())
                    visibleReviews.add(review);
            }
        res.setReviews(visibleReviews);
        return res;
    }

    @Override
    public String submitSeoShopProductReview(AuthSession session, SeoShopSubmitProductReviewRequest request) throws SeoShopException {
        // The response is read as text and discarded. The caller receives a fixed confirmation
        // message whenever the POST does not throw, so the returned text never reflects what the
        // server answered.
        execute(session, "/reviews.json", POST, request, new HashMap<String, Object>(), String.class);

        return "Your review has been accepted for moderation.";
    }

    /**
     * Pages through the variants of one product: limit sets the page size and page the page
     * number, and both are passed along with the product filter in the same parameter map.
     */
    @Override
    public List<Variant> getProductVariants(AuthSession session, int productId, int pageSize, int pageNo) throws SeoShopException {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("product", productId);
        params.put("limit", pageSize);
        params.put("page", pageNo);
        return execute(session, "/variants.json", GET, params, GetVariantsResponse.class).getVariants();
    }

    /**
     * Looks up the category links of a product by product_id and returns the wrapper's list
     * without filtering or copying it.
     */
    @Override
    public List<CategoriesProduct> getCategoriesProduct(AuthSession session,
                                                        int productId) throws SeoShopException {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("product_id", productId);
        return execute(session, "/categories/products.json", GET, params,
                GetCategoriesProductResponse.class).getCategoriesProducts();
    }

    /**
     * The product id fills the catalog_id template variable, so the catalog entry fetched here is
     * addressed by the product's id; getProductSpecifications reads the same endpoint as untyped
     * JSON.
     */
    @Override
    public Product getCatalog(AuthSession session, int productId) throws SeoShopException {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("catalog_id", productId);
        return execute(session, "/catalog/{catalog_id}.json", GET, params,
                CatalogByIdResponse.class).getProduct();
    }

    /**
     * Single-variant lookup addressed by the variant_id template variable; the response wrapper is
     * unwrapped to its variant.
     */
    @Override
    public Variant getSingleVariant(AuthSession session, int variantId) throws SeoShopException {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("variant_id", variantId);
        return execute(session, "/variants/{variant_id}.json", GET, params,
                GetSingleVariantResponse.class).getVariant();
    }

    @Override
    public BaseProduct getProductDetails(AuthSession session, int productId) throws SeoShopException {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("product_id", productId);
        return execute(session, "/products/{product_id}.json", GET, params,
                GetProductResponse.class).getProduct();
    }

    /**
     * Reads the catalog entry as a JSON tree instead of CatalogByIdResponse, so the specifications
     * subtree, found under product and then specifications, can be returned without a typed model.
     */
    @Override
    public JsonNode getProductSpecifications(AuthSession session, int productId) throws SeoShopException {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("catalog_id", productId);
        JsonNode jsonNodeRoot = execute(session, "/catalog/{catalog_id}.json", GET, params,
                JsonNode.class);

        return jsonNodeRoot.get("product").get("specifications");
    }

    /**
     * Returns the ids of related products as strings, taken from each relation's related product
     * resource, in the order the server lists the relations; a missing relation list yields an
     * empty list.
     */
    @Override
    public List<String> getProductRelated(AuthSession session,
                                          Integer productId) throws Exception {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("product_id", productId);
        List<ProductRelations> listRelation = execute(session,
                "/products/{product_id}/relations.json", GET, params,
                GetProductRelatedResponse.class).getProductRelations();

        List<String> listRelated = new ArrayList<String>();
        if (listRelation != null)
            for (ProductRelations p : listRelation) {
                listRelated.add(p.getRelatedProduct().getResource().getId()
                        .toString());
            }

        return listRelated;
    }

    /**
     * Customer login.
     */
    @Override
    public Customer customerLogin(AuthSession session,
                                  String email,
                                  String password) throws CustomerNotFoundException, CustomerLoginFailedException, SeoShopException {

        // The email lookup comes first because the login endpoint is addressed by customer id. An
        // unknown email ends here with CustomerNotFoundException before any password is sent.
        Customer customer = getCustomerByLoginName(session, email);

        CustomerLogin login = new CustomerLogin();
        login.setPassword(password);

        CustomerLoginReq req = new CustomerLoginReq();
        req.setCustomerLogin(login);

        Map<String, Object> uriVars = new HashMap<>();
        uriVars.put("customer_id", customer.getId());

        CustomerLoginReq response = execute(session, "/customers/{customer_id}/login.json", POST, req, uriVars,
                CustomerLoginReq.class);

        // The login response echoes the login object with a flag. A false flag becomes
        // CustomerLoginFailedException, and groups are fetched only after this check passes.
        if (!response.getCustomerLogin().isLoggedin()) {
            throw new CustomerLoginFailedException("Invalid username or password!");
        }

        // Groups come from a separate endpoint and are attached to the customer found by email, so
        // the returned object is the looked-up record, not the login response.
        customer.setCustomerGroups(getCustomerGroupsByCustomerId(session, customer.getId()));
        return customer;
    }

    /**
     * Fetches group memberships filtered by the customer value and copies them into a new list, so
     * a response without groups gives an empty, modifiable list rather than null.
     */
    private List<GroupsCustomer> getCustomerGroupsByCustomerId(AuthSession session, int customerId) throws SeoShopException {
        Map<String, Object> params = new HashMap<>();
        params.put("customer", customerId);

        GetGroupsCustomerResponse response = execute(session, "/groups/customers.json", GET, params,
                GetGroupsCustomerResponse.class);

        List<GroupsCustomer> groups = new ArrayList<GroupsCustomer>();
        if (response.getGroupsCustomers() != null)
            groups.addAll(response.getGroupsCustomers());
        return groups;
    }

    /**
     * Finds a customer by email. Login, getCustomer and the password reset all use it and rely on
     * it throwing CustomerNotFoundException instead of returning null.
     */
    private Customer getCustomerByLoginName(AuthSession session, String email) throws SeoShopException {

        Map<String, Object> params = new HashMap<>();
        params.put("email", email);

        List<Customer> customers = execute(session, "/customers.json", GET, params,
                GetCustomersResponse.class).getCustomers();

        if (customers == null || customers.isEmpty()) {
            throw new CustomerNotFoundException("Incorrect login username, no customer found.");
        }

        // When several customers share the email, the last one in the response list is used; with
        // a single match this is simply the only entry.
        return customers.get(customers.size() - 1);
    }

    /**
     * The id stays a String here and is placed into the customer_id template exactly as given.
     */
    @Override
    public Customer getCustomerById(AuthSession session, String customerId) throws SeoShopException {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("customer_id", customerId);
        return execute(session, "/customers/{customer_id}.json", GET, params,
                GetCustomerInfoResponse.class).getCustomer();
    }

    @Override
    public Customer getCustomer(AuthSession session, String email) throws SeoShopException {

        return getCustomerByLoginName(session, email);

    }

    /**
     * Posts the customer wrapped in a request object and reads the created customer from the same
     * wrapper type. No template variables are needed, hence the empty map.
     */
    @Override
    public Customer customerSignup(AuthSession session, Customer customer) throws SeoShopException {

        CustomerRequest req = new CustomerRequest();
        req.setCustomer(customer);

        Map<String, Object> uriVars = new HashMap<String, Object>();

        return execute(session, "/customers.json", POST, req, uriVars,
                CustomerRequest.class).getCustomer();
    }

    /**
     * Posts one metafield object to the customer addressed by customer_id and parses the reply as
     * a metafield object.
     */
    @Override
    public CustomerMetaField addCustomerMetaFields(AuthSession session, int customerId, CustomerMetaField metaFields) throws SeoShopException {

        Map<String, Object> uriVars = new HashMap<>();
        uriVars.put("customer_id", customerId);

        return execute(session, "/customers/{customer_id}/metafields.json", POST, metaFields, uriVars, CustomerMetaField.class);
    }

    /**
     * Uses the same endpoint as addCustomerMetaFields but with GET. The whole response is mapped
     * onto a single CustomerMetaField, so its shape must match that class.
     */
    @Override
    public CustomerMetaField getCustomerMetaFields(AuthSession session, int customerId) throws SeoShopException {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("customer_id", customerId);

        return execute(session, "/customers/{customer_id}/metafields.json", GET, params, CustomerMetaField.class);
    }

    /**
     * The customer's own id addresses the PUT, so the passed customer must already carry the id of
     * an existing record; updateCustomer delegates here.
     */
    @Override
    public Customer customerUpdate(AuthSession session, Customer customer) throws SeoShopException {

        CustomerRequest req = new CustomerRequest();
        req.setCustomer(customer);

        Map<String, Object> uriVars = new HashMap<String, Object>();
        uriVars.put("customer_id", customer.getId());

        return execute(session, "/customers/{customer_id}.json", PUT, req, uriVars,
                GetCustomerInfoResponse.class).getCustomer();
    }

    @Override
    public Customer updateCustomer(AuthSession seoShopAuthSession, Customer customer) throws SeoShopException {

        return customerUpdate(seoShopAuthSession, customer);
    }

    @Override
    public Customer resetCustomerPassword(AuthSession session, String email) throws SeoShopException {

        // The customer is looked up by email first, to obtain both the id for the PUT and the
        // current phone number.
        Customer customer = getCustomerByLoginName(session, email);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("customer_id", customer.getId());
        // The body is built from nested maps: a customer object with doNotifyPassword set to true
        // and the phone copied from the looked-up record. No password field is sent.
        Map<String, Object> resetPasswordReq = new HashMap<String, Object>();
        resetPasswordReq.put("doNotifyPassword", Boolean.TRUE);
        resetPasswordReq.put("phone", customer.getPhone());
        Map<String, Map<String, Object>> request = new HashMap<String, Map<String, Object>>();
        request.put("customer", resetPasswordReq);

        return execute(session, "/customers/{customer_id}.json", HttpMethod.PUT, request, params,
                GetCustomerInfoResponse.class).getCustomer();
    }

    /**
     * Requests a token for one customer, with expiresIn and the return url carried in the token
     * object; the created token is read back from the same request wrapper type.
     */
    @Override
    public CustomerToken createCustomerToken(AuthSession session, int customerId, int expiresIn, String url) throws
            SeoShopException {
        Map<String, Object> uriVars = new HashMap<String, Object>();
        uriVars.put("customer_id", customerId);

        CustomerTokenRequest request = new CustomerTokenRequest();
        CustomerToken tokenReq = new CustomerToken();
        tokenReq.setExpiresIn(expiresIn);
        tokenReq.setReturnUrl(url);
        request.setCustomerToken(tokenReq);

        return execute(session, "/customers/{customer_id}/tokens.json", POST, request, uriVars,
                CustomerTokenRequest.class).getCustomerToken();
    }


    /**
     * Creates a checkout from the given object. The returned checkout's id is the value the other
     * checkout methods put into checkout_id.
     */
    @Override
    public Checkout createCheckout(AuthSession session, Checkout checkout) throws SeoShopException {

        Map<String, Object> uriVars = new HashMap<String, Object>();
        return execute(session, "/checkouts.json", POST, checkout, uriVars,
                Checkout.class);
    }

    @Override
    public Checkout getCheckout(AuthSession session, int checkoutId) throws SeoShopException {

        Map<String, Object> uriVars = new HashMap<String, Object>();
        uriVars.put("checkout_id", checkoutId);
        return execute(session, "/checkouts/{checkout_id}.json", GET, uriVars,
                Checkout.class);
    }

    /**
     * Resolves the payment methods offered for a checkout in two stages. It first inspects the
     * chosen shipment method. Then, unless a cash-on-delivery shipment short-circuits, it fetches
     * the server's payment services and flattens them into one list.
     */
    @Override
    public Collection<AvailablePaymentMethod> getCheckoutPaymentMethods(AuthSession session, Checkout checkout, String currencyCode) throws SeoShopException {
        // storePickup later decides whether the pickup payment service is kept. It becomes true
        // when either the shipment method id or its data method contains pick_up or pickup, for
        // example an id containing store_pickup.
        boolean storePickup = false;
        try {
            if (null != checkout.getShipment_method()) {
                final String shipmentMethod = checkout.getShipment_method().getId();
                if (shipmentMethod != null)
                    storePickup = shipmentMethod.contains("pick_up") || shipmentMethod.contains("pickup");
            }
            // Starts as an empty string so the equals test below needs no null check when the
            // shipment method or its data is missing.
            String shippingMethod="";
            if(checkout.getShipment_method()!=null)
                if(checkout.getShipment_method().getData()!=null)
                    shippingMethod=checkout.getShipment_method().getData().getMethod();
            if (!storePickup && !StringUtils.isEmpty(shippingMethod))
                storePickup = shippingMethod.contains("pick_up") || shippingMethod.contains("pickup");
            // For a cash_on_delivery data method, or a shipment id containing both markers tested
            // here, the checkout's current payment method is the only choice. It is copied into a
            // one-element list without calling the server, and its title also serves as the alias.
            if(shippingMethod.equals("cash_on_delivery")|| (checkout.getShipment_method()!=null && checkout.getShipment_method().getId()!=null && checkout.getShipment_method().getId().contains("paazl") && checkout.getShipment_method().getId().contains("UPS_STANDARD_COD"))) {
                PaymentMethod method = new PaymentMethod();
                method.setTitle(checkout.getPayment_method().getTitle());
                method.setId(checkout.getPayment_method().getId());
                method.setPrice_incl(checkout.getPayment_method().getPrice_incl());
                method.setPrice_excl(checkout.getPayment_method().getPrice_excl());
                AvailablePaymentMethod availMethod = new AvailablePaymentMethod(method);
                availMethod.setTitle(method.getTitle());
                availMethod.setServiceId(method.getId());
                availMethod.setAlias(method.getTitle());
                List<AvailablePaymentMethod> methodList = new ArrayList<>();
                methodList.add(availMethod);
                return methodList;
            }
        }catch (Exception e){
            // Any exception during this inspection, such as a missing current payment method in
            // the cash-on-delivery branch, is only logged. The method then goes on to fetch the
            // full list, using whatever storePickup value had been reached.
            logger.warn(String.format("Shipment method not read before retrieving payment methods. checkoutId=%s, currencyCode=%s", String.valueOf(checkout.getId()), currencyCode));
        }
        try {
            Map<String, Object> uriVars = new HashMap<>();
            uriVars.put("checkout_id", checkout.getId());

            // The body is read as text and parsed here into a collection of payment services, each
            // holding a map of methods.
            String body = execute(session, "/checkouts/{checkout_id}/payment_methods.json", GET, uriVars, String.class);

            Collection<PaymentService> responseObj = jsonParser.readValue(body,
                    jsonParser.getTypeFactory().constructCollectionType(Collection.class, PaymentService.class));

            final List<AvailablePaymentMethod> methodList = new ArrayList<>();
            if (responseObj == null) {
                return methodList;
            }

            for (PaymentService service : responseObj) {
                final String serviceId = service.getId();
                if (!storePickup && "pickup".equals(serviceId)) {
                    continue; //pick up payment is only offered when the shipment is a store pick up
                }

                Map<String, PaymentMethod> paymentMethods = service.getMethods();
                if (paymentMethods == null) {
                    continue; //skipping payment service as there are no methods
                }

                // Each method becomes one entry tagged with its service's id and title, so a
                // service with two methods contributes two entries. Entries follow the service
                // order and, within a service, the map's iteration order.
                for (PaymentMethod method : paymentMethods.values()) {
                    AvailablePaymentMethod availMethod = new AvailablePaymentMethod(method);
                    availMethod.setServiceId(serviceId);
                    availMethod.setServiceTitle(service.getTitle());
                    availMethod.setMethodTitle(method.getTitle());

                    methodList.add(availMethod);
                }
            }
            return methodList;
        } catch (Exception ex) {
            logger.error("getCheckoutPaymentMethods", ex);

            // Errors are normalised by checkException. A message containing the text for foreach()
            // is reported as NoAvailablePaymentMethodsException with the same error; any other
            // error is rethrown as returned.
            SeoShopException e = checkException(ex);
            if (e.getMessage() != null && e.getMessage().contains("for foreach()"))
                throw new NoAvailablePaymentMethodsException(e.getError(), e.getMessage());
            else
                throw e;
        }
    }

    /**
     * Fetches shipment methods as raw text, parses them into AvailableShipmentMethod objects, and
     * then tries to attach typed options to each one; a null body yields an empty list.
     */
    @Override
    public Collection<AvailableShipmentMethod> getCheckoutShipmentMethods(AuthSession session, int checkoutId) throws SeoShopException {

        try {
            Map<String, Object> uriVars = new HashMap<String, Object>();
            uriVars.put("checkout_id", checkoutId);

            String body = execute(session, "/checkouts/{checkout_id}/shipment_methods.json", GET, uriVars, String.class);
            if (body == null) return new ArrayList<>();

            Collection<AvailableShipmentMethod> responseObj = jsonParser.readValue(body,
                    jsonParser.getTypeFactory().constructCollectionType(Collection.class, AvailableShipmentMethod.class));

            if (!responseObj.isEmpty()) {
                for (AvailableShipmentMethod asm : responseObj) {
                    // The options field can arrive as a plain boolean instead of an object. Those
                    // entries keep their raw value and get no converted options.
                    if ((asm.getOptions() instanceof Boolean)) {
                        continue;
                    }

                    try {
                        // convertValue maps the raw options value onto ShippingMethodOption. On
                        // success the typed copy is stored alongside the raw value, which stays in
                        // place either way.
                        ShippingMethodOption option = jsonParser.convertValue(asm.getOptions(), ShippingMethodOption.class);

                        if (option != null) {
                            asm.setConvertedOptions(option);
                        }
                    } catch (Exception ex) {
                        //options that cannot be converted are left as they are
                    }
                }
            }

            return responseObj;
        } catch (Exception ex) {
            logger.error("getCheckoutShipmentMethods", ex);

            SeoShopException e = checkException(ex);
            // Same mapping as for payment methods: the for foreach() text in the message becomes
            // NoAvailableShippingMethodsException.
            if (e.getMessage() != null && e.getMessage().contains("for foreach()"))
                throw new NoAvailableShippingMethodsException(e.getError(), e.getMessage());
            else
                throw e;
        }
    }


    /**
     * The helper builds a separate request checkout from the given one. That request, not the
     * original object, is sent, while the original's id fills the URL.
     */
    @Override
    public Checkout updateCheckout(AuthSession session, Checkout checkout) throws SeoShopException {

        Map<String, Object> uriVars = new HashMap<String, Object>();
        uriVars.put("checkout_id", checkout.getId());
        Checkout updateRequest = SeoShopApiRestHelper.createUpdatedCheckoutRequest(checkout);

        return execute(session, "/checkouts/{checkout_id}.json", PUT,
                updateRequest, uriVars, Checkout.class);
    }

    /**
     * Sends a flat body with comment, newsletter and terms. All three are sent on every call, so
     * the two flags are overwritten with the passed values as well.
     */
    @Override
    public Checkout updateCheckoutComment(AuthSession session, int checkoutId, String comment, boolean newsletter, boolean terms) throws SeoShopException {
        Map<String, Object> uriVars = new HashMap<String, Object>();
        uriVars.put("checkout_id", checkoutId);
        Map<String, Object> request = new HashMap<String, Object>();
        request.put("comment", comment);
        request.put("newsletter", newsletter);
        request.put("terms", terms);

        return execute(session, "/checkouts/{checkout_id}.json", PUT,
                request, uriVars, Checkout.class);
    }

    /**
     * Without an option, only the shipment method id is sent, as a string. With an option, a
     * nested shipment_method object carries the id and a data block.
     */
    @Override
    public Checkout updateCheckoutShippingMethod(AuthSession session, String shippingMethodId, ShipmentMethodOption option, int checkoutId) throws SeoShopException {

        Map<String, Object> uriVars = new HashMap<String, Object>();
        uriVars.put("checkout_id", checkoutId);
        //with an option, the location or delivery date is sent along with the shipment method
        if (option == null) {
            Map<String, Object> updateRequest = new HashMap<String, Object>();
            updateRequest.put("shipment_method", shippingMethodId);

            return execute(session, "/checkouts/{checkout_id}.json", PUT,
                    updateRequest, uriVars, Checkout.class);
        } else {
            ShipmentData shipmentData = new ShipmentData();
            // The option type is compared case-insensitively with the location and delivery date
            // constants. A blank or unknown type leaves the data block with neither field set.
            if (!GalriRioHelper.IsNullOrEmpty(option.getType())) {
                if (option.getType().equalsIgnoreCase(ShippingMethodOption.LOCATION))
                    shipmentData.setLocation(option.getValue());

                if (option.getType().equalsIgnoreCase(ShippingMethodOption.DELIVERY_DATE))
                    shipmentData.setDelivery_date(option.getValue());
            }

            ShipmentMethod shipmentMethod = new ShipmentMethod();
            shipmentMethod.setId(shippingMethodId);
            shipmentMethod.setData(shipmentData);

            final ShippingMethod shippingMethod = new ShippingMethod();
            shippingMethod.setShipment_method(shipmentMethod);

            return execute(session, "/checkouts/{checkout_id}.json", PUT,
                    shippingMethod, uriVars, Checkout.class);
        }
    }

    /**
     * Sends the checkout's current shipment method id and data back unchanged, in the same nested
     * form updateCheckoutShippingMethod uses. When no shipment method is set, no request is made
     * and the passed checkout is returned as is.
     */
    @Override
    public Checkout reapplyCheckoutShippingMethod(AuthSession session, Checkout checkout) throws SeoShopException {
        if (checkout.getShipment_method() == null) return checkout; //not yet set

        Map<String, Object> uriVars = new HashMap<String, Object>();
        uriVars.put("checkout_id", checkout.getId());

        ShipmentMethod shipmentMethod = new ShipmentMethod();
        shipmentMethod.setId(checkout.getShipment_method().getId());
        shipmentMethod.setData(checkout.getShipment_method().getData());

        final ShippingMethod shippingMethod = new ShippingMethod();
        shippingMethod.setShipment_method(shipmentMethod);

        return execute(session, "/checkouts/{checkout_id}.json", PUT,
                shippingMethod, uriVars, Checkout.class);
    }

    /**
     * Shorthand for the six-argument version, with a null title.
     */
    @Override
    public Checkout updateCheckoutPaymentMethod(AuthSession session, String id, String method, Hashtable<String, String> data,
                                                int checkoutId) throws SeoShopException {
        return updateCheckoutPaymentMethod(session, id, method, data, checkoutId, null);
    }

    /**
     * The payment choice is wrapped under payment_method with id, method, title and the extra data
     * table, and only that key is sent in the body.
     */
    @Override
    public Checkout updateCheckoutPaymentMethod(AuthSession session, String id, String method,
                                                Hashtable<String, String> data, int checkoutId, String title) throws SeoShopException {

        Map<String, Object> uriVars = new HashMap<String, Object>();
        uriVars.put("checkout_id", checkoutId);
        Map<String, Object> updateRequest = new HashMap<String, Object>();
        UpdatePaymentMethod paymentMethod = new UpdatePaymentMethod();
        paymentMethod.setId(id);
        paymentMethod.setMethod(method);
        paymentMethod.setTitle(title);
        paymentMethod.setData(data);

        updateRequest.put("payment_method", paymentMethod);
        return execute(session, "/checkouts/{checkout_id}.json", PUT,
                updateRequest, uriVars, Checkout.class);
    }

    /**
     * Never throws. Server validation messages come from parseErrors on the raw body, and any
     * failure, including an empty response, becomes a one-element list holding the exception
     * message. Callers therefore cannot tell transport errors from validation errors by type.
     */
    @Override
    public List<String> validateCheckout(AuthSession session, int checkoutId) {
        try {
            Map<String, Object> uriVars = new HashMap<String, Object>();
            uriVars.put("checkout_id", checkoutId);

            String body = execute(session, "/checkouts/{checkout_id}/validate.json", GET, uriVars, String.class);

            if (body == null) {
                throw new Exception("Unexpected empty response when validating checkout.");
            }

            return parseErrors(body);
        } catch (Exception ex) {
            logger.error("validateCheckout", ex);

            List<String> errors = new ArrayList<String>();
            errors.add(ex.getMessage());
            return errors;
        }
    }

    /**
     * Sends the code under discount_code in a plain map, unlike setDiscountCode, which uses a
     * request class and has no error mapping.
     */
    @Override
    public Checkout updateCheckoutDiscountCode(AuthSession session, String discountCode, int checkoutId) throws SeoShopException {
        try {
            Map<String, Object> uriVars = new HashMap<String, Object>();
            uriVars.put("checkout_id", checkoutId);
            Map<String, Object> updateRequest = new HashMap<String, Object>();
            updateRequest.put("discount_code", discountCode);

            return execute(session, "/checkouts/{checkout_id}.json", PUT,
                    updateRequest, uriVars, Checkout.class);
        } catch (Exception ex) {
            logger.error("updateCheckoutDiscountCode", ex);

            // On any failure, the normalised exception has its error replaced by a new error with
            // code 6016, dropping the original error object while keeping the exception itself.
            SeoShopException seoShopException = checkException(ex);
            com.galririo.threesixty.seoshop.Error error = new com.galririo.threesixty.seoshop.Error();
            error.setCode(6016);
            seoShopException.setError(error);
            throw seoShopException;
        }
    }

    /**
     * Reads the checkout first to learn its products, deletes them one request at a time, and
     * finally clears the discount code by sending an empty string.
     */
    @Override
    public void clearCheckout(AuthSession session, int checkoutId) throws SeoShopException {
        Checkout checkout = getCheckout(session, checkoutId);
        List<CheckoutProduct> checkoutProducts = checkout.getProducts();

        // An empty or missing product list returns before the discount reset, so a checkout with
        // no products keeps any discount code.
        if (checkoutProducts == null || checkoutProducts.isEmpty()) {
            return; //nothing to clear
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("checkout_id", checkoutId);
        // The same params map is reused: each iteration overwrites product_id while checkout_id
        // stays, so each URL names the current product. If one delete throws, the loop stops and
        // the remaining products and the discount code stay.
        for (CheckoutProduct product : checkoutProducts) {
            params.put("product_id", product.getId());
            execute(session, "/checkouts/{checkout_id}/products/{product_id}.json", DELETE, params, String.class);
        }

        setDiscountCode(session, checkoutId, ""); //removing any discount codes
    }

    @Override
    public Checkout setDiscountCode(AuthSession session, int checkoutId, String code) throws SeoShopException {
        Map<String, Object> uriVars = new HashMap<String, Object>();
        uriVars.put("checkout_id", checkoutId);
        UpdateDiscountCodeRequest updateRequest = new UpdateDiscountCodeRequest();
        updateRequest.setDiscount(code);

        return execute(session, "/checkouts/{checkout_id}.json", PUT,
                updateRequest, uriVars, Checkout.class);
    }

    /**
     * Adds a variant with a quantity. prepareRequestToAddProductToCart receives the custom fields
     * and the request map before the POST, so anything it puts into the map is sent alongside
     * variant_id and quantity.
     */
    @Override
    public CheckoutProduct addCheckoutProduct(AuthSession session, int checkoutId, int variantId, int quantity, Map<Integer,
            Object> customFields) throws SeoShopException {

        Map<String, Object> uriVars = new HashMap<String, Object>();
        uriVars.put("checkout_id", checkoutId);
        Map<String, Object> request = new HashMap<String, Object>();
        request.put("variant_id", variantId);
        request.put("quantity", quantity);
        prepareRequestToAddProductToCart(customFields, request);

        return execute(session, "/checkouts/{checkout_id}/products.json", POST,
                request, uriVars, CheckoutProduct.class);
    }

    @Override
    public void deleteProductFromCheckout(AuthSession session, int checkoutId, int productId) throws SeoShopException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("checkout_id", checkoutId);
        params.put("product_id", productId);

        execute(session, "/checkouts/{checkout_id}/products/{product_id}.json", DELETE, params, String.class);
    }


    /**
     * product_id is the id of the product entry within the checkout, the value clearCheckout takes
     * from CheckoutProduct.getId. Only the quantity is sent in the body.
     */
    @Override
    public CheckoutProduct updateQuantityOfCheckout(AuthSession session, int checkoutId, int productId, int qty) throws SeoShopException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("checkout_id", checkoutId);
        params.put("product_id", productId);

        Map<String, Object> request = new HashMap<String, Object>();
        request.put("quantity", qty);

        return execute(session, "/checkouts/{checkout_id}/products/{product_id}.json", PUT, request, params, CheckoutProduct.class);
    }

    @Override
    public Quote getQuote(AuthSession session, int quoteId)
            throws SeoShopException {

        Map<String, Object> uriVars = new HashMap<String, Object>();
        uriVars.put("quote_id", quoteId);
        return execute(session, "/quotes/{quote_id}.json", GET, uriVars,
                QuoteResponse.class).getQuote();
    }

    /**
     * Posts the whole checkout object as the body to the order endpoint of the same checkout, and
     * returns the parsed order response.
     */
    @Override
    public OrderResponse submitOrder(AuthSession session, Checkout checkout) throws SeoShopException {

        Map<String, Object> uriVars = new HashMap<String, Object>();
        uriVars.put("checkout_id", checkout.getId());
        return execute(session, "/checkouts/{checkout_id}/order.json", POST, checkout, uriVars,
                OrderResponse.class);
    }

    @Override
    public OrderMetaField addOrderMetaFields(AuthSession session, int orderId, OrderMetaField metaFields) throws SeoShopException {

        Map<String, Object> uriVars = new HashMap<>();
        uriVars.put("order_id", orderId);

        return execute(session, "/orders/{order_id}/metafields.json", POST, metaFields, uriVars, OrderMetaField.class);
    }

    /**
     * The three overloads read the same orders endpoint: by customer, by customer with page size
     * and page number, and by order number.
     */
    @Override
    public List<Order> getOrders(AuthSession session, int customerId) throws SeoShopException {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("customer", customerId);
        return execute(session, "/orders.json", GET, params,
                GetOrdersResponse.class).getOrders();
    }

    @Override
    public List<Order> getOrders(AuthSession session, SeoOrderDetailsReq request) throws SeoShopException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("customer", request.getCustomerId());
        params.put("limit", request.getPageSize());
        params.put("page", request.getPageNum());
        return execute(session, "/orders.json", GET, params,
                GetOrdersResponse.class).getOrders();
    }

    @Override
    public List<Order> getOrders(AuthSession session, String orderNumber) throws SeoShopException {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("number", orderNumber);
        return execute(session, "/orders.json", GET, params,
                GetOrdersResponse.class).getOrders();
    }

    @Override
    public OrderDetails getOrderDetails(AuthSession session, int orderId) throws SeoShopException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("order_id", orderId);
        return execute(session, "/orders/{order_id}.json", GET, params,
                GetOrderDetailsResponse.class).getOrder();
    }

    /**
     * The helper builds a separate order request, on which notifications and the cancelled
     * notification are switched on before it is wrapped under order. The input order supplies the
     * id for the URL and the helper's input.
     */
    @Override
    public Order updateOrderStatus(AuthSession session, Order order) throws SeoShopException {

        Map<String, Object> uriVars = new HashMap<String, Object>();
        uriVars.put("order_id", order.getId());
        Order orderRequest = SeoShopApiRestHelper.createUpdatedOrderRequest(order);
        orderRequest.setAllowNotifications(true);
        orderRequest.setDoNotifyCancelled(true);
        Map<String, Object> updateRequest = new HashMap<String, Object>();
        updateRequest.put("order", orderRequest);
        return execute(session, "/orders/{order_id}.json", PUT,
                updateRequest, uriVars, Order.class);
    }

    /**
     * Wraps the helper's invoice request, built from the status string alone, under invoice and
     * PUTs it to the invoice addressed by its id.
     */
    @Override
    public InvoiceData updateInvoiceStatus(AuthSession session, Invoice invoice, String status) throws SeoShopException {

        Map<String, Object> uriVars = new HashMap<>();
        uriVars.put("invoice_id", invoice.getId());

        Map<String, Object> updateRequest = new HashMap<>();
        updateRequest.put("invoice", SeoShopApiRestHelper.createUpdatedInvoiceRequest(status));

        return execute(session, "/invoices/{invoice_id}.json", PUT,
                updateRequest, uriVars, InvoiceData.class);
    }

    /**
     * Wraps the discount in a create request and returns the discount from the response wrapper.
     */
    @Override
    public ShopDiscount createShopDiscount(AuthSession session, ShopDiscount discount) throws SeoShopException {
        CreateDiscountRequest request = new CreateDiscountRequest();
        request.setDiscount(discount);

        return execute(session, "/discounts.json", POST,
                request, new HashMap<String, Object>(), CreateDiscountResponse.class).getDiscount();
    }

    @Override
    public void deleteShopDiscount(AuthSession session, String discountId) throws SeoShopException {
        Map<String, Object> uriVars = new HashMap<>();
        uriVars.put("discount_id", discountId);

        execute(session, "/discounts/{discount_id}.json", DELETE, uriVars, String.class);
    }

    /**
     * Re-registers a payment endpoint. Each listed external service whose endpoint equals url is
     * deleted first, then a new active service of type payment is created, so repeated calls with
     * the same url replace the listed registration instead of adding duplicates.
     */
    @Override
    public ExternalService registerPaymentMethods(String url, AuthSession session, String name) throws Exception {
        ExternalServiceResponse exResponse = getExternalPaymentMethods(session);
        if (exResponse != null && !exResponse.getExternalServices().isEmpty()) {
            for (ExternalService ex : exResponse.getExternalServices()) {
                // Calling equals on url means listed services whose endpoint is null simply do not
                // match.
                if (url.equals(ex.getUrlEndpoint())) {
                    deleteExternalServices(session, ex.getId());
                }
            }
        }

        ExternalServiceRequest request = new ExternalServiceRequest();
        ExternalService service = new ExternalService();
        service.setUrlEndpoint(url);
        service.setActive(true);
        service.setName(name);
        service.setType("payment");
        request.setExternalService(service);

        return execute(session, "/external_services.json", POST,
                request, new HashMap<String, Object>(), ExternalServiceResponse.class).getExternalService();
    }

    @Override
    public ExternalServiceResponse getExternalPaymentMethods(AuthSession session) throws Exception {
        return execute(session, "/external_services.json", GET, new HashMap<String, Object>(), ExternalServiceResponse.class);
    }

    private void deleteExternalServices(AuthSession session, int serviceId) throws Exception {
        Map<String, Object> uriVars = new HashMap<String, Object>();
        uriVars.put("external_service_id", serviceId);

        execute(session, "/external_services/{external_service_id}.json", DELETE, uriVars, String.class);
    }

    /**
     * Form for calls without a body. Every caller uses it with GET or DELETE, whose branch in the
     * full execute never reads the body.
     */
    private <T> T execute(AuthSession session, String resource, HttpMethod method, Map<String, Object> params, Class<T> type)
            throws SeoShopException {
        return execute(session, resource, method, null, params, type);
    }

    /**
     * Tries the session's API keys in random order, moving on to the next key on authorization errors.
     */
    private <T> T execute(AuthSession session, String resource, HttpMethod method, Object body, Map<String, Object> params,
                          Class<T> type) throws SeoShopException {
        // The key set is copied and shuffled on each call, so successive calls start from
        // different keys. errorCode starts at 6014, so a session with no keys ends with that code.
        try {
            Map<String, String> apiKeys = session.getApiKeys();
            ArrayList<String> keys = new ArrayList<String>(apiKeys.keySet());
            Collections.shuffle(keys);

            int errorCode = 6014;
            for (String key : keys) {
                // Each attempt uses a fresh session built from one key, that key's value from the
                // map, and the caller's language and cluster; the caller's session object is not
                // sent itself.
                AuthSession s = new AuthSession(key, apiKeys.get(key), session.getLang(), session.getCluster());
                logger.debug("LightspeedV2 used for resource: " + resource);
                try {
                    // GET and DELETE go through callServerApi with only the parameters, and all
                    // other methods go through exchangeWithJsonBody with the body. A String target
                    // returns the raw body text, and any other type is parsed with the shared
                    // mapper.
                    if (method == HttpMethod.GET || method == HttpMethod.DELETE) {
                        if (type.equals(String.class)) {
                            return (T) callServerApi(s, resource, method, params).getBody();
                        } else {
                            return jsonParser.readValue(callServerApi(s, resource, method, params).getBody(), type);
                        }
                    } else {
                        if (type.equals(String.class)) {
                            return (T) exchangeWithJsonBody(s, resource, method, body, params).getBody();
                        } else {
                            return jsonParser.readValue(exchangeWithJsonBody(s, resource, method, body, params).getBody(),
                                    type);
                        }
                    }
                } catch (Exception ex) {
                    // An error code of 6014, 401 or 403, found on the exception or on its cause,
                    // moves on to the next key. Example: with shuffled keys B, A, C, where B
                    // answers 403 and A succeeds, A's result is returned. If all three answer 401,
                    // the loop ends and code 401 is thrown.
                    if (ex instanceof SeoShopException || ex.getCause() instanceof SeoShopException) {
                        SeoShopException seoEx = (ex instanceof SeoShopException) ? (SeoShopException) ex : (SeoShopException) ex.getCause();
                        if (seoEx.getError() != null) {
                            errorCode = seoEx.getError().getCode();
                            if (errorCode == 6014
                                    || errorCode == 401
                                    || errorCode == 403) {
                                continue;
                            }
                        }
                    }
                    // Any other failure, including a parse error or a SeoShopException without an
                    // error object, stops the loop at once without trying more keys.
                    throw ex;
                }
            }

            // Reached only when every key was rejected or there were none. The last recorded code
            // is used both as the error and as the message.
            throw new SeoShopException(new com.galririo.threesixty.seoshop.Error(errorCode), String.valueOf(errorCode));
        } catch (Exception ex) {
            // Both rethrown attempt errors and the exhausted-keys exception pass through
            // checkException, so callers only see the exception it returns.
            throw checkException(ex);
        }
    }

    /**
     * Uses a helper-built invoice request that takes nothing from the caller, wrapped under
     * invoice; the invoice's id only addresses the URL.
     */
    @Override
    public InvoiceData updateSendingInvoiceMail(AuthSession session, Invoice invoice) throws SeoShopException {

        Map<String, Object> uriVars = new HashMap<>();
        uriVars.put("invoice_id", invoice.getId());

        Map<String, Object> updateRequest = new HashMap<>();
        Invoice invoiceRequest = SeoShopApiRestHelper.updateSendingInvoiceMailRequest();
        updateRequest.put("invoice", invoiceRequest);

        return execute(session, "/invoices/{invoice_id}.json", PUT, updateRequest, uriVars,
                InvoiceData.class);
    }
}
