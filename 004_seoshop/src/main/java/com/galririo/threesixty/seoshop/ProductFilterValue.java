package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A filter value selected on a product.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductFilterValue extends BaseObject {
}
