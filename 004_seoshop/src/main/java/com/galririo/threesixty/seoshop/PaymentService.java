/*
 * Jackson reads id and title directly and turns each key of the methods object into a map key,
 * reading its value as a PaymentMethod.
 */
package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

/**
 * A payment service offered for a checkout, with its methods keyed by method id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentService {

    private String id;
    private String title;
    /**
     * Null when the JSON has no methods key; an empty JSON object gives an empty map.
     */
    private Map<String, PaymentMethod> methods;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Map<String, PaymentMethod> getMethods() {
        return methods;
    }

    public void setMethods(Map<String, PaymentMethod> methods) {
        this.methods = methods;
    }
}
