package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Payment data of a quote; the client reads none of its fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentData {
}
