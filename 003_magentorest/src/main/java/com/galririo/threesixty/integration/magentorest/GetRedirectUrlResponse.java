/*
 * Answer adding one url string to the BaseResponse fields; it stays null when the JSON has no url
 * key.
 */
package com.galririo.threesixty.integration.magentorest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetRedirectUrlResponse extends BaseResponse {
    private String url;
}
