package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The shop currency as the API sends it; the client reads none of its fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Currency {
}
