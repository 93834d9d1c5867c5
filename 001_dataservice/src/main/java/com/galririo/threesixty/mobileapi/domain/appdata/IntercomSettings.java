package com.galririo.threesixty.mobileapi.domain.appdata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Held as the Intercom settings of AppSettingsDAO; no member of it is read or written in this
 * codebase.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IntercomSettings implements Serializable {

    private static final long serialVersionUID = 1L;
}
