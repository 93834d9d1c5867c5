/*
 * Binds a checkout and is written back as JSON on update and order submission. The shipping
 * address and customer are loosely typed, so their contents pass through untouched, while
 * setProducts turns both shapes of the products value into one typed list. The flags are Boolean
 * wrappers, so a flag the API leaves out stays null instead of reading as false.
 */
package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * A checkout as the checkouts endpoints return it, which is a bare object, and as it is sent back
 * on update and order submission. The snake_case accessors give the API's key names. customer is
 * kept in whatever JSON shape arrives.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Checkout extends BaseObject {

    private String mode;
    /**
     * Holds whatever Jackson builds from the JSON, such as a map, a list, a scalar or null, and
     * writes it back in that form.
     */
    private Object customer;
    private BillingAddress billing_address;
    private Address shipping_address;
    private ShipmentMethod shipment_method;
    private PaymentMethod payment_method;
    private String comment;
    /**
     * Nullable like terms and notifications, so a checkout built in code sends null for any flag
     * that is not set, unless the mapper omits nulls.
     */
    private Boolean newsletter;
    private Boolean terms;
    private Boolean notifications;
    private List<CheckoutProduct> products;
    private Discount discount;
    private Totals totals;

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public Object getCustomer() {
        return customer;
    }

    public void setCustomer(Object customer) {
        this.customer = customer;
    }

    public BillingAddress getBilling_address() {
        return billing_address;
    }

    public void setBilling_address(BillingAddress billing_address) {
        this.billing_address = billing_address;
    }

    public Address getShipping_address() {
        return shipping_address;
    }

    public void setShipping_address(Address shipping_address) {
        this.shipping_address = shipping_address;
    }

    public ShipmentMethod getShipment_method() {
        return shipment_method;
    }

    public void setShipment_method(ShipmentMethod shipment_method) {
        this.shipment_method = shipment_method;
    }

    public PaymentMethod getPayment_method() {
        return payment_method;
    }

    public void setPayment_method(PaymentMethod payment_method) {
        this.payment_method = payment_method;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Boolean getNewsletter() {
        return newsletter;
    }

    public void setNewsletter(Boolean newsletter) {
        this.newsletter = newsletter;
    }

    public Boolean getTerms() {
        return terms;
    }

    public void setTerms(Boolean terms) {
        this.terms = terms;
    }

    public Boolean getNotifications() {
        return notifications;
    }

    public void setNotifications(Boolean notifications) {
        this.notifications = notifications;
    }

    /**
     * The getter returns a List, so products are always written back as a JSON array, even when
     * they arrived as an object keyed by id.
     */
    public List<CheckoutProduct> getProducts() {
        return products;
    }

    /**
     * The products arrive as an array or as an object keyed by id; both become a list. Any other
     * value, false included, leaves the list unchanged.
     */
    public void setProducts(Object products) {
        // Example: {"12": {...}, "15": {...}} becomes its two values in JSON order, because
        // Jackson uses a LinkedHashMap; the keys are not kept.
        if (products instanceof Map<?, ?>) {
            products = ((Map<?, ?>) products).values();
        }
        // A JSON array arrives as a List, and the map's values view is a Collection, so both reach
        // this check; a Boolean or null skips it.
        if (products instanceof Collection<?>) {
            // The TypeReference keeps the element type, so entries become CheckoutProduct objects
            // rather than maps; each call builds a new list that replaces the old one.
            this.products = new ObjectMapper().convertValue(products, new TypeReference<List<CheckoutProduct>>() {
            });
        }
    }

    public Discount getDiscount() {
        return discount;
    }

    public void setDiscount(Discount discount) {
        this.discount = discount;
    }

    public Totals getTotals() {
        return totals;
    }

    public void setTotals(Totals totals) {
        this.totals = totals;
    }
}
