/*
 * Extends the customer address with the figures one cart address carries: its type, its totals,
 * discount, tax and shipping amounts, the shipping method and an email. It is read from JSON with
 * unknown keys ignored. The TYPE_ constants are the two address_type values. Cart stores these
 * addresses in a map and finds the shipping one by the key "shipping".
 */
package com.galririo.threesixty.integration.magentorest.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CartAddress extends CustomerAddress {
	
	/**
	 * TYPE_SHIPPING is the same string that Cart.getShippingAddress uses as its map key, though
	 * Cart writes it as a literal.
	 */
	public static final String TYPE_BILLING = "billing";
	public static final String TYPE_SHIPPING = "shipping";
	
	String address_type;
    /**
     * Amounts are primitive doubles, so a missing key reads as 0.0 and can't be told from a real
     * zero.
     */
    double grand_total;
    double subtotal;
    double subtotal_incl_tax;
    double discount_amount;
    double tax_amount;
    double shipping_amount;
    double shipping_tax_amount;

    /**
     * Stored as a plain string and not linked to the cart's ShippingMethod objects here.
     */
    String shipping_method;
    String email;

    public String getAddress_type() {
		return address_type;
	}

	public void setAddress_type(String address_type) {
		this.address_type = address_type;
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

    public double getTax_amount() {
        return tax_amount;
    }

    public void setTax_amount(double tax_amount) {
        this.tax_amount = tax_amount;
    }

    public double getShipping_amount() {
        return shipping_amount;
    }

    public void setShipping_amount(double shipping_amount) {
        this.shipping_amount = shipping_amount;
    }

    public double getDiscount_amount() {
        return discount_amount;
    }

    public void setDiscount_amount(double discount_amount) {
        this.discount_amount = discount_amount;
    }

    public double getShipping_tax_amount() {
        return shipping_tax_amount;
    }

    public void setShipping_tax_amount(double shipping_tax_amount) {
        this.shipping_tax_amount = shipping_tax_amount;
    }

    public double getSubtotal_incl_tax() {
        return subtotal_incl_tax;
    }

    public void setSubtotal_incl_tax(double subtotal_incl_tax) {
        this.subtotal_incl_tax = subtotal_incl_tax;
    }

    public String getShipping_method() {
        return shipping_method;
    }

    public void setShipping_method(String shipping_method) {
        this.shipping_method = shipping_method;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

}
