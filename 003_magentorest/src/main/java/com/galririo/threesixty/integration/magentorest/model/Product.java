/*
 * Product with a numeric id, a name and a price; price is a double, so it reads 0.0 when absent.
 */
package com.galririo.threesixty.integration.magentorest.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class Product {
    private int product_id;
    private String name;
    private double price;
}
