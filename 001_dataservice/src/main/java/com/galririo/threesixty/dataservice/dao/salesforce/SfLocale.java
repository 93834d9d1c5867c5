package com.galririo.threesixty.dataservice.dao.salesforce;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Held as a locale allowed in SfSettings; no member of it is read or written in this codebase.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SfLocale implements Serializable {

    private static final long serialVersionUID = 1L;
}
