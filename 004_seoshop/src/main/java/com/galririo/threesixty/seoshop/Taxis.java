package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One tax line of checkout totals; the client reads none of its fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Taxis {
}
