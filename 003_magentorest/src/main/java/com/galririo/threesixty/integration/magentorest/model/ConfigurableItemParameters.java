/*
 * Binds the JSON key "swatch_input_type" to a string field; Lombok @Data generates the accessors,
 * equals, hashCode and toString.
 */
package com.galririo.threesixty.integration.magentorest.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@Data
public class ConfigurableItemParameters {
    @JsonProperty("swatch_input_type")
    private String swatchInputType;
}
