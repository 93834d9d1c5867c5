/*
 * Answer extending BaseResponse with a services list of MagentoSocialLoginSetting entries;
 * equality counts the inherited fields as well, and unknown JSON keys are ignored.
 */
package com.galririo.threesixty.integration.magentorest.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.galririo.threesixty.integration.magentorest.BaseResponse;
import com.galririo.threesixty.integration.magentorest.model.magentosettings.MagentoSocialLoginSetting;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

@Data
@EqualsAndHashCode(callSuper = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public class MagentoSocialLoginInfos extends BaseResponse {
    private List<MagentoSocialLoginSetting> services;
}
