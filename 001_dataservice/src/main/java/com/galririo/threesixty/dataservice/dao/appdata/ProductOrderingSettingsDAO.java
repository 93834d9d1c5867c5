/*
 * Holds the store's product ordering options: order notification emails and the success message,
 * price display and shipping fee, delivery and pickup with their time rules, pickup addresses and
 * time slots, guest checkout, and the text and link for the confirmation email. Field initialisers
 * set the defaults, so a new object shows prices, charges no shipping, has delivery, pickup and
 * guest checkout off, and keeps both time rules at TIME_OPTIONAL. The pickup lists start null.
 */
package com.galririo.threesixty.dataservice.dao.appdata;

import java.io.Serializable;
import java.util.List;

public class ProductOrderingSettingsDAO implements Serializable {

    /**
     * Values for deliveryTimeRequired and pickupTimeRequired: 0 means a time must be given, 1
     * means a time may be given, and 2 means no time is accepted.
     */
    public static final byte TIME_REQUIRED = 0;
    public static final byte TIME_OPTIONAL = 1;
    public static final byte TIME_NOT_ALLOWED = 2;

    private String orderReplyEmail;
    private String orderForwardEmail;
    /**
     * This default text is used until setOrderSuccessMessage replaces it.
     */
    private String orderSuccessMessage = "Thank you!";
    private String orderSuccessLogo;

    private boolean showPrices = true;

    /**
     * Stored as a double, so amounts follow binary floating-point rounding; 0 means no fee.
     */
    private double shippingFee = 0;

    private boolean deliveryEnabled = false;
    /**
     * Defaults to TIME_OPTIONAL (1). The setter stores any byte without checking it against the
     * three constants.
     */
    private byte deliveryTimeRequired = ProductOrderingSettingsDAO.TIME_OPTIONAL;

    private boolean pickupEnabled = false;
    private byte pickupTimeRequired = ProductOrderingSettingsDAO.TIME_OPTIONAL;

    /**
     * Null until set, so callers must handle a missing list rather than an empty one.
     */
    private List<PickupAddressDAO> pickupAddresses;

    private boolean allowGuestCheckout = false;

    /**
     * Also null until set; nothing here ties the slots to pickupEnabled or pickupTimeRequired.
     */
    private List<PickupTimeSlotDAO> pickupTimeSlots;

    /**
     * These four strings have no defaults and are kept separate from the order success message and
     * logo above.
     */
    private String emailLogo;
    private String emailThankYouText;
    private String emailLinkLabel;
    private String emailLinkUrl;

    public String getOrderReplyEmail() {
        return orderReplyEmail;
    }

    public void setOrderReplyEmail(String orderReplyEmail) {
        this.orderReplyEmail = orderReplyEmail;
    }

    public String getOrderForwardEmail() {
        return orderForwardEmail;
    }

    public void setOrderForwardEmail(String orderForwardEmail) {
        this.orderForwardEmail = orderForwardEmail;
    }

    public String getOrderSuccessMessage() {
        return orderSuccessMessage;
    }

    public void setOrderSuccessMessage(String orderSuccessMessage) {
        this.orderSuccessMessage = orderSuccessMessage;
    }

    public boolean getShowPrices() {
        return showPrices;
    }

    public void setShowPrices(boolean showPrices) {
        this.showPrices = showPrices;
    }

    public double getShippingFee() {
        return shippingFee;
    }

    public void setShippingFee(double shippingFee) {
        this.shippingFee = shippingFee;
    }

    public boolean getDeliveryEnabled() {
        return deliveryEnabled;
    }

    public void setDeliveryEnabled(boolean deliveryEnabled) {
        this.deliveryEnabled = deliveryEnabled;
    }

    public byte getDeliveryTimeRequired() {
        return deliveryTimeRequired;
    }

    public void setDeliveryTimeRequired(byte deliveryTime) {
        this.deliveryTimeRequired = deliveryTime;
    }

    public boolean getPickupEnabled() {
        return pickupEnabled;
    }

    public void setPickupEnabled(boolean pickupEnabled) {
        this.pickupEnabled = pickupEnabled;
    }

    public byte getPickupTimeRequired() {
        return pickupTimeRequired;
    }

    public void setPickupTimeRequired(byte pickupTime) {
        this.pickupTimeRequired = pickupTime;
    }

    public List<PickupAddressDAO> getPickupAddresses() {
        return pickupAddresses;
    }

    public void setPickupAddresses(List<PickupAddressDAO> pickupAddresses) {
        this.pickupAddresses = pickupAddresses;
    }

    public boolean getAllowGuestCheckout() {
        return allowGuestCheckout;
    }

    public void setAllowGuestCheckout(boolean value) {
        allowGuestCheckout = value;
    }

    public List<PickupTimeSlotDAO> getPickupTimeSlots() {
        return pickupTimeSlots;
    }

    public void setPickupTimeSlots(List<PickupTimeSlotDAO> pickupTimeSlots) {
        this.pickupTimeSlots = pickupTimeSlots;
    }

    public String getEmailLogo() {
        return emailLogo;
    }

    public void setEmailLogo(String emailLogo) {
        this.emailLogo = emailLogo;
    }

    public String getEmailThankYouText() {
        return emailThankYouText;
    }

    public void setEmailThankYouText(String emailThankYouText) {
        this.emailThankYouText = emailThankYouText;
    }

    public String getEmailLinkLabel() {
        return emailLinkLabel;
    }

    public void setEmailLinkLabel(String emailLinkLabel) {
        this.emailLinkLabel = emailLinkLabel;
    }

    public String getEmailLinkUrl() {
        return emailLinkUrl;
    }

    public void setEmailLinkUrl(String emailLinkUrl) {
        this.emailLinkUrl = emailLinkUrl;
    }

    public String getOrderSuccessLogo() {
        return orderSuccessLogo;
    }

    public void setOrderSuccessLogo(String orderSuccessLogo) {
        this.orderSuccessLogo = orderSuccessLogo;
    }
}
