/*
 * Extends OrderDAO with the fields of an order from one shop: the shop id, the order's numeric id
 * and name, payment status, date and post flag, a quote id, and the placing device's OS, key and
 * UUID. Every getter returns its field as stored and every setter overwrites it without checks, so
 * unset ints read 0, the boolean reads false and objects read null.
 */
package com.galririo.threesixty.dataservice.dao.seoshop;

import com.galririo.threesixty.dataservice.dao.OrderDAO;

import java.util.UUID;

public class SeoShopOrderDAO extends OrderDAO {
    /**
     * Fixed serialization id; it only matters if OrderDAO is Serializable, and changing it stops
     * earlier serialized copies from being read back.
     */
    private static final long serialVersionUID = 1L;

    public String getDeviceOS() {
        return deviceOS;
    }

    public void setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }

    private String deviceOS;


    // fields for order from Seoshop
    public int getShopId() {
        return shopId;
    }

    /**
     * The parameter is named seoShopId but is stored in shopId, the field read by getShopId.
     */
    public void setShopId(int seoShopId) {
        this.shopId = seoShopId;
    }

    public UUID getDeviceUniqueId() {
        return deviceUniqueId;
    }

    public void setDeviceUniqueId(UUID deviceUniqueId) {
        this.deviceUniqueId = deviceUniqueId;
    }
    /**
     * Stays 0 until setShopId is called, so a 0 cannot be told apart from an unset shop.
     */
    private int shopId;

    public String getSeoShopOrderName() {
        return seoShopOrderName;
    }

    /**
     * The parameter orderName is stored in seoShopOrderName.
     */
    public void setSeoShopOrderName(String orderName) {
        this.seoShopOrderName = orderName;
    }

    private String seoShopOrderName;

    public int getSeoShopOrderId() {
        return seoShopOrderId;
    }

    public void setSeoShopOrderId(int orderId) {
        this.seoShopOrderId = orderId;
    }

    /**
     * A primitive int, so an order whose id was never set reports 0 rather than null.
     */
    private int seoShopOrderId;
    private UUID deviceUniqueId;

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    private String paymentStatus;

    /**
     * Kept as a String with no parsing, so its format is whatever the caller set.
     */
    public String getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }

    private String paymentDate;

    public String getDeviceKey() {
        return deviceKey;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    private String deviceKey;

    public String getQuoteId() {
        return quoteId;
    }

    public void setQuoteId(String quoteId) {
        this.quoteId = quoteId;
    }

    private String quoteId;

    /**
     * Reads paymentIsPost, which is false until the setter changes it.
     */
    public boolean isPaymentIsPost() {
        return paymentIsPost;
    }

    public void setPaymentIsPost(boolean paymentIsPost) {
        this.paymentIsPost = paymentIsPost;
    }

    private boolean paymentIsPost;
}
