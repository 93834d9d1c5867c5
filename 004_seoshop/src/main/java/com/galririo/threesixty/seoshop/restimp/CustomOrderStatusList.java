/*
 * Receives a list of CustomOrderStatus entries from JSON; the class annotation makes Jackson
 * ignore unknown properties.
 */
package com.galririo.threesixty.seoshop.restimp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.galririo.threesixty.seoshop.CustomOrderStatus;

import java.util.List;

/**
 * Class for Json Mapping.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CustomOrderStatusList {
    /**
     * Stays null until the setter runs, and the getter hands back whatever list was stored.
     */
    private List<CustomOrderStatus> customStatuses;

    public List<CustomOrderStatus> getCustomStatuses() {
        return customStatuses;
    }

    public void setCustomStatuses(List<CustomOrderStatus> customStatuses) {
        this.customStatuses = customStatuses;
    }
}
