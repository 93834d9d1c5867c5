/*
 * Wraps the list of per-product prices that a price lookup returns. The list stays null when the
 * JSON has no products field.
 */
package com.galririo.threesixty.mobileapi.ecomm.domain.product;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

import java.util.List;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductsPriceResponse {
    private List<ProductPrice> products;
}
