package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A custom field of an ordered product; the client reads none of its fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderProductCustomField {
}
