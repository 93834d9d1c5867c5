/*
 * Wraps one embedded products resource for Jackson binding and ignores unknown JSON properties.
 * resource stays null when the input omits it.
 */
package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductsResourceLink {
    EmbeddedProductsResource resource;

    public EmbeddedProductsResource getResource() {
        return resource;
    }

    public void setResource(EmbeddedProductsResource resource) {
        this.resource = resource;
    }
}
