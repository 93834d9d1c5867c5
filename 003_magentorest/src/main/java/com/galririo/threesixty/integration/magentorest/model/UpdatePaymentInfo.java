/*
 * Payment info holding an additional_information list; each entry is a nested id and title pair.
 */
package com.galririo.threesixty.integration.magentorest.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

import java.util.List;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdatePaymentInfo {
    private List<AdditionalInformation> additional_information;

    /**
     * Both id and title stay strings, even when the JSON gives numbers.
     */
    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AdditionalInformation {
        private String id;
        private String title;
    }
}
