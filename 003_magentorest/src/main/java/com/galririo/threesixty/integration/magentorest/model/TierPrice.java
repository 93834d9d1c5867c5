/*
 * One tier price row read by Jackson. @JsonProperty maps each snake_case key to a camelCase field,
 * and Lombok's @Data generates the accessors, equals, hashCode and toString.
 */
package com.galririo.threesixty.integration.magentorest.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class TierPrice {

    @JsonProperty("qty")
    private float qty;

    @JsonProperty("price")
    private double price;

    @JsonProperty("save_percent")
    private String savePercent;

    @JsonProperty("website")
    private String website;

    @JsonProperty("customer_group_id")
    private int customerGroupId;
}
