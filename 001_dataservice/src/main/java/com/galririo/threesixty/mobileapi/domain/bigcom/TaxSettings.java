package com.galririo.threesixty.mobileapi.domain.bigcom;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Held as the tax settings of AppSettingsDAO; no member of it is read or written in this codebase.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TaxSettings implements Serializable {

    private static final long serialVersionUID = 1L;
}
