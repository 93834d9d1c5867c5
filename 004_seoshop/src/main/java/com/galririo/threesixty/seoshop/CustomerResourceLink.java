/*
 * Binds a JSON object whose resource key carries an EmbeddedCustomerResource; other keys are
 * skipped rather than causing an error.
 */
package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CustomerResourceLink {

    EmbeddedCustomerResource resource;

    public EmbeddedCustomerResource getResource() {
        return resource;
    }

    public void setResource(EmbeddedCustomerResource resource) {
        this.resource = resource;
    }

}
