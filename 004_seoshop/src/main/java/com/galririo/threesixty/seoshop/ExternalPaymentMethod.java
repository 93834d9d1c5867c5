package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A payment method of an external service; the client reads none of its fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExternalPaymentMethod {
}
