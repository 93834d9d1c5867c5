package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A shipping method offered for a quote; the client reads none of its fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QuoteShippingMethod {
}
