package com.galririo360.server.components.applicationmodule;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Held as one integration record of ApplicationDAO; no member of it is read or written in this
 * codebase.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IntegrationHistory implements Serializable {

    private static final long serialVersionUID = 1L;
}
