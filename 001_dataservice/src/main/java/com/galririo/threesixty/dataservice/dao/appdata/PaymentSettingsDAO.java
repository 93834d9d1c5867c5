/*
 * Gathers the app's payment settings: an enabled flag per provider, plus either a single settings
 * object or a map of settings keyed by environment. Each getSelected...PaymentConfig method turns
 * one of these maps into a single settings object. It returns the "Sandbox" entry when that
 * entry's selected flag is set, and otherwise the "Live" entry. Several of them fall back to the
 * shared credit card gateway settings when the provider map is null. The Braintree, Adyen, NAB and
 * Stripe pickers also write a sandbox flag onto the entry they return. Every map and list is
 * stored and returned by reference, with no copying.
 */
package com.galririo.threesixty.dataservice.dao.appdata;

import java.util.HashMap;
import java.util.List;

public class PaymentSettingsDAO {
    private boolean paypalEnabled;
    private PaypalSettingsDAO paypalSettings;
    /**
     * Keyed by environment name; getSelectedPayPalPaymentConfig reads the "Sandbox" and "Live"
     * keys from it. When this map is null, the single paypalSettings object is used instead.
     */
    private HashMap<String, PaypalSettingsDAO> paypalSettingsConfig;
    private boolean creditcardEnabled;
    private CreditcardGatewaySettingsDAO creditcardGatewaySettings;
    private boolean multiplePaymentMethodSupported;
    /**
     * Keyed by environment name in the same way; only getSelectedBrainTreePaymentConfig reads it
     * by key.
     */
    private HashMap<String, BraintreeSettingsDAO> braintreeGatewaySettings;
    private boolean braintreeEnabled;
    private boolean useApplePayExpressCheckout;
    private boolean asiaPayEnabled;
    private HashMap<String, AsiaPayPaymentSettingsDAO> asiaPayPaymentConfig;
    private boolean yuuPayEnabled;
    private HashMap<String, YuuPayPaymentSettingsDAO> yuuPayPaymentConfig;
    private boolean adyenEnabled;
    private boolean adyenTerminalOnly; //Defaults to true.
    private HashMap<String, AdyenPaymentSettingsDAO> adyenPaymentConfig;
    private boolean icepayEnabled;
    private HashMap<String, IcepayPaymentSettingsDAO> icepayPaymentConfig;
    private boolean nabEnabled;
    private HashMap<String, NabPaymentSettingsDAO> nabPaymentConfig;
    private HashMap<String, StripeSettingsDAO> stripeGatewaySettings;
    private boolean stripeEnabled;
    private List<StripeTypeConfigDAO> stripeTypeConfigs;
    /**
     * A plain flag with no link to the per-provider flags; setting it changes no other field.
     */
    private boolean paymentSettingsEnabled;

    public PaymentSettingsDAO() {
        // The one field given a non-default start value; every other boolean starts false and
        // every reference starts null.
        adyenTerminalOnly = true;
    }

    public boolean getPaypalEnabled() {
        return paypalEnabled;
    }

    public void setPaypalEnabled(boolean paypalEnabled) {
        this.paypalEnabled = paypalEnabled;
    }

    public PaypalSettingsDAO getPaypalSettings() {
        return paypalSettings;
    }

    public void setPaypalSettings(PaypalSettingsDAO paypalSettings) {
        this.paypalSettings = paypalSettings;
    }

    public boolean getCreditcardEnabled() {
        return creditcardEnabled;
    }

    public void setCreditcardEnabled(boolean creditcardEnabled) {
        this.creditcardEnabled = creditcardEnabled;
    }

    public CreditcardGatewaySettingsDAO getCreditcardGatewaySettings() {
        return creditcardGatewaySettings;
    }

    public void setCreditcardGatewaySettings(CreditcardGatewaySettingsDAO creditcardGatewaySettings) {
        this.creditcardGatewaySettings = creditcardGatewaySettings;
    }

    public HashMap<String, PaypalSettingsDAO> getPaypalSettingsConfig() {
        return paypalSettingsConfig;
    }

    public void setPaypalSettingsConfig(HashMap<String, PaypalSettingsDAO> paypalSettingsConfig) {
        this.paypalSettingsConfig = paypalSettingsConfig;
    }

    public HashMap<String, BraintreeSettingsDAO> getBraintreeGatewaySettings() {
        return braintreeGatewaySettings;
    }

    /**
     * Returns null when no map is set. Otherwise the map must hold both a "Sandbox" and a "Live"
     * entry. The sandbox entry is first marked useSandBox=true; if it is not selected, the live
     * entry is taken and marked false. These flags are written onto the objects stored in the map,
     * so the change stays after the call. For example, if Sandbox is unselected, the Live entry is
     * returned with useSandBox=false, and the Sandbox entry keeps its true flag.
     */
    public BraintreeSettingsDAO getSelectedBrainTreePaymentConfig() {
        if (braintreeGatewaySettings == null) {
            return null;
        }

        BraintreeSettingsDAO braintreeSettings = braintreeGatewaySettings.get("Sandbox");
        braintreeSettings.setUseSandBox(true);
        if (!braintreeSettings.isSelected()) {
            braintreeSettings = braintreeGatewaySettings.get("Live");
            braintreeSettings.setUseSandBox(false);
        }


        return braintreeSettings;
    }

    public void setBraintreeGatewaySettings(HashMap<String, BraintreeSettingsDAO> braintreeGatewaySettings) {
        this.braintreeGatewaySettings = braintreeGatewaySettings;
    }

    public boolean isBraintreeEnabled() {
        return braintreeEnabled;
    }

    public void setBraintreeEnabled(boolean braintreeEnabled) {
        this.braintreeEnabled = braintreeEnabled;
    }

    public boolean isMultiplePaymentMethodSupported() {
        return multiplePaymentMethodSupported;
    }

    public void setMultiplePaymentMethodSupported(boolean multiplePaymentMethodSupported) {
        this.multiplePaymentMethodSupported = multiplePaymentMethodSupported;
    }

    public boolean isAsiaPayEnabled() {
        return asiaPayEnabled;
    }

    public void setAsiaPayEnabled(boolean asiaPayEnabled) {
        this.asiaPayEnabled = asiaPayEnabled;
    }

    public HashMap<String, AsiaPayPaymentSettingsDAO> getAsiaPayPaymentConfig() {
        return asiaPayPaymentConfig;
    }

    /**
     * If the provider map is set, it must hold both keys: "Sandbox" is returned when selected,
     * else "Live". Without a map, a new object is built from the credit card gateway's merchant
     * id, secure hash and card types. If neither source is set, the result is null. No sandbox
     * flag is set on either path.
     */
    public AsiaPayPaymentSettingsDAO getSelectedAsiaPayPaymentConfig() {
        AsiaPayPaymentSettingsDAO asiaPaySettings = null;

        if (asiaPayPaymentConfig != null) {
            asiaPaySettings = asiaPayPaymentConfig.get("Sandbox");
            if (!asiaPaySettings.isSelected()) {
                asiaPaySettings = asiaPayPaymentConfig.get("Live");
            }
        } else if (creditcardGatewaySettings != null) {
            asiaPaySettings = new AsiaPayPaymentSettingsDAO();
            asiaPaySettings.setMerchantId(creditcardGatewaySettings.getMerchantId());
            asiaPaySettings.setSecureHash(creditcardGatewaySettings.getSecureHash());
            asiaPaySettings.setSupportedCardTypes(creditcardGatewaySettings.getSupportedCardTypes());
        }

        return asiaPaySettings;
    }

    public void setAsiaPayPaymentConfig(HashMap<String, AsiaPayPaymentSettingsDAO> asiaPayPaymentConfig) {
        this.asiaPayPaymentConfig = asiaPayPaymentConfig;
    }

    public boolean isYuuPayEnabled() {
        return yuuPayEnabled;
    }

    public void setYuuPayEnabled(boolean yuuPayEnabled) {
        this.yuuPayEnabled = yuuPayEnabled;
    }

    public HashMap<String, YuuPayPaymentSettingsDAO> getYuuPayPaymentConfig() {
        return yuuPayPaymentConfig;
    }

    public void setYuuPayPaymentConfig(HashMap<String, YuuPayPaymentSettingsDAO> yuuPayPaymentConfig) {
        this.yuuPayPaymentConfig = yuuPayPaymentConfig;
    }

    /**
     * Follows the same order as the AsiaPay picker: map entry first, then a new object filled with
     * the gateway's merchant id, app id and card types, then null. The card type list is passed by
     * reference from the gateway getter.
     */
    public YuuPayPaymentSettingsDAO getSelectedYuuPayPaymentConfig() {
        YuuPayPaymentSettingsDAO yuuPaySettings = null;

        if (yuuPayPaymentConfig != null) {
            yuuPaySettings = yuuPayPaymentConfig.get("Sandbox");
            if (!yuuPaySettings.isSelected()) {
                yuuPaySettings = yuuPayPaymentConfig.get("Live");
            }
        } else if (creditcardGatewaySettings != null) {
            yuuPaySettings = new YuuPayPaymentSettingsDAO();
            yuuPaySettings.setMerchantId(creditcardGatewaySettings.getMerchantId());
            yuuPaySettings.setAppId(creditcardGatewaySettings.getAppId());
            yuuPaySettings.setSupportedCardTypes(creditcardGatewaySettings.getSupportedCardTypes());
        }

        return yuuPaySettings;
    }

    public boolean isAdyenEnabled() {
        return adyenEnabled;
    }

    public void setAdyenEnabled(boolean adyenEnabled) {
        this.adyenEnabled = adyenEnabled;
    }

    public boolean isAdyenTerminalOnly() {
        return adyenTerminalOnly;
    }

    public void setAdyenTerminalOnly(boolean adyenTerminalOnly) {
        this.adyenTerminalOnly = adyenTerminalOnly;
    }

    public HashMap<String, AdyenPaymentSettingsDAO> getAdyenPaymentConfig() {
        return adyenPaymentConfig;
    }

    public void setAdyenPaymentConfig(HashMap<String, AdyenPaymentSettingsDAO> adyenPaymentConfig) {
        this.adyenPaymentConfig = adyenPaymentConfig;
    }

    public boolean isIcepayEnabled() {
        return icepayEnabled;
    }

    public void setIcepayEnabled(boolean icepayEnabled) {
        this.icepayEnabled = icepayEnabled;
    }

    public HashMap<String, IcepayPaymentSettingsDAO> getIcepayPaymentConfig() {
        return icepayPaymentConfig;
    }

    /**
     * Follows the same map-then-gateway order. The fallback copies only the merchant id and secret
     * code, and the result is null when both sources are unset.
     */
    public IcepayPaymentSettingsDAO getSelectedIcepayPaymentConfig() {
        IcepayPaymentSettingsDAO icepaySettings = null;

        if (icepayPaymentConfig != null) {
            icepaySettings = icepayPaymentConfig.get("Sandbox");
            if (!icepaySettings.isSelected()) {
                icepaySettings = icepayPaymentConfig.get("Live");
            }
        } else if (creditcardGatewaySettings != null) {
            icepaySettings = new IcepayPaymentSettingsDAO();
            icepaySettings.setMerchantId(creditcardGatewaySettings.getMerchantId());
            icepaySettings.setSecretCode(creditcardGatewaySettings.getSecretCode());
        }

        return icepaySettings;
    }

    public void setIcepayPaymentConfig(HashMap<String, IcepayPaymentSettingsDAO> icepayPaymentConfig) {
        this.icepayPaymentConfig = icepayPaymentConfig;
    }

    public boolean isNabEnabled() {
        return nabEnabled;
    }

    public void setNabEnabled(boolean nabEnabled) {
        this.nabEnabled = nabEnabled;
    }

    public HashMap<String, NabPaymentSettingsDAO> getNabPaymentConfig() {
        return nabPaymentConfig;
    }

    public void setNabPaymentConfig(HashMap<String, NabPaymentSettingsDAO> nabPaymentConfig) {
        this.nabPaymentConfig = nabPaymentConfig;
    }

    /**
     * Like the Braintree picker, this writes the sandbox flag onto the map entries: true on
     * "Sandbox", then false on "Live" if Sandbox is not selected. The fallback builds a new object
     * from five gateway fields, with no sandbox flag set. The result is null if both the map and
     * the gateway are unset.
     */
    public AdyenPaymentSettingsDAO getSelectedAdyenPaymentConfig() {
        AdyenPaymentSettingsDAO adyenSettings = null;

        if (adyenPaymentConfig != null) {
            adyenSettings = adyenPaymentConfig.get("Sandbox");
            adyenSettings.setUseSandbox(true);
            if (!adyenSettings.isSelected()) {
                adyenSettings = adyenPaymentConfig.get("Live");
                adyenSettings.setUseSandbox(false);
            }
        } else if (creditcardGatewaySettings != null) {
            adyenSettings = new AdyenPaymentSettingsDAO();
            adyenSettings.setMerchantId(creditcardGatewaySettings.getMerchantId());
            adyenSettings.setPassword(creditcardGatewaySettings.getPassword());
            adyenSettings.setSecretCode(creditcardGatewaySettings.getSecretCode());
            adyenSettings.setSkinCode(creditcardGatewaySettings.getSkinCode());
            adyenSettings.setUsername(creditcardGatewaySettings.getUsername());
        }

        return adyenSettings;
    }

    /**
     * Returns null without a map; otherwise both keys must exist. It marks "Sandbox" as
     * useSandBox=true and keeps it if selected, else marks "Live" false and returns that. It has
     * no credit card gateway fallback.
     */
    public NabPaymentSettingsDAO getSelectedNabPaymentConfig() {
        if (nabPaymentConfig == null) {
            return null;
        }

        NabPaymentSettingsDAO nabSettings = nabPaymentConfig.get("Sandbox");
        nabSettings.setUseSandBox(true);
        if (!nabSettings.isSelected()) {
            nabSettings = nabPaymentConfig.get("Live");
            nabSettings.setUseSandBox(false);
        }

        return nabSettings;
    }

    /**
     * Without a map this returns the single paypalSettings object, which may itself be null. With
     * a map, it returns "Sandbox" if selected, else "Live", with no sandbox flag written.
     */
    public PaypalSettingsDAO getSelectedPayPalPaymentConfig() {
        if (paypalSettingsConfig != null) {
            PaypalSettingsDAO paypalSettingsDao = paypalSettingsConfig.get("Sandbox");
            if (!paypalSettingsDao.isSelected()) {
                paypalSettingsDao = paypalSettingsConfig.get("Live");
            }

            return paypalSettingsDao;
        } else {
            return paypalSettings;
        }
    }

    public HashMap<String, StripeSettingsDAO> getStripeGatewaySettings() {
        return stripeGatewaySettings;
    }

    public void setStripeGatewaySettings(HashMap<String, StripeSettingsDAO> stripeGatewaySettings) {
        this.stripeGatewaySettings = stripeGatewaySettings;
    }

    public boolean isStripeEnabled() {
        return stripeEnabled;
    }

    public void setStripeEnabled(boolean stripeEnabled) {
        this.stripeEnabled = stripeEnabled;
    }

    /**
     * Same pattern as NAB: null without a map, otherwise the sandbox flag is set on the chosen
     * entry. "Live" is chosen only when the "Sandbox" entry is not selected.
     */
    public StripeSettingsDAO getSelectedStripePaymentConfig() {
        if (stripeGatewaySettings == null) {
            return null;
        }

        StripeSettingsDAO stripeSettings = stripeGatewaySettings.get("Sandbox");
        stripeSettings.setUseSandBox(true);
        if (!stripeSettings.isSelected()) {
            stripeSettings = stripeGatewaySettings.get("Live");
            stripeSettings.setUseSandBox(false);
        }

        return stripeSettings;
    }

    public List<StripeTypeConfigDAO> getStripeTypeConfigs() {
        return stripeTypeConfigs;
    }

    public void setStripeTypeConfigs(List<StripeTypeConfigDAO> stripeTypeConfigs) {
        this.stripeTypeConfigs = stripeTypeConfigs;
    }

    public boolean isPaymentSettingsEnabled() {
        return paymentSettingsEnabled;
    }

    public void setPaymentSettingsEnabled(boolean paymentSettingsEnabled) {
        this.paymentSettingsEnabled = paymentSettingsEnabled;
    }

    public boolean isUseApplePayExpressCheckout() {
        return useApplePayExpressCheckout;
    }

    public void setUseApplePayExpressCheckout(boolean useApplePayExpressCheckout) {
        this.useApplePayExpressCheckout = useApplePayExpressCheckout;
    }
}
