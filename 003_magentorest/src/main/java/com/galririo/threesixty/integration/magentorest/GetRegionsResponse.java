/*
 * Regions answer: a list of Region entries, each with an id, code and name, beside the
 * BaseResponse fields; unknown keys are ignored.
 */
package com.galririo.threesixty.integration.magentorest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.galririo.threesixty.integration.magentorest.model.Region;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

@Data
@EqualsAndHashCode(callSuper = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetRegionsResponse extends BaseResponse {
    private List<Region> regions;
}
