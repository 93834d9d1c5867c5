package com.galririo360.orchard.components.customermodule;

import lombok.Data;

/**
 * An app row (table mobile_application). As a filter, an empty or null text field matches all.
 */
@Data
public class MobileApplication {
    private String referenceId;
    private String displayName;
    private String displayImageOrigin;
    private String customerUserName;
    private String partnerUserName;
    private int appType;
}
