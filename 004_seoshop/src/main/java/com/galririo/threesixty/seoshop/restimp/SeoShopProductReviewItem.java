package com.galririo.threesixty.seoshop.restimp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The review sent when a customer submits a product review.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SeoShopProductReviewItem {
}
