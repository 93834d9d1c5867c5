/*
 * Per-device key-value store of strings, keyed by a device key, that also carries a quote id and a
 * creation date. Values go in through put and come out through get, and the table behind them is
 * created on first put.
 */
package com.galririo.threesixty.dataservice.dao;

import java.util.Date;
import java.util.Hashtable;

public class DeviceCache {
    /**
     * These three constants are key names meant for put and get, so all code that uses them reads
     * and writes the same entries.
     */
    public static final String LS_CHECKOUT_ID = "LSCHECKOUTID";
    public static final String LS_QUOTE_RECOVERY_HASH = "LSQUOTERECOVERYHASH";
    public static final String QUOTE_ID = "QUOTE_ID";
    String id;
    Hashtable<String, String> cache;
    /**
     * Public, so it can be read or written directly as well as through getQuoteId and setQuoteId.
     */
    public int quoteId;
    private Date createDate;

    public DeviceCache() {
    }

    public DeviceCache(String deviceKey) {
        this.id = deviceKey;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Hashtable<String, String> getCache() {
        return cache;
    }

    public void setCache(Hashtable<String, String> cache) {
        this.cache = cache;
    }

    /**
     * Creates the Hashtable on first use. Hashtable throws NullPointerException for a null key or
     * value.
     */
    public void put(String key, String value) {
        if (cache == null) {
            cache = new Hashtable<String, String>();
        }
        cache.put(key, value);
    }

    /**
     * Returns null both before anything has been put and when the key is absent, so the two cases
     * look alike to the caller.
     */
    public String get(String key) {
        if (cache == null) {
            return null;
        }
        return cache.get(key);
    }

    public int getQuoteId() {
        return quoteId;
    }

    public void setQuoteId(int quoteId) {
        this.quoteId = quoteId;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}
