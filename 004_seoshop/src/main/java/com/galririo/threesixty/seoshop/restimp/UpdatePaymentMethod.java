/*
 * Body for setting a checkout's payment method: an id, method and title as strings plus a map of
 * extra data.
 */
package com.galririo.threesixty.seoshop.restimp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Hashtable;

/**
 * The payment method body sent to update a checkout.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdatePaymentMethod {

    private String id;
    private String method;
    private String title;
    /**
     * Hashtable rejects null keys and values with a NullPointerException, so every entry put into
     * it must be non-null; the field itself may still be null.
     */
    private Hashtable<String, String> data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Hashtable<String, String> getData() {
        return data;
    }

    public void setData(Hashtable<String, String> data) {
        this.data = data;
    }
}
