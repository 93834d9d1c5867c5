/*
 * Binds an external service's id, name, type, endpoint URL and active flag, dropping any other
 * key.
 */
package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A service the shop calls, such as an external payment provider.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExternalService extends BaseObject {

    private String name;
    private String type;
    private String urlEndpoint;
    /**
     * The accessors are isActive and setActive, so the JSON key is "active"; a missing key reads
     * as false.
     */
    private boolean active;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrlEndpoint() {
        return urlEndpoint;
    }

    public void setUrlEndpoint(String urlEndpoint) {
        this.urlEndpoint = urlEndpoint;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
