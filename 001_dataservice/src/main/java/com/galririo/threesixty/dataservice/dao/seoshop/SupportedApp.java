package com.galririo.threesixty.dataservice.dao.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Held as an app listed in SupportedAppDAO; no member of it is read or written in this codebase.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SupportedApp implements Serializable {

    private static final long serialVersionUID = 1L;
}
