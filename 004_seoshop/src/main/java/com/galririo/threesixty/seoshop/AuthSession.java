/*
 * Holds the API key, secret, language and cluster for one store connection, all set by the
 * constructor or the setters. setExtraApiKeys builds the key-to-secret map that getApiKeys
 * returns. That map stays null until setExtraApiKeys has been called, so call it before reading
 * getApiKeys.
 */
package com.galririo.threesixty.seoshop;

import com.galririo.threesixty.seoshop.restimp.SeoShopConstants;

import java.util.HashMap;
import java.util.Map;

public class AuthSession implements SeoShopConstants {

  String apiKey;
  String apiSecret;
  String lang;
  String cluster;
  private Map<String, String> apiKeys;

  public AuthSession(String accessToken, String securityToken, String accountLang,
      String accountCluster) {
    this.apiKey = accessToken;
    this.apiSecret = securityToken;
    this.lang = accountLang;
    this.cluster = accountCluster;
  }

  public Map<String, String> getApiKeys() {
    return apiKeys;
  }

  /**
   * Keeps a reference to the caller's map, so the put below also changes that map. A null map is
   * replaced by an empty HashMap. This session's own key and secret are added unless forWebhook is
   * true and the map already has entries; for example forWebhook with {a:x} stays {a:x}, and
   * forWebhook with an empty map becomes {apiKey:apiSecret}.
   */
  public void setExtraApiKeys(Map<String, String> apiKeys, boolean forWebhook) {
    this.apiKeys = apiKeys;
    if (this.apiKeys == null) {
      this.apiKeys = new HashMap<>();
    }
    if (!forWebhook || this.apiKeys.isEmpty()) {
      this.apiKeys.put(this.apiKey, this.apiSecret);
    }
  }

  public String getCluster() {
    return cluster;
  }

  public void setCluster(String cluster) {
    this.cluster = cluster;
  }

  public String getApiKey() {
    return apiKey;
  }

  public void setApiKey(String apiKey) {
    this.apiKey = apiKey;
  }

  public String getApiSecret() {
    return apiSecret;
  }

  public void setApiSecret(String apiSecret) {
    this.apiSecret = apiSecret;
  }

  public String getLang() {
    return lang;
  }

  public void setLang(String lang) {
    this.lang = lang;
  }
}
