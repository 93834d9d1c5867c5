package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A region of a country from the storefront regions service; the client reads none of its fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SeoShopRegion {
}
