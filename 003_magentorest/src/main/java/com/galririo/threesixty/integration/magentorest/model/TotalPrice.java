/*
 * One total line: code, title and a double value, bound by those JSON keys.
 */
package com.galririo.threesixty.integration.magentorest.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class TotalPrice {
    private String code;
    private String title;
    private double value;
}
