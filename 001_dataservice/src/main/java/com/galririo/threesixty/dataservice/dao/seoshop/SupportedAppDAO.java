/*
 * Links one jmAppKey to a list of SupportedApp entries, as a serializable bean whose accessors
 * return and store the given references.
 */
package com.galririo.threesixty.dataservice.dao.seoshop;

import java.io.Serializable;
import java.util.List;

public class SupportedAppDAO implements Serializable {

    private String jmAppKey;
    /**
     * Null until set; this object keeps the caller's list itself, so later changes to that list
     * show here.
     */
    private List<SupportedApp> supportedApps;

    public String getJmAppKey() {
        return jmAppKey;
    }

    public void setJmAppKey(String jmAppKey) {
        this.jmAppKey = jmAppKey;
    }

    public List<SupportedApp> getSupportedApps() {
        return supportedApps;
    }

    public void setSupportedApps(List<SupportedApp> supportedApps) {
        this.supportedApps = supportedApps;
    }
}
