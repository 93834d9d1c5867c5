/*
 * Binds an order's statuses, memo and notification settings from JSON, on top of the fields
 * BaseObject holds. Unknown keys are dropped, so anything else the API sends is lost on a read.
 * Every value moves only through the plain getters and setters.
 */
package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Order extends BaseObject {

    /**
     * The statuses are kept as the raw strings received. Nothing here checks them against a set of
     * allowed values.
     */
    private String status;
    private String paymentStatus;
    private String shipmentStatus;
    private String memo;
    /**
     * These flags are primitive booleans, so a key absent from the JSON leaves the flag false.
     * Callers cannot tell an unset flag from an explicit false.
     */
    private boolean doNotifyNew;
    private boolean doNotifyReminder;
    private boolean doNotifyCancelled;
    private boolean allowNotifications;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getShipmentStatus() {
        return shipmentStatus;
    }

    public void setShipmentStatus(String shipmentStatus) {
        this.shipmentStatus = shipmentStatus;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    /**
     * The is-prefixed getters map to the JSON keys doNotifyNew, doNotifyReminder,
     * doNotifyCancelled and allowNotifications.
     */
    public boolean isDoNotifyNew() {
        return doNotifyNew;
    }

    public void setDoNotifyNew(boolean doNotifyNew) {
        this.doNotifyNew = doNotifyNew;
    }

    public boolean isDoNotifyReminder() {
        return doNotifyReminder;
    }

    public void setDoNotifyReminder(boolean doNotifyReminder) {
        this.doNotifyReminder = doNotifyReminder;
    }

    public boolean isDoNotifyCancelled() {
        return doNotifyCancelled;
    }

    public void setDoNotifyCancelled(boolean doNotifyCancelled) {
        this.doNotifyCancelled = doNotifyCancelled;
    }

    public boolean isAllowNotifications() {
        return allowNotifications;
    }

    public void setAllowNotifications(boolean allowNotifications) {
        this.allowNotifications = allowNotifications;
    }
}
