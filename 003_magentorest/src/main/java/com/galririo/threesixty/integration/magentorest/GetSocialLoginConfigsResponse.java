/*
 * Holds the list of social login settings found under a services key in the reply; the list is
 * null when that key is absent.
 */
package com.galririo.threesixty.integration.magentorest;

import com.galririo.threesixty.integration.magentorest.model.magentosettings.MagentoSocialLoginSetting;

import java.util.List;

public class GetSocialLoginConfigsResponse extends BaseResponse {

    private List<MagentoSocialLoginSetting> services;

    public List<MagentoSocialLoginSetting> getServices() {
        return services;
    }

    public void setServices(List<MagentoSocialLoginSetting> services) {
        this.services = services;
    }
}
