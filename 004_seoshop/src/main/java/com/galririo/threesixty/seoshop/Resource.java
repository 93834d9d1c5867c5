package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The "resource" part of a link to another API object; only its id is bound.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Resource {

    private Integer id;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
