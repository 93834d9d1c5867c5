/*
 * Groups the device, transaction and card details of one terminal payment under an app key and
 * order id into one serializable object. The setters store the given objects by reference and the
 * getters return those same instances, so a change made through a returned object is seen by every
 * holder of this one.
 */
package com.galririo.threesixty.dataservice.dao.appdata;

import java.io.Serializable;

public class AdyenTerminalPaymentDetailsDAO implements Serializable {

    private String appKey;
    private String orderId;
    private AdyenTerminalDeviceInfoDAO deviceInfo;
    private AdyenTerminalTransactionInfoDAO transactionalInfo;
    /**
     * Unlike the other fields this one is public, so it can be read or replaced directly as well
     * as through getCardInfo and setCardInfo.
     */
    public AdyenTerminalCardInfoDAO cardInfo;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public AdyenTerminalDeviceInfoDAO getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(AdyenTerminalDeviceInfoDAO deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public AdyenTerminalTransactionInfoDAO getTransactionalInfo() {
        return transactionalInfo;
    }

    public void setTransactionalInfo(AdyenTerminalTransactionInfoDAO transactionalInfo) {
        this.transactionalInfo = transactionalInfo;
    }

    public AdyenTerminalCardInfoDAO getCardInfo() {
        return cardInfo;
    }

    public void setCardInfo(AdyenTerminalCardInfoDAO cardInfo) {
        this.cardInfo = cardInfo;
    }
}
