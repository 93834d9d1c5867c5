/*
 * Vendor entry bound from JSON: a numeric vendor_id and a name; other keys are ignored.
 */
package com.galririo.threesixty.integration.magentorest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class MagentoVendor {
    private int vendor_id;
    private String name;
}
