package com.galririo.threesixty.mobileapi.ecomm.domain.product;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * One rating line of a product's reviews, e.g. the "overview": the score values offered, the
 * average as a percent and how many reviews it counts.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class MagentoProductReviewItem implements Serializable {
    private String id;
    private String title;
    private String code;
    private String type;
    private boolean required;
    private List<String> values;
    private String selected;
    private String percent;
    private String reviewCounter;
}
