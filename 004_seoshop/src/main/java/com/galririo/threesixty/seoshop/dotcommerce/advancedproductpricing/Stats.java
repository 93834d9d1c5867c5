package com.galririo.threesixty.seoshop.dotcommerce.advancedproductpricing;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Request statistics of a price-per-customer reply.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Stats {
}
