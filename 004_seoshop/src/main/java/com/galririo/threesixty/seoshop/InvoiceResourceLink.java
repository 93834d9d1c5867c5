/*
 * Binds a JSON object whose resource key holds an EmbeddedInvoiceResource; other keys are skipped
 * while binding.
 */
package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InvoiceResourceLink {

    EmbeddedInvoiceResource resource;

    public EmbeddedInvoiceResource getResource() {
        return resource;
    }

    public void setResource(EmbeddedInvoiceResource resource) {
        this.resource = resource;
    }

}
