package com.galririo360.server.components.usermodule;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

import java.io.Serializable;

/**
 * One customer field by name: the key is the request parameter, the value what is sent for it.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExtraField implements Serializable {
    private String key;
    private String value;
}
