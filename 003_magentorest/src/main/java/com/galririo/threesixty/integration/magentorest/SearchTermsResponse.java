/*
 * Search terms answer: the result key is bound as a plain list of strings beside the BaseResponse
 * fields.
 */
package com.galririo.threesixty.integration.magentorest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

@Data
@EqualsAndHashCode(callSuper = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchTermsResponse extends BaseResponse {
    private List<String> result;
}
