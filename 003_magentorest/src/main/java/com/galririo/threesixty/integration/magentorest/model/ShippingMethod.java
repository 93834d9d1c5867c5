/*
 * Shipping option: code, method_title and a double price that is 0.0 when omitted.
 */
package com.galririo.threesixty.integration.magentorest.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShippingMethod {
    private String code;
    private String method_title;
    private double price;
}
