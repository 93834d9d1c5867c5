/*
 * Request parameters for order data, built through Lombok's builder. Lombok also generates
 * accessors, equals and toString. The all-args constructor is package-private.
 */
package com.galririo.threesixty.integration.magentorest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Builder
@Data
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetOrderDataRequest {
    String date;
    /**
     * p - page number for paging
     */
    int p;
    /**
     * limit number of order for paging
     */
    int limit;

    String fields;

    String quoteIds;

}
