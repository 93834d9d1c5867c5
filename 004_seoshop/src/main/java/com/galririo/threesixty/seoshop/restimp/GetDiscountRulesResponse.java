/*
 * Jackson target for a reply listing discount rules under the camel-case key discountRules;
 * unknown keys are skipped and a missing key leaves the list null.
 */
package com.galririo.threesixty.seoshop.restimp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.galririo.threesixty.seoshop.DiscountRule;

import java.util.List;

/**
 * Class for Json Mapping.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetDiscountRulesResponse {

    private List<DiscountRule> discountRules;

    public List<DiscountRule> getDiscountRules() {
        return discountRules;
    }

    public void setDiscountRules(List<DiscountRule> discountRules) {
        this.discountRules = discountRules;
    }
}
