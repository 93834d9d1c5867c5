package com.galririo.threesixty.dataservice.dao;

import java.io.Serializable;
import lombok.Data;

/**
 * A named setting in "GalriRioSettings", keyed by appKey, appType and name; status 1 marks it
 * active.
 */
@Data
public class GalriRioSettingsDAO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String appKey;
    private int appType;
    private String name;
    private String value;
    private int status;
}
