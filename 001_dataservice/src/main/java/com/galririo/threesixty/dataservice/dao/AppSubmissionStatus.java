package com.galririo.threesixty.dataservice.dao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Held as the status of one store submission in AppPublishFormDAO; no member of it is read or
 * written in this codebase.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppSubmissionStatus implements Serializable {

    private static final long serialVersionUID = 1L;
}
