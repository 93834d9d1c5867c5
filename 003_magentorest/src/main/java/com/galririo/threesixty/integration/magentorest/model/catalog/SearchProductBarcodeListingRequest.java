/*
 * Adds an attribute code, and the value to match on it, to a product listing request. Lombok's
 * equals and hashCode also compare the inherited listing fields.
 */
package com.galririo.threesixty.integration.magentorest.model.catalog;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchProductBarcodeListingRequest extends GetProductListingRequest {
    private String code;
    private String value;
}
