/*
 * Link answer adding a type string and a numeric id to the BaseResponse fields; id reads 0 when
 * the key is absent.
 */
package com.galririo.threesixty.integration.magentorest.model.catalog;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.galririo.threesixty.integration.magentorest.BaseResponse;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public class MagentoUniversalLinkResponse extends BaseResponse {
    private String type;
    private int id;
}
