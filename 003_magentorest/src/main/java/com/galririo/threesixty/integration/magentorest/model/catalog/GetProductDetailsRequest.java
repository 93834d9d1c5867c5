/*
 * Product details request built on BaseRequest; productParentId is a boxed Integer, so it can be
 * left null, unlike the int fields, which default to 0.
 */
package com.galririo.threesixty.integration.magentorest.model.catalog;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.galririo.threesixty.integration.magentorest.BaseRequest;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetProductDetailsRequest extends BaseRequest {
    private int productId;
    private Integer productParentId;
    private int cusGroup;
    private String url;
}
