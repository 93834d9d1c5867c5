/*
 * Review item with id, code and selected, all three kept as strings.
 */
package com.galririo.threesixty.integration.magentorest.model.catalog;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductReviewItem {
    private String id;
    private String code;
    private String selected;
}
