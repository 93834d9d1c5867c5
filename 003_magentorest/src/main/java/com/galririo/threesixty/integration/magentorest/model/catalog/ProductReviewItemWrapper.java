/*
 * Holds one product review for Jackson binding: the reviewer's nickname, the review text and a
 * numeric rating. JSON fields it does not declare are skipped.
 */
package com.galririo.threesixty.integration.magentorest.model.catalog;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductReviewItemWrapper {
    private String nickname;
    private String detail;
    private double rating;
}
