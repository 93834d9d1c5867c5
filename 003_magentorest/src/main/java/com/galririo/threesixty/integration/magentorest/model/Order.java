/*
 * Holds one order as Jackson reads it from JSON. Each snake_case field matches a JSON key through
 * its getter and setter names, and a key with no matching property is dropped instead of failing
 * the read. Line entries arrive as two maps keyed by Integer, products and items, and
 * getProductList and getItemList hand out their values without the keys. Amounts and quantities
 * are doubles, flags and ids are ints, and timestamps stay as the strings received. The fields are
 * package-private, so reflection from a class in this package, as in
 * ParameterHelper.addObjectProperties, can read them without setAccessible.
 */
package com.galririo.threesixty.integration.magentorest.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Collection;
import java.util.Map;

/**
 * A key missing from the JSON leaves its field at the Java default: 0 for the int and double
 * fields, and null for strings, maps and nested objects.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Order {

    /**
     * Keyed by Integer, so Jackson turns each JSON object key such as "0" into the number 0, and a
     * non-numeric key makes the read fail. Jackson's default Map type is LinkedHashMap, which
     * keeps the order of the keys in the JSON.
     */
    Map<Integer, OrderProduct> products;

    /**
     * Same shape as products but filled from the separate items key; nothing in this class copies
     * one map into the other or merges them.
     */
    Map<Integer, OrderProduct> items;

    /**
     * Nested payment details, or null when the JSON has no payment key.
     */
    OrderPayment payment;

    int entity_id;

    int quote_id;

    String state;

    String status;

    String coupon_code;

    String shipping_description;

    /**
     * Kept as the int received, like customer_is_guest, so whatever number the JSON sends is
     * stored as it is rather than turned into a boolean.
     */
    int is_virtual;

    int store_id;

    int customer_id;

    String customer_firstname;

    String customer_lastname;

    String customer_email;

    String order_currency_code;

    /**
     * A double, so a fractional quantity such as 1.5 survives the read, while total_item_count
     * below is an int.
     */
    double total_qty_ordered;

    int total_item_count;

    double subtotal;

    double tax_amount;

    double subtotal_incl_tax;

    String discount_description;

    double discount_amount;

    /**
     * Each total is stored as sent. No method here derives one total from the others or checks
     * that subtotal, tax, shipping and discount add up to it.
     */
    double grand_total;

    String shipping_method;

    double shipping_amount;

    double shipping_tax_amount;

    double shipping_incl_tax;

    double shipping_discount_amount;

    double total_due;

    /**
     * Both addresses are separate nested objects, and either is null when its key is missing.
     */
    CustomerAddress billing_address;

    CustomerAddress shipping_address;

    /**
     * A String, unlike the int entity_id, so leading zeros or letters in the received value are
     * kept.
     */
    String increment_id;

    int customer_is_guest;

    String customer_note;

    /**
     * Both timestamps stay raw strings with no parsing or time zone handling here, so callers that
     * need dates must parse them.
     */
    String created_at;

    String updated_at;

    String status_code;

    /**
     * Returns the map's values() view, not a copy, so later changes to products show through it
     * and removing an element removes that map entry. When products was never set it returns null,
     * not an empty collection, so callers must check before iterating.
     */
    public Collection<OrderProduct> getProductList() {

        if (products == null) {
            return null;
        }

        return products.values();
    }

    /**
     * Same contract as getProductList, over items: null when items is unset, otherwise the live
     * values view in the map's iteration order.
     */
    public Collection<OrderProduct> getItemList() {

        if (items == null) {
            return null;
        }

        return items.values();
    }

    /**
     * Returns the map itself, keys included, so callers can look entries up by their integer key;
     * changes made through it change this order.
     */
    public Map<Integer, OrderProduct> getProducts() {
        return products;
    }

    public void setProducts(Map<Integer, OrderProduct> products) {
        this.products = products;
    }

    public int getEntity_id() {
        return entity_id;
    }

    public void setEntity_id(int entity_id) {
        this.entity_id = entity_id;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCoupon_code() {
        return coupon_code;
    }

    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }

    public String getShipping_description() {
        return shipping_description;
    }

    public void setShipping_description(String shipping_description) {
        this.shipping_description = shipping_description;
    }

    public int getIs_virtual() {
        return is_virtual;
    }

    public void setIs_virtual(int is_virtual) {
        this.is_virtual = is_virtual;
    }

    public int getStore_id() {
        return store_id;
    }

    public int getQuote_id() {
        return quote_id;
    }

    public void setQuote_id(int quote_id) {
        this.quote_id = quote_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public int getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }

    public String getOrder_currency_code() {
        return order_currency_code;
    }

    public void setOrder_currency_code(String order_currency_code) {
        this.order_currency_code = order_currency_code;
    }

    public double getTotal_qty_ordered() {
        return total_qty_ordered;
    }

    public void setTotal_qty_ordered(double total_qty_ordered) {
        this.total_qty_ordered = total_qty_ordered;
    }

    public int getTotal_item_count() {
        return total_item_count;
    }

    public void setTotal_item_count(int total_item_count) {
        this.total_item_count = total_item_count;
    }

    public double getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(double subtotal) {
        this.subtotal = subtotal;
    }

    public double getTax_amount() {
        return tax_amount;
    }

    public void setTax_amount(double tax_amount) {
        this.tax_amount = tax_amount;
    }

    public double getSubtotal_incl_tax() {
        return subtotal_incl_tax;
    }

    public void setSubtotal_incl_tax(double subtotal_incl_tax) {
        this.subtotal_incl_tax = subtotal_incl_tax;
    }

    public String getDiscount_description() {
        return discount_description;
    }

    public void setDiscount_description(String discount_description) {
        this.discount_description = discount_description;
    }

    public double getDiscount_amount() {
        return discount_amount;
    }

    public void setDiscount_amount(double discount_amount) {
        this.discount_amount = discount_amount;
    }

    public double getGrand_total() {
        return grand_total;
    }

    public void setGrand_total(double grand_total) {
        this.grand_total = grand_total;
    }

    public String getShipping_method() {
        return shipping_method;
    }

    public void setShipping_method(String shipping_method) {
        this.shipping_method = shipping_method;
    }

    public double getShipping_amount() {
        return shipping_amount;
    }

    public void setShipping_amount(double shipping_amount) {
        this.shipping_amount = shipping_amount;
    }

    public double getShipping_tax_amount() {
        return shipping_tax_amount;
    }

    public void setShipping_tax_amount(double shipping_tax_amount) {
        this.shipping_tax_amount = shipping_tax_amount;
    }

    public double getShipping_incl_tax() {
        return shipping_incl_tax;
    }

    public void setShipping_incl_tax(double shipping_incl_tax) {
        this.shipping_incl_tax = shipping_incl_tax;
    }

    public double getShipping_discount_amount() {
        return shipping_discount_amount;
    }

    public void setShipping_discount_amount(double shipping_discount_amount) {
        this.shipping_discount_amount = shipping_discount_amount;
    }

    public double getTotal_due() {
        return total_due;
    }

    public void setTotal_due(double total_due) {
        this.total_due = total_due;
    }

    public String getIncrement_id() {
        return increment_id;
    }

    public void setIncrement_id(String increment_id) {
        this.increment_id = increment_id;
    }

    public int getCustomer_is_guest() {
        return customer_is_guest;
    }

    public void setCustomer_is_guest(int customer_is_guest) {
        this.customer_is_guest = customer_is_guest;
    }

    public String getCustomer_note() {
        return customer_note;
    }

    public void setCustomer_note(String customer_note) {
        this.customer_note = customer_note;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public CustomerAddress getBilling_address() {
        return billing_address;
    }

    public void setBilling_address(CustomerAddress billing_address) {
        this.billing_address = billing_address;
    }

    public CustomerAddress getShipping_address() {
        return shipping_address;
    }

    public void setShipping_address(CustomerAddress shipping_address) {
        this.shipping_address = shipping_address;
    }

    public Map<Integer, OrderProduct> getItems() {
        return items;
    }

    public void setItems(Map<Integer, OrderProduct> items) {
        this.items = items;
    }

    public OrderPayment getPayment() {
        return payment;
    }

    public void setPayment(OrderPayment payment) {
        this.payment = payment;
    }

    public String getCustomer_firstname() {
        return customer_firstname;
    }

    public void setCustomer_firstname(String customer_firstname) {
        this.customer_firstname = customer_firstname;
    }

    public String getCustomer_lastname() {
        return customer_lastname;
    }

    public void setCustomer_lastname(String customer_lastname) {
        this.customer_lastname = customer_lastname;
    }

    public String getCustomer_email() {
        return customer_email;
    }

    public void setCustomer_email(String customer_email) {
        this.customer_email = customer_email;
    }

    public String getStatus_code() {
        return status_code;
    }

    public void setStatus_code(String status_code) {
        this.status_code = status_code;
    }
}
