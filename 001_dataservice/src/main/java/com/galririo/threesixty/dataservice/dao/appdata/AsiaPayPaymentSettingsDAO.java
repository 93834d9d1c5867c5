/*
 * Payment-method settings with a merchant id, a hash string and a list of accepted card types that
 * callers can grow or shrink one entry at a time.
 */
package com.galririo.threesixty.dataservice.dao.appdata;

import java.util.ArrayList;
import java.util.List;

public class AsiaPayPaymentSettingsDAO extends PaymentMethodDAO {
    private String merchantId;
    private String secureHash;
    private List<String> supportedCardTypes;

    
    /**
     * Starts with an empty list so add and remove work at once; after setSupportedCardTypes(null),
     * both throw NullPointerException.
     */
    public AsiaPayPaymentSettingsDAO () {
        supportedCardTypes = new ArrayList<>();
    }
    
    public String getMerchantId() {
        return merchantId;
    }

    public String getSecureHash() {
        return secureHash;
    }

    public List<String> getSupportedCardTypes() {
        return supportedCardTypes;
    }
    
    public void setMerchantId(String value) {
        this.merchantId = value;
    }

    public void setSecureHash(String value) {
        this.secureHash = value;
    }
    
    public void addSupportedCardType(String type) {
        this.supportedCardTypes.add(type); 
    }
    
    /**
     * Removes only the first equal entry; an absent type leaves the list unchanged.
     */
    public void removeSupportedCardType(String type) {
        this.supportedCardTypes.remove(type);
    }

    public void setSupportedCardTypes(List<String> supportedCardTypes) {
        this.supportedCardTypes = supportedCardTypes;
    }
}
