/*
 * A Lombok data class that Jackson fills from JSON: the product and store ids plus three numeric
 * and three text custom sort values. Unknown keys are ignored.
 */
package com.galririo.threesixty.integration.magentorest.model.catalog;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class ProductCustomSort {
    @JsonProperty("product_id")
    private int productId;
    @JsonProperty("store_id")
    private int storeId;

    /**
     * The JSON key names are public constants so other code can use the same strings. Numeric
     * values that are missing from the JSON stay 0, and text values stay null.
     */
    public static final String CUSTOM_NUMBER_1 = "custom_number_1";
    public static final String CUSTOM_NUMBER_2 = "custom_number_2";
    public static final String CUSTOM_NUMBER_3 = "custom_number_3";

    @JsonProperty(CUSTOM_NUMBER_1)
    private int customNumber1;
    @JsonProperty(CUSTOM_NUMBER_2)
    private int customNumber2;
    @JsonProperty(CUSTOM_NUMBER_3)
    private int customNumber3;

    public static final String CUSTOM_TEXT_1 = "custom_text_1";
    public static final String CUSTOM_TEXT_2 = "custom_text_2";
    public static final String CUSTOM_TEXT_3 = "custom_text_3";

    @JsonProperty(CUSTOM_TEXT_1)
    private String customText1;
    @JsonProperty(CUSTOM_TEXT_2)
    private String customText2;
    @JsonProperty(CUSTOM_TEXT_3)
    private String customText3;

}
