/*
 * Declares no fields, so Jackson binds any JSON object to it empty.
 */
package com.galririo.threesixty.mobileapi.ecomm.domain.product;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class MagentoStickyInfo {
}
