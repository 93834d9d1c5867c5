package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A shop script as the API returns it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShopScripResponse extends BaseObject {
}
