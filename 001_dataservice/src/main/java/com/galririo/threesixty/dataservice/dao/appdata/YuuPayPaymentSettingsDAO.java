/*
 * Holds the merchant id, app id and accepted card types for one YuuPay entry. It is built either
 * from the provider map or, in PaymentSettingsDAO.getSelectedYuuPayPaymentConfig, from the credit
 * card gateway values.
 */
package com.galririo.threesixty.dataservice.dao.appdata;

import java.util.ArrayList;
import java.util.List;

public class YuuPayPaymentSettingsDAO extends PaymentMethodDAO {

    private String merchantId;
    private String appId;
    private List<String> supportedCardTypes;

    public YuuPayPaymentSettingsDAO() {
        super();
        // Starts with an empty list so add and remove work at once; setSupportedCardTypes later
        // swaps in the given list by reference.
        supportedCardTypes = new ArrayList<>();
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getAppId() { return appId; }

    public List<String> getSupportedCardTypes() {
        return supportedCardTypes;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void addSupportedCardType(String cardType) {
        this.supportedCardTypes.add(cardType);
    }

    public void removeSupportedCardType(String cardType) {
        // Removes only the first matching entry and does nothing when the card type is not
        // present.
        this.supportedCardTypes.remove(cardType);
    }

    public void setSupportedCardTypes(List<String> cards) {
        this.supportedCardTypes = cards;
    }
}
