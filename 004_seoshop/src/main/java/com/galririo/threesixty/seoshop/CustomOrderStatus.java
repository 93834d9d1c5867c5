package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A shop-defined order status from the custom statuses list; the client reads none of its fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CustomOrderStatus {
}
