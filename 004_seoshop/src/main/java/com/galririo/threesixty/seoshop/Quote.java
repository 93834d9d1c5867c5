/*
 * Holds one quote as read from JSON by Jackson: most fields are plain values bound through
 * matching getter and setter pairs, and no method computes or checks any value. Five nested parts,
 * the payment and shipment countries, shipment data, payment data and customer, arrive through
 * setters typed Object. These setters turn a JSON object, which is a LinkedHashMap at that point,
 * into its class with a new ObjectMapper, and ignore values they cannot use. Language binds
 * directly through its typed setter. Setters can be called in any order, since none of them reads
 * another field.
 */
package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.LinkedHashMap;

/**
 * Keys in the incoming JSON with no matching setter are skipped rather than raising an exception,
 * so extra fields in a response do not stop the quote from being read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Quote extends BaseDatedObject {

    /**
     * Kept as the raw string from JSON; nothing here parses it, so callers that compare times must
     * parse it themselves.
     */
    private String recalculatedAt;
    /**
     * The JSON key for this flag is isLocked, taken from the setIsLocked and isIsLocked accessor
     * names; renaming those accessors changes the key Jackson reads and writes.
     */
    private boolean isLocked;
    /**
     * These strings are copied from JSON without validation; remoteIp in particular is never
     * parsed as an address.
     */
    private String channel;
    private String remoteIp;
    private String userAgent;

    private boolean referralId;

    /**
     * Weight and volume are float, about seven significant digits, so a JSON number with more
     * precision is rounded when stored; colli is a whole count.
     */
    private float weight;
    private float volume;
    private int colli;

    /**
     * Both countries are filled only by their Object-typed setters below, so they stay null when
     * the JSON carries no object for them.
     */
    private Country paymentCountry;
    private Country shipmentCountry;
    /**
     * A string, so a code such as 01234 keeps its leading zero.
     */
    private String shipmentZipcode;
    private boolean shipmentSameAddress;

    /**
     * Amounts are stored as doubles exactly as received, with no rounding here; adding them can
     * show binary error, for example 0.1 + 0.2 gives 0.30000000000000004, so round before display
     * or comparison.
     */
    private double priceCost;
    private double priceExcl;
    private double priceIncl;

    /**
     * The quote-level discount pair is kept separate from the shipment discount pair further down,
     * and nothing here adds the two together.
     */
    private double discountExcl;
    private double discountIncl;

    /**
     * Both counts are set from JSON; Quote holds no product list to derive them from, so they are
     * only as current as the data last read.
     */
    private int productsCount;
    private int productsQuantity;

    /**
     * Each flag is exposed as isShipmentIsSet and so on; Jackson strips the leading is from the
     * getter and the set from the setter, which gives the key shipmentIsSet.
     */
    private boolean shipmentIsSet;
    private String shipmentId;
    private boolean shipmentIsVirtual;
    private boolean shipmentIsCashOnDelivery;
    /**
     * An int, so only whole percentages can be held here, unlike the double discountPercentage
     * below.
     */
    private int shipmentDiscountPercentage;
    private boolean shipmentIsServicePoint;
    private boolean shipmentIsPickup;

    /**
     * A primitive double: a key missing from the JSON leaves 0.0, which cannot be told apart from
     * an explicit zero rate.
     */
    private double shipmentTaxRate;
    private double shipmentBasePriceExcl;
    private double shipmentBasePriceIncl;
    private double shipmentPriceTax;
    private double shipmentPriceExcl;
    private double shipmentPriceIncl;
    private double shipmentDiscountExcl;
    private double shipmentDiscountIncl;

    private String shipmentTitle;
    /**
     * Declared as ShipmentData, but its setter takes Object so that Jackson hands over the raw
     * value and the setter decides whether to keep it.
     */
    private ShipmentData shipmentData;

    /**
     * The payment flags bind like the shipment ones, for example isPaymentIsSet under the key
     * paymentIsSet.
     */
    private boolean paymentIsSet;
    private String paymentId;
    private boolean paymentIsPost;
    private boolean paymentIsInvoiceExternal;
    /**
     * Filled like shipmentData, through an Object-typed setter that converts a map or keeps a
     * PaymentData.
     */
    private PaymentData paymentData;

    /**
     * The payment tax rate and prices are stored as given, with no check that they agree with each
     * other.
     */
    private double paymentTaxRate;
    private double paymentBasePriceExcl;
    private double paymentBasePriceIncl;
    private double paymentPriceTax;
    private double paymentPriceExcl;
    private double paymentPriceIncl;
    /**
     * Unlike the double amounts around them, these two are strings, so any arithmetic on them
     * needs the caller to parse the text first.
     */
    private String additionalCostIncl;
    private String additionalCostExcl;
    private String paymentTitle;

    private boolean discountIsSet;
    /**
     * A primitive int, so a quote whose JSON has no discount id reads as 0, the same as an
     * explicit 0.
     */
    private int discountId;
    private String discountType;
    private double discountAmount;
    private double discountPercentage;
    private String discountShipment;
    /**
     * Held as text, not a number, so comparing it with priceIncl or other amounts needs parsing
     * first.
     */
    private String discountMinimumAmount;
    private String discountCouponCode;

    private String comment;
    private boolean allowNotifications;

    /**
     * The customer arrives through an Object-typed setter, and the language through a setter typed
     * Language, which Jackson binds directly.
     */
    private Customer customer;
    private Language language;

    /**
     * Stored and returned as given; nothing here builds or checks it.
     */
    private String recoveryHash;

    public String getRecalculatedAt() {
        return recalculatedAt;
    }

    public void setRecalculatedAt(String recalculatedAt) {
        this.recalculatedAt = recalculatedAt;
    }

    public boolean isIsLocked() {
        return isLocked;
    }

    public void setIsLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getRemoteIp() {
        return remoteIp;
    }

    public void setRemoteIp(String remoteIp) {
        this.remoteIp = remoteIp;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public boolean isReferralId() {
        return referralId;
    }

    public void setReferralId(boolean referralId) {
        this.referralId = referralId;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public int getColli() {
        return colli;
    }

    public void setColli(int colli) {
        this.colli = colli;
    }

    /**
     * Returns null until setPaymentCountry has received a map.
     */
    public Country getPaymentCountry() {
        return paymentCountry;
    }

    /**
     * Only a LinkedHashMap, the form Jackson gives a JSON object for an Object parameter, is
     * converted. Null, a Boolean, a String or even a Country instance leaves the field as it was,
     * unlike setShipmentData, which also accepts its own type.
     */
    public void setPaymentCountry(final Object paymentCountry) {
        if (paymentCountry instanceof LinkedHashMap) {
            // A fresh mapper with default settings does the conversion, so any configuration of
            // the mapper reading the outer JSON does not apply here; if the map cannot be bound to
            // Country, convertValue throws IllegalArgumentException.
            final ObjectMapper mapper = new ObjectMapper();
            this.paymentCountry = mapper.convertValue(paymentCountry, Country.class);
        }
    }

    public Country getShipmentCountry() {
        return shipmentCountry;
    }

    /**
     * Same rule as setPaymentCountry: only a map is converted, and the two countries are set
     * independently of each other.
     */
    public void setShipmentCountry(final Object shipmentCountry) {
        if (shipmentCountry instanceof LinkedHashMap) {
            final ObjectMapper mapper = new ObjectMapper();
            this.shipmentCountry = mapper.convertValue(shipmentCountry, Country.class);
        }
    }

    public String getShipmentZipcode() {
        return shipmentZipcode;
    }

    public void setShipmentZipcode(String shipmentZipcode) {
        this.shipmentZipcode = shipmentZipcode;
    }

    public boolean isShipmentSameAddress() {
        return shipmentSameAddress;
    }

    public void setShipmentSameAddress(boolean shipmentSameAddress) {
        this.shipmentSameAddress = shipmentSameAddress;
    }

    public double getPriceCost() {
        return priceCost;
    }

    public void setPriceCost(double priceCost) {
        this.priceCost = priceCost;
    }

    public double getPriceExcl() {
        return priceExcl;
    }

    public void setPriceExcl(double priceExcl) {
        this.priceExcl = priceExcl;
    }

    public double getPriceIncl() {
        return priceIncl;
    }

    public void setPriceIncl(double priceIncl) {
        this.priceIncl = priceIncl;
    }

    public double getDiscountExcl() {
        return discountExcl;
    }

    public void setDiscountExcl(double discountExcl) {
        this.discountExcl = discountExcl;
    }

    public double getDiscountIncl() {
        return discountIncl;
    }

    public void setDiscountIncl(double discountIncl) {
        this.discountIncl = discountIncl;
    }

    public int getProductsCount() {
        return productsCount;
    }

    public void setProductsCount(int productsCount) {
        this.productsCount = productsCount;
    }

    public int getProductsQuantity() {
        return productsQuantity;
    }

    public void setProductsQuantity(int productsQuantity) {
        this.productsQuantity = productsQuantity;
    }

    public boolean isShipmentIsSet() {
        return shipmentIsSet;
    }

    public void setShipmentIsSet(boolean shipmentIsSet) {
        this.shipmentIsSet = shipmentIsSet;
    }

    public String getShipmentId() {
        return shipmentId;
    }

    public void setShipmentId(String shipmentId) {
        this.shipmentId = shipmentId;
    }

    public boolean isShipmentIsVirtual() {
        return shipmentIsVirtual;
    }

    public void setShipmentIsVirtual(boolean shipmentIsVirtual) {
        this.shipmentIsVirtual = shipmentIsVirtual;
    }

    public boolean isShipmentIsCashOnDelivery() {
        return shipmentIsCashOnDelivery;
    }

    public void setShipmentIsCashOnDelivery(boolean shipmentIsCashOnDelivery) {
        this.shipmentIsCashOnDelivery = shipmentIsCashOnDelivery;
    }

    public int getShipmentDiscountPercentage() {
        return shipmentDiscountPercentage;
    }

    public void setShipmentDiscountPercentage(int shipmentDiscountPercentage) {
        this.shipmentDiscountPercentage = shipmentDiscountPercentage;
    }

    public boolean isShipmentIsServicePoint() {
        return shipmentIsServicePoint;
    }

    public void setShipmentIsServicePoint(boolean shipmentIsServicePoint) {
        this.shipmentIsServicePoint = shipmentIsServicePoint;
    }

    public boolean isShipmentIsPickup() {
        return shipmentIsPickup;
    }

    public void setShipmentIsPickup(boolean shipmentIsPickup) {
        this.shipmentIsPickup = shipmentIsPickup;
    }

    public double getShipmentTaxRate() {
        return shipmentTaxRate;
    }

    public void setShipmentTaxRate(double shipmentTaxRate) {
        this.shipmentTaxRate = shipmentTaxRate;
    }

    public double getShipmentBasePriceExcl() {
        return shipmentBasePriceExcl;
    }

    public void setShipmentBasePriceExcl(double shipmentBasePriceExcl) {
        this.shipmentBasePriceExcl = shipmentBasePriceExcl;
    }

    public double getShipmentBasePriceIncl() {
        return shipmentBasePriceIncl;
    }

    public void setShipmentBasePriceIncl(double shipmentBasePriceIncl) {
        this.shipmentBasePriceIncl = shipmentBasePriceIncl;
    }

    public double getShipmentPriceTax() {
        return shipmentPriceTax;
    }

    public void setShipmentPriceTax(double shipmentPriceTax) {
        this.shipmentPriceTax = shipmentPriceTax;
    }

    public double getShipmentPriceExcl() {
        return shipmentPriceExcl;
    }

    public void setShipmentPriceExcl(double shipmentPriceExcl) {
        this.shipmentPriceExcl = shipmentPriceExcl;
    }

    public double getShipmentPriceIncl() {
        return shipmentPriceIncl;
    }

    public void setShipmentPriceIncl(double shipmentPriceIncl) {
        this.shipmentPriceIncl = shipmentPriceIncl;
    }

    public double getShipmentDiscountExcl() {
        return shipmentDiscountExcl;
    }

    public void setShipmentDiscountExcl(double shipmentDiscountExcl) {
        this.shipmentDiscountExcl = shipmentDiscountExcl;
    }

    public double getShipmentDiscountIncl() {
        return shipmentDiscountIncl;
    }

    public void setShipmentDiscountIncl(double shipmentDiscountIncl) {
        this.shipmentDiscountIncl = shipmentDiscountIncl;
    }

    public String getShipmentTitle() {
        return shipmentTitle;
    }

    public void setShipmentTitle(String shipmentTitle) {
        this.shipmentTitle = shipmentTitle;
    }

    /**
     * Returns null until a map or a ShipmentData has been passed to setShipmentData.
     */
    public ShipmentData getShipmentData() {
        return shipmentData;
    }

    /**
     * A JSON object, which Jackson delivers as a LinkedHashMap, is converted as in
     * setPaymentCountry, and a ShipmentData is stored as it is. Null, false or any other type is
     * ignored, and the field keeps its previous value.
     */
    public void setShipmentData(final Object shipmentData) {
        if (shipmentData instanceof LinkedHashMap) {
            // A new ObjectMapper is built on each call; the conversion throws
            // IllegalArgumentException when the map does not fit ShipmentData.
            this.shipmentData = new ObjectMapper().convertValue(shipmentData, ShipmentData.class);
        } else if (shipmentData instanceof ShipmentData) {
            this.shipmentData = (ShipmentData) shipmentData;
        }
    }

    public boolean isPaymentIsSet() {
        return paymentIsSet;
    }

    public void setPaymentIsSet(boolean paymentIsSet) {
        this.paymentIsSet = paymentIsSet;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public boolean isPaymentIsPost() {
        return paymentIsPost;
    }

    public void setPaymentIsPost(boolean paymentIsPost) {
        this.paymentIsPost = paymentIsPost;
    }

    public boolean isPaymentIsInvoiceExternal() {
        return paymentIsInvoiceExternal;
    }

    public void setPaymentIsInvoiceExternal(boolean paymentIsInvoiceExternal) {
        this.paymentIsInvoiceExternal = paymentIsInvoiceExternal;
    }

    public PaymentData getPaymentData() {
        return paymentData;
    }

    /**
     * Same rule as setShipmentData: a map is converted, a PaymentData is kept, and anything else,
     * including null, is dropped.
     */
    public void setPaymentData(final Object paymentData) {
        if (paymentData instanceof LinkedHashMap) {
            this.paymentData = new ObjectMapper().convertValue(paymentData, PaymentData.class);
        } else if (paymentData instanceof PaymentData) {
            this.paymentData = (PaymentData) paymentData;
        }
    }

    public double getPaymentTaxRate() {
        return paymentTaxRate;
    }

    public void setPaymentTaxRate(double paymentTaxRate) {
        this.paymentTaxRate = paymentTaxRate;
    }

    public double getPaymentBasePriceExcl() {
        return paymentBasePriceExcl;
    }

    public void setPaymentBasePriceExcl(double paymentBasePriceExcl) {
        this.paymentBasePriceExcl = paymentBasePriceExcl;
    }

    public double getPaymentBasePriceIncl() {
        return paymentBasePriceIncl;
    }

    public void setPaymentBasePriceIncl(double paymentBasePriceIncl) {
        this.paymentBasePriceIncl = paymentBasePriceIncl;
    }

    public double getPaymentPriceTax() {
        return paymentPriceTax;
    }

    public void setPaymentPriceTax(double paymentPriceTax) {
        this.paymentPriceTax = paymentPriceTax;
    }

    public double getPaymentPriceExcl() {
        return paymentPriceExcl;
    }

    public void setPaymentPriceExcl(double paymentPriceExcl) {
        this.paymentPriceExcl = paymentPriceExcl;
    }

    public double getPaymentPriceIncl() {
        return paymentPriceIncl;
    }

    public void setPaymentPriceIncl(double paymentPriceIncl) {
        this.paymentPriceIncl = paymentPriceIncl;
    }

    public String getAdditionalCostIncl() {
        return additionalCostIncl;
    }

    public void setAdditionalCostIncl(String additionalCostIncl) {
        this.additionalCostIncl = additionalCostIncl;
    }

    public String getAdditionalCostExcl() {
        return additionalCostExcl;
    }

    public void setAdditionalCostExcl(String additionalCostExcl) {
        this.additionalCostExcl = additionalCostExcl;
    }

    public String getPaymentTitle() {
        return paymentTitle;
    }

    public void setPaymentTitle(String paymentTitle) {
        this.paymentTitle = paymentTitle;
    }

    public boolean isDiscountIsSet() {
        return discountIsSet;
    }

    public void setDiscountIsSet(boolean discountIsSet) {
        this.discountIsSet = discountIsSet;
    }

    public int getDiscountId() {
        return discountId;
    }

    public void setDiscountId(int discountId) {
        this.discountId = discountId;
    }

    public String getDiscountType() {
        return discountType;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public double getDiscountPercentage() {
        return discountPercentage;
    }

    public void setDiscountPercentage(double discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public String getDiscountShipment() {
        return discountShipment;
    }

    public void setDiscountShipment(String discountShipment) {
        this.discountShipment = discountShipment;
    }

    public String getDiscountMinimumAmount() {
        return discountMinimumAmount;
    }

    public void setDiscountMinimumAmount(String discountMinimumAmount) {
        this.discountMinimumAmount = discountMinimumAmount;
    }

    public String getDiscountCouponCode() {
        return discountCouponCode;
    }

    public void setDiscountCouponCode(String discountCouponCode) {
        this.discountCouponCode = discountCouponCode;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public boolean isAllowNotifications() {
        return allowNotifications;
    }

    public void setAllowNotifications(boolean allowNotifications) {
        this.allowNotifications = allowNotifications;
    }

    public Customer getCustomer() {
        return customer;
    }

    /**
     * Same rule as setShipmentData: a map is converted and a Customer is stored. Null or any other
     * type leaves the field unchanged, so the customer cannot be cleared through this setter.
     */
    public void setCustomer(final Object customer) {
        if (customer instanceof LinkedHashMap) {
            this.customer = new ObjectMapper().convertValue(customer, Customer.class);
        } else if (customer instanceof Customer) {
            this.customer = (Customer) customer;
        }
    }

    public Language getLanguage() {
        return language;
    }

    /**
     * Unlike the Object-typed setters, this one stores whatever it is given, so passing null
     * clears the language.
     */
    public void setLanguage(Language language) {
        this.language = language;
    }

    public String getRecoveryHash() {
        return recoveryHash;
    }

    public void setRecoveryHash(String recoveryHash) {
        this.recoveryHash = recoveryHash;
    }
}
