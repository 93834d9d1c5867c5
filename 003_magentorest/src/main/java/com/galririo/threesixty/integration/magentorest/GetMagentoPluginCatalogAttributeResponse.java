/*
 * Wraps the list of catalog attributes returned by a settings call. Unknown JSON keys are ignored,
 * and the list stays null when "attributes" is absent.
 */
package com.galririo.threesixty.integration.magentorest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.galririo.threesixty.integration.magentorest.model.magentosettings.MagentoCatalogAttribute;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetMagentoPluginCatalogAttributeResponse extends BaseResponse {
    private List<MagentoCatalogAttribute> attributes;

    public List<MagentoCatalogAttribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<MagentoCatalogAttribute> attributes) {
        this.attributes = attributes;
    }
}
