package com.galririo.threesixty.dataservice.dao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Held as the message of a SendPushMessageRequest; no member of it is read or written in this
 * codebase.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PushMessageDTO implements Serializable {

    private static final long serialVersionUID = 1L;
}
