/*
 * Order status answer: a statuses list of nested OrderStatus pairs beside the BaseResponse fields;
 * unknown keys are ignored and equality includes the inherited fields.
 */
package com.galririo.threesixty.integration.magentorest.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.galririo.threesixty.integration.magentorest.BaseResponse;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

@Data
@EqualsAndHashCode(callSuper = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderStatusList extends BaseResponse {
    private List<OrderStatus> statuses;

    /**
     * Each entry pairs a status string with a label string.
     */
    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class OrderStatus {
        private String status;
        private String label;
    }
}
