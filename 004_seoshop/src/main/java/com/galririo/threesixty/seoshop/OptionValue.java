package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One value of a payment method option; the client reads none of its fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OptionValue {
}
