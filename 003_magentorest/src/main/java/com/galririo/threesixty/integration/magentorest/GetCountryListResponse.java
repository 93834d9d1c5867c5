/*
 * Country list answer holding Country entries under the countries key, with the BaseResponse
 * fields; unknown keys are ignored.
 */
package com.galririo.threesixty.integration.magentorest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.galririo.threesixty.integration.magentorest.model.Country;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

@Data
@EqualsAndHashCode(callSuper = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetCountryListResponse extends BaseResponse {
    private List<Country> countries;
}
