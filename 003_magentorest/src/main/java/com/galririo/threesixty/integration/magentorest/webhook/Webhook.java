/*
 * Describes one webhook registration as a bean that Jackson reads and writes. The fluent scope,
 * destination and active methods each set a field and return the same instance, so a new hook can
 * be built in one chained expression.
 */
package com.galririo.threesixty.integration.magentorest.webhook;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Webhook {
    private String hid;
    private String scope;
    private String destination;
    /**
     * Jackson takes the property name "is_active" from the isIs_active getter.
     */
    private boolean is_active;

    public String getHid() {
        return hid;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public boolean isIs_active() {
        return is_active;
    }

    public void setIs_active(boolean is_active) {
        this.is_active = is_active;
    }

    public Webhook scope(String scope) {
        this.scope = scope;
        return this;
    }

    public Webhook destination(String destination) {
        this.destination = destination;
        return this;
    }

    public Webhook active(boolean active) {
        this.is_active = active;
        return this;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }
}
