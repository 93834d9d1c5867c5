/*
 * Listing request built on BaseRequest: category, store, paging, sort field and direction, a
 * Hashtable of string filters, and the customer group. Hashtable rejects null keys and values.
 */
package com.galririo.threesixty.integration.magentorest.model.catalog;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.galririo.threesixty.integration.magentorest.BaseRequest;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Hashtable;

@Data
@EqualsAndHashCode(callSuper = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetProductListingRequest extends BaseRequest {
    private int categoryId;
    private int storeId;
    private int pageSize;
    private int pageNumber;
    private String sortBy;
    private boolean sortAsc;
    private Hashtable<String, String> filters;
    private int cusGroup;
}
