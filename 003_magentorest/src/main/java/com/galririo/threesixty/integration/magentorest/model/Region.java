/*
 * Region entry: a numeric region_id with its code and name strings.
 */
package com.galririo.threesixty.integration.magentorest.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class Region {
    private int region_id;
    private String code;
    private String name;
}
