package com.galririo.threesixty.dataservice.dao.magento;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Held as a grouped item of a ProductDAO; no member of it is read or written in this codebase.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupedItemDAO implements Serializable {

    private static final long serialVersionUID = 1L;
}
