/*
 * Models a shopping cart read from JSON, holding totals, line items, addresses and the offered
 * shipping and payment methods. Jackson fills most fields through the setters. Payment methods
 * arrive as a generic map, and setPayment_methods passes that map to MagentoRestfulImp for
 * conversion. The other methods derive views for callers: method lists from the keyed maps, a
 * subtotal that prefers the totals list, totals with tax lines dropped, the shipping address, and
 * booleans decoded from string flags.
 */
package com.galririo.threesixty.integration.magentorest.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.galririo.threesixty.integration.magentorest.imp.MagentoRestfulImp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * A Cart (Quoted) in Magento
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Cart {
    int entity_id;
    int store_id; // Store Id

    double grand_total;

    double subtotal;

    double subtotal_with_discount;

    String coupon_code;

    double tax_amount;

    // USD
    String quote_currency_code;

    // Cart Items count
    int items_count;

    int cart_qty_display;

    String updated_at;

    String created_at;

    /**
     * Kept as the raw string; isActive decodes it.
     */
    String is_active;

    List<CartItem> items;

    /**
     * Raw string flag; isGuest decodes it.
     */
    String customer_is_guest;

    /**
     * Rewritten on every isGuest call, so it only reflects customer_is_guest as of the last call.
     */
    boolean guest;

    /**
     * Looked up by key; getShippingAddress reads the "shipping" entry.
     */
    Map<String, CartAddress> addresses;
    Map<String, ShippingMethod> shipping_methods;
    /**
     * Keyed by method code. The PaymentMethod values get their code only when getPaymentMethodList
     * copies each key into them.
     */
    Map<String, PaymentMethod> payment_methods;


    boolean totals_collected_flag = false;

    /**
     * Each line has a code, title and value; getCalculatedSubtotal and getFilteredTotals read
     * these.
     */
    List<TotalPrice> totals;

    String checkout_url;

    public int getEntity_id() {
        return entity_id;
    }

    public void setEntity_id(int entity_id) {
        this.entity_id = entity_id;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public List<CartItem> getItems() {
        return items;
    }

    public void setItems(List<CartItem> items) {
        this.items = items;
    }

    public double getGrand_total() {
        return grand_total;
    }

    public void setGrand_total(double grand_total) {
        this.grand_total = grand_total;
    }

    public double getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(double subtotal) {
        this.subtotal = subtotal;
    }

    public Map<String, ShippingMethod> getShipping_methods() {
        return shipping_methods;
    }

    public void setShipping_methods(Map<String, ShippingMethod> shipping_methods) {
        this.shipping_methods = shipping_methods;
    }

    public Map<String, PaymentMethod> getPayment_methods() {
        return payment_methods;
    }

    /**
     * Takes Object because the JSON value need not be a map. Only a LinkedHashMap, which Jackson
     * builds for a JSON object bound to Object, is converted. Any other input, such as null or a
     * JSON array, leaves the previous value in place, null by default.
     */
    public void setPayment_methods(Object jsonObj) {
        if (jsonObj != null && jsonObj instanceof LinkedHashMap) {
            this.payment_methods = MagentoRestfulImp.parseGenericJsonObjectToPaymentMethods((LinkedHashMap) jsonObj);
        }
    }

    /**
     * Builds a new list each call, in the map's iteration order. It writes each key into its
     * PaymentMethod through setCode, so the stored objects change too. Returns an empty list, not
     * null, when no methods were read.
     */
    public List<PaymentMethod> getPaymentMethodList() {
        List<PaymentMethod> paymentMethods = new ArrayList<PaymentMethod>();
        if (payment_methods != null) {
            for (String code : payment_methods.keySet()) {
                PaymentMethod method = payment_methods.get(code);
                method.setCode(code);
                paymentMethods.add(method);
            }
        }
        return paymentMethods;
    }

    /**
     * Copies the map's values into a new list without writing the keys into them, unlike
     * getPaymentMethodList. Returns an empty list when the map is null.
     */
    public List<ShippingMethod> getShippingMethodList() {
        List<ShippingMethod> shippingMethods = new ArrayList<ShippingMethod>();
        if (shipping_methods != null) {
            for (ShippingMethod method : shipping_methods.values()) {
                shippingMethods.add(method);
            }
        }
        return shippingMethods;
    }

    public List<TotalPrice> getTotals() {
        return totals;
    }

    public void setTotals(List<TotalPrice> totals) {
        this.totals = totals;
    }

    public double getSubtotal_with_discount() {
        return subtotal_with_discount;
    }

    public void setSubtotal_with_discount(double subtotal_with_discount) {
        this.subtotal_with_discount = subtotal_with_discount;
    }

    public String getCoupon_code() {
        return coupon_code;
    }

    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }

    public double getTax_amount() {
        return tax_amount;
    }

    public void setTax_amount(double tax_amount) {
        this.tax_amount = tax_amount;
    }

    /**
     * Uses the value of the first total whose code is "subtotal". It falls back to the subtotal
     * field when totals is null or has no such entry. Example: totals [{code "subtotal", value
     * 40}] with subtotal 38 gives 40.
     */
    public double getCalculatedSubtotal() {
        if (totals == null) {
            return subtotal;
        } else {
            for (TotalPrice total : totals) {
                if ("subtotal".equals(total.getCode())) {
                    return total.getValue();
                }
            }
            return subtotal;
        }
    }

    public String getQuote_currency_code() {
        return quote_currency_code;
    }

    public void setQuote_currency_code(String quote_currency_code) {
        this.quote_currency_code = quote_currency_code;
    }

    /**
     * Returns null either when no methods were read or when the code is not a key.
     */
    public ShippingMethod getShippingMethodByCode(String code) {
        if (shipping_methods == null) {
            return null;
        }
        return shipping_methods.get(code);
    }

    /**
     * Drops every total whose code contains "_tax", such as "shipping_tax". It HTML-unescapes the
     * remaining titles in place, so the stored TotalPrice objects change too. Example: "Fees &amp;
     * Charges" becomes "Fees & Charges".
     */
    public List<TotalPrice> getFilteredTotals() {
        List<TotalPrice> filteredTotals = new ArrayList<>();
        if (totals != null) {
            for (TotalPrice total : totals) {
                if (total.getCode().contains("_tax")) {
                    continue;
                }
                total.setTitle(StringEscapeUtils.unescapeHtml4(total.getTitle()));
                filteredTotals.add(total);
            }
        }
        return filteredTotals;
    }

    public String getCheckout_url() {
        return checkout_url;
    }

    public void setCheckout_url(String checkout_url) {
        this.checkout_url = checkout_url;
    }

    public Map<String, CartAddress> getAddresses() {
        return addresses;
    }

    public void setAddresses(Map<String, CartAddress> addresses) {
        this.addresses = addresses;
    }

    /**
     * Null when no addresses were read or none is keyed "shipping". Only the map key is checked,
     * not the address_type field inside the values.
     */
    public CartAddress getShippingAddress() {
        if (addresses == null) {
            return null;
        }
        return addresses.get("shipping");
    }

    public boolean getTotals_collected_flag() {
        return totals_collected_flag;
    }

    public void setTotals_collected_flag(boolean totals_collected_flag) {
        this.totals_collected_flag = totals_collected_flag;
    }

    public int getItems_count() {
        return items_count;
    }

    public void setItems_count(int items_count) {
        this.items_count = items_count;
    }

    public int getCart_qty_display() {
        return cart_qty_display;
    }

    public void setCart_qty_display(int cart_qty_display) {
        this.cart_qty_display = cart_qty_display;
    }

    public String getCustomer_is_guest() {
        return customer_is_guest;
    }

    public void setCustomer_is_guest(String customer_is_guest) {
        this.customer_is_guest = customer_is_guest;
    }

    // A boolean mapping field
    public boolean isGuest() {
        // Reset first so that a later call cannot keep a stale true. Only "1", in any case, counts
        // as a guest, so null, "0" and "true" all give false.
        guest = false;
        if (customer_is_guest != null && customer_is_guest.equalsIgnoreCase("1")) {
            guest = true;
        }
        return guest;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    /**
     * Returns the raw string; isActive gives the decoded boolean.
     */
    public String isIs_active() {
        return is_active;
    }

    public void setIs_active(String is_active) {
        this.is_active = is_active;
    }

    /**
     * Defaults to active: only "0" or "false", ignoring case, give false. Null, empty and "1" all
     * give true. Example: "FALSE" gives false, "no" gives true.
     */
    public boolean isActive() {
        boolean isActive = true;
        if (null != is_active && (is_active.equalsIgnoreCase("0") || is_active.equalsIgnoreCase("false"))) {
            isActive = false;
        }
        return isActive;
    }

}
