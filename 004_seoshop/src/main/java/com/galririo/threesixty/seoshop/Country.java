package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A country as the API sends it; the client reads none of its fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Country {
}
