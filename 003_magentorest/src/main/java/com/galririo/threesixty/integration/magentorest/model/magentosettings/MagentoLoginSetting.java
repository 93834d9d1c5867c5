/*
 * JSON-bound holder for one login setting, kept as a raw String. Unknown keys are ignored and an
 * absent key leaves it null.
 */
package com.galririo.threesixty.integration.magentorest.model.magentosettings;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MagentoLoginSetting {
    private String require_login;

    public String getRequire_login() {
        return require_login;
    }

    public void setRequire_login(String require_login) {
        this.require_login = require_login;
    }
}
