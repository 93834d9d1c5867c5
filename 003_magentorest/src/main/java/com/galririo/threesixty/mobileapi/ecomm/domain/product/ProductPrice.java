/*
 * Holds one product's prices, keyed by product id and SKU. The regular, final, minimum, maximum
 * and minimal prices are doubles and stay 0.0 when the JSON lacks them.
 */
package com.galririo.threesixty.mobileapi.ecomm.domain.product;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductPrice {
    private String productId;
    private String sku;
    private double price;
    private double finalPrice;
    private double minPrice;
    private double maxPrice;
    private double minimalPrice;
}
