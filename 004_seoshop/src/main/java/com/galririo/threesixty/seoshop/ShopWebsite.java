package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The website details of the shop; the client reads none of its fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShopWebsite {
}
