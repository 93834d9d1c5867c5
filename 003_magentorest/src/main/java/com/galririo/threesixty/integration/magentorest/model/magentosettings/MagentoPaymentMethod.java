/*
 * Holds a payment method's code and title. Jackson ignores the JSON fields beyond these two.
 */
package com.galririo.threesixty.integration.magentorest.model.magentosettings;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class MagentoPaymentMethod {
    private String code;
    private String title;
}
