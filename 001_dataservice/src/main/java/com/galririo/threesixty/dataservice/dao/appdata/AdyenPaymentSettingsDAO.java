/*
 * Holds the settings of one payment method of this kind: merchant, skin and login values plus a
 * sandbox switch, added to what PaymentMethodDAO carries; each getter returns its field as stored,
 * and each setter stores its argument with no checks.
 */
package com.galririo.threesixty.dataservice.dao.appdata;

public class AdyenPaymentSettingsDAO extends PaymentMethodDAO {

    private String merchantId;
    private String secretCode;
    private String skinCode;
    private String username;
    private String password;
    /**
     * Starts false, so isUseSandbox() returns false for any instance until setUseSandbox(true) is
     * called.
     */
    private boolean useSandbox = false;

    public String getMerchantId() {
        return merchantId;
    }

    public String getSecretCode() {
        return secretCode;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setSecretCode(String secretCode) {
        this.secretCode = secretCode;
    }

    public String getSkinCode() {
        return skinCode;
    }

    public void setSkinCode(String skinCode) {
        this.skinCode = skinCode;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isUseSandbox() {
        return useSandbox;
    }

    public void setUseSandbox(boolean useSandbox) {
        this.useSandbox = useSandbox;
    }
}
