/*
 * Listing answer: a products list of ProductCompact plus toolbar_info, beside the BaseResponse
 * fields; Jackson fills both from the same-named keys and ignores the rest.
 */
package com.galririo.threesixty.integration.magentorest.model.catalog;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.galririo.threesixty.integration.magentorest.BaseResponse;
import com.galririo.threesixty.integration.magentorest.model.ToolbarInfo;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

@Data
@EqualsAndHashCode(callSuper = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetProductListingResponse extends BaseResponse {
    private List<ProductCompact> products;
    private ToolbarInfo toolbar_info;
}
