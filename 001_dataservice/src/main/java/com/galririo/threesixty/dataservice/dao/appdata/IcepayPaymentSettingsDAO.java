/*
 * Payment-method settings holding just a merchant id and a secret code, both plain strings that
 * stay null until set.
 */
package com.galririo.threesixty.dataservice.dao.appdata;

public class IcepayPaymentSettingsDAO extends PaymentMethodDAO {
    private String merchantId;
    private String secretCode;
    
    public IcepayPaymentSettingsDAO () {
    }
    
    public String getMerchantId() {
        return merchantId;
    }

    public String getSecretCode() {
        return secretCode;
    }
    
    public void setMerchantId(String value) {
        this.merchantId = value;
    }

    public void setSecretCode(String value) {
        this.secretCode = value;
    }
}
