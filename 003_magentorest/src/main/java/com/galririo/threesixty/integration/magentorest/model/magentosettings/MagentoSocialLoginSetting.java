/*
 * Holds one social login service's setting: the service name, the enabled flag kept as a string,
 * and client_id.
 */
package com.galririo.threesixty.integration.magentorest.model.magentosettings;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class MagentoSocialLoginSetting {
    private String service;
    private String enabled;
    private String client_id;
}
