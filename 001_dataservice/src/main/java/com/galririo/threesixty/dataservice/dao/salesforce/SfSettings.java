/*
 * Holds connection and checkout settings for one site. These are a base URL, client credentials,
 * site and catalog ids, allowed currencies and locales, disabled shipping and payment methods, and
 * payment method display names. It also keeps a generic string map and two sets of checkoutCom
 * keys, one production and one sandbox, with flags for enabled and production use. Four getters
 * create an empty collection on their first call, so callers can add entries without a null check.
 * The currency and locale lists stay null until set.
 */
package com.galririo.threesixty.dataservice.dao.salesforce;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SfSettings {
  /**
   * Starts non-null, unlike the other String fields; setBaseUrl(null) can still make it null.
   */
  private String baseUrl = "";
  private String clientId;
  private String clientPassword;
  private String siteId;
  private String customerPrivacyPolicyUrl;
  private String catalogId;
  private List<String> allowedCurrencies;
  private List<SfLocale> allowedLocales;
  private List<String> disabledShippingMethods;
  private List<String> disabledPaymentMethods;
  private HashMap<String, String> paymentMethodNames;

  /**
   * The two flags and the six keys are stored independently; nothing here checks that the keys
   * matching checkoutComProductionUsed are set.
   */
  private boolean checkoutComEnabled;
  private boolean checkoutComProductionUsed;
  private String checkoutComProductionPublicKey;
  private String checkoutComProductionSecretKey;
  private String checkoutComProductionSharedKey;
  private String checkoutComSandboxPublicKey;
  private String checkoutComSandboxSecretKey;
  private String checkoutComSandboxSharedKey;

  /**
   * Created on demand by getConfigs, so that getter never returns null.
   */
  private HashMap<String, String> configs;

  /**
   * Creates and keeps an empty HashMap on the first call when none was set, so entries put into
   * the returned map persist in this object. After setConfigs(null), the next call creates a fresh
   * empty map.
   */
  public HashMap<String, String> getConfigs() {
    if (configs == null) {
      configs = new HashMap<String, String>();
    }
    return configs;
  }

  /**
   * Stores the caller's map itself, so later changes to it show through getConfigs.
   */
  public void setConfigs(HashMap<String, String> configs) {
    this.configs = configs;
  }

  public String getCheckoutComProductionSharedKey() {
    return this.checkoutComProductionSharedKey;
  }

  public void setCheckoutComProductionSharedKey(String checkoutComProductionSharedKey) {
    this.checkoutComProductionSharedKey = checkoutComProductionSharedKey;
  }

  public String getCheckoutComSandboxSharedKey() {
    return this.checkoutComSandboxSharedKey;
  }

  public void setCheckoutComSandboxSharedKey(String checkoutComSandboxSharedKey) {
    this.checkoutComSandboxSharedKey = checkoutComSandboxSharedKey;
  }

  public boolean isCheckoutComEnabled() {
    return checkoutComEnabled;
  }

  public void setCheckoutComEnabled(boolean checkoutComEnabled) {
    this.checkoutComEnabled = checkoutComEnabled;
  }

  public boolean isCheckoutComProductionUsed() {
    return checkoutComProductionUsed;
  }

  public void setCheckoutComProductionUsed(boolean checkoutComProductionUsed) {
    this.checkoutComProductionUsed = checkoutComProductionUsed;
  }

  public String getCheckoutComProductionPublicKey() {
    return checkoutComProductionPublicKey;
  }

  public void setCheckoutComProductionPublicKey(String checkoutComProductionPublicKey) {
    this.checkoutComProductionPublicKey = checkoutComProductionPublicKey;
  }

  public String getCheckoutComProductionSecretKey() {
    return checkoutComProductionSecretKey;
  }

  public void setCheckoutComProductionSecretKey(String checkoutComProductionSecretKey) {
    this.checkoutComProductionSecretKey = checkoutComProductionSecretKey;
  }

  public String getCheckoutComSandboxPublicKey() {
    return checkoutComSandboxPublicKey;
  }

  public void setCheckoutComSandboxPublicKey(String checkoutComSandboxPublicKey) {
    this.checkoutComSandboxPublicKey = checkoutComSandboxPublicKey;
  }

  public String getCheckoutComSandboxSecretKey() {
    return checkoutComSandboxSecretKey;
  }

  public void setCheckoutComSandboxSecretKey(String checkoutComSandboxSecretKey) {
    this.checkoutComSandboxSecretKey = checkoutComSandboxSecretKey;
  }

  public String getSiteId() {
    return siteId;
  }

  public void setSiteId(String siteId) {
    this.siteId = siteId;
  }

  public String getCustomerPrivacyPolicyUrl() {
    return customerPrivacyPolicyUrl;
  }

  public void setCustomerPrivacyPolicyUrl(String customerPrivacyPolicyUrl) {
    this.customerPrivacyPolicyUrl = customerPrivacyPolicyUrl;
  }

  public String getCatalogId() {
    return catalogId;
  }

  public void setCatalogId(String catalogId) {
    this.catalogId = catalogId;
  }

  public String getBaseUrl() {
    return baseUrl;
  }

  public void setBaseUrl(String baseUrl) {
    this.baseUrl = baseUrl;
  }

  public String getClientId() {
    return clientId;
  }

  public void setClientId(String clientId) {
    this.clientId = clientId;
  }

  public String getClientPassword() {
    return clientPassword;
  }

  public void setClientPassword(String clientPassword) {
    this.clientPassword = clientPassword;
  }

  /**
   * Unlike the disabled-method lists, returns null until setAllowedCurrencies runs.
   */
  public List<String> getAllowedCurrencies() {
    return allowedCurrencies;
  }

  public void setAllowedCurrencies(List<String> allowedCurrencies) {
    this.allowedCurrencies = allowedCurrencies;
  }

  /**
   * Returns null until setAllowedLocales runs; no empty list is created here.
   */
  public List<SfLocale> getAllowedLocales() {
    return allowedLocales;
  }

  public void setAllowedLocales(List<SfLocale> allowedLocales) {
    this.allowedLocales = allowedLocales;
  }

  /**
   * Creates an ArrayList on first call the same way getConfigs does. For example, a new SfSettings
   * returns an empty list, and after one shipping method id is added to it, later calls return
   * that one-element list.
   */
  public List<String> getDisabledShippingMethods() {
    if (disabledShippingMethods == null)
      disabledShippingMethods = new ArrayList<String>();
    return disabledShippingMethods;
  }

  public void setDisabledShippingMethods(List<String> disabledShippingMethods) {
    this.disabledShippingMethods = disabledShippingMethods;
  }

  /**
   * Created on demand per field, so this list is a separate object from the disabled shipping list
   * unless a caller sets the same list into both.
   */
  public List<String> getDisabledPaymentMethods() {
    if (disabledPaymentMethods == null)
      disabledPaymentMethods = new ArrayList<String>();
    return disabledPaymentMethods;
  }

  public void setDisabledPaymentMethods(List<String> disabledPaymentMethods) {
    this.disabledPaymentMethods = disabledPaymentMethods;
  }

  /**
   * Creates an empty HashMap on first call; keys and values are Strings with no format enforced
   * here.
   */
  public HashMap<String, String> getPaymentMethodNames() {
    if (paymentMethodNames == null)
      paymentMethodNames = new HashMap<String, String>();
    return paymentMethodNames;
  }

  public void setPaymentMethodNames(HashMap<String, String> paymentMethodNames) {
    this.paymentMethodNames = paymentMethodNames;
  }
}
