package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A quantity discount of a product; the client reads none of its fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductDiscount {
}
