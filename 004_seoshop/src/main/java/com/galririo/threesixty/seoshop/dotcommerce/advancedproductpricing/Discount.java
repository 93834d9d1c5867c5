package com.galririo.threesixty.seoshop.dotcommerce.advancedproductpricing;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The discount part of a price entry.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Discount {
}
