/*
 * Wishlist entry: item and product ids, a double qty so that fractional quantities bind, and a
 * description.
 */
package com.galririo.threesixty.integration.magentorest.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class WishItem {
    private int wishlist_item_id;
    private int product_id;
    private double qty;
    private String description;
}
