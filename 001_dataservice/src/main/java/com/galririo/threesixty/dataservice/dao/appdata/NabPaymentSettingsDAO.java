/*
 * Holds the merchant credentials, accepted card types and environment flag for one NAB payment
 * entry, inheriting the method name and selection flag from PaymentMethodDAO.
 */
package com.galririo.threesixty.dataservice.dao.appdata;

import java.util.ArrayList;
import java.util.List;

public class NabPaymentSettingsDAO extends PaymentMethodDAO {

    private String merchantId;
    private String merchantPassword;
    private String merchantEBNumber;
    /**
     * Starts as an empty list created in the constructor, so add and remove work on a fresh object
     * without any setup.
     */
    private List<String> supportedCardTypes;
    private int transactionType;
    private boolean unionPayAccepted;
    /**
     * Set to true or false by PaymentSettingsDAO.getSelectedNabPaymentConfig, depending on whether
     * the chosen entry came from the "Sandbox" or the "Live" key.
     */
    private boolean useSandBox;

    public NabPaymentSettingsDAO() {
        super();
        supportedCardTypes = new ArrayList<>();
    }

    public String getMerchantId() {
        return merchantId;
    }

    public List<String> getSupportedCardTypes() {
        return supportedCardTypes;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void addSupportedCardType(String cardType) {
        this.supportedCardTypes.add(cardType);
    }

    public void removeSupportedCardType(String cardType) {
        // List.remove(Object) drops only the first equal entry and does nothing if the card type
        // is absent.
        this.supportedCardTypes.remove(cardType);
    }

    public String getMerchantPassword() {
        return merchantPassword;
    }

    public int getTransactionType() {
        return transactionType;
    }

    public String getMerchantEBNumber() {
        return merchantEBNumber;
    }

    public boolean getUnionPayAccepted() {
        return unionPayAccepted;
    }

    /**
     * Stores the given list reference itself, so later add or remove calls change the caller's
     * list too.
     */
    public void setSupportedCardTypes(List<String> cards) {
        this.supportedCardTypes = cards;
    }

    public void setUnionPayAccepted(boolean accepted) {
        this.unionPayAccepted = accepted;
    }
    public void setMerchantPassword(String merchantPassword) {
        this.merchantPassword = merchantPassword;
    }

    public void setMerchantEBNumber(String merchantEBNumber) {
        this.merchantEBNumber = merchantEBNumber;
    }

    public void setTransactionType(int transactionType) {
        this.transactionType = transactionType;
    }

    public void setUseSandBox(boolean useSandBox) {
        this.useSandBox = useSandBox;
    }

    public boolean isUseSandBox() {
        return useSandBox;
    }
}
