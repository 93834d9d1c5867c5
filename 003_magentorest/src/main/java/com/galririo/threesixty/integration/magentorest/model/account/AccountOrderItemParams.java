/*
 * Carries the per-item parameters of an account order: Lombok's @Data generates the accessors,
 * equals, hashCode and toString, and each @JsonProperty ties a camelCase field to its snake_case
 * JSON key, so a field can be renamed freely but the annotation value must keep matching the
 * input.
 */
package com.galririo.threesixty.integration.magentorest.model.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@Data@JsonIgnoreProperties(ignoreUnknown = true)
public class AccountOrderItemParams {

    @JsonProperty("vendor_product_id")
    private String vendorProductId;

    @JsonProperty("vendor_id")
    private String vendorId;

    @JsonProperty("product_id")
    private String productId;

    @JsonProperty("vendor_sku")
    private String vendorSku;

    @JsonProperty("stock_qty")
    private String stockQty;

    @JsonProperty("backorders")
    private String backorders;

    @JsonProperty("status")
    private String status;

    @JsonProperty("state")
    private String state;

    @JsonProperty("freeshipping")
    private String freeShipping;

    @JsonProperty("udropship_vendor")
    private String udropshipVendor;

    @JsonProperty("label")
    private String label;

    @JsonProperty("value")
    private String value;
}
