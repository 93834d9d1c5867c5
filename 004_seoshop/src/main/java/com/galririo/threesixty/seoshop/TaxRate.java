package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A tax rate of an ordered product; the client reads none of its fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TaxRate {
}
