package com.galririo.threesixty.dataservice.dao.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Held as a quantity discount of a product, copied from the shop API's product discount; no member
 * of it is read or written in this codebase.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppProductDiscount implements Serializable {

    private static final long serialVersionUID = 1L;
}
