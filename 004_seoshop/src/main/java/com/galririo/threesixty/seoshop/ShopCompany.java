package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The company details of the shop; the client reads none of its fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShopCompany {
}
