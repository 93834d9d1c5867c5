/*
 * Listing request by explicit product ids, with store and paging; unlike GetProductListingRequest,
 * it does not extend BaseRequest.
 */
package com.galririo.threesixty.integration.magentorest.model.catalog;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

import java.util.List;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetProductListingV3Request {
    private int storeId;
    private int pageSize;
    private int pageNumber;
    private List<Integer> productIds;
}
