/*
 * Pairs two display attribute settings, one under list and one under details, each read and
 * replaced through a getter and setter.
 */
package com.galririo.threesixty.dataservice.dao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Jackson skips JSON properties that have no matching field here instead of failing the whole
 * read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CatalogDisplayDAO {

    DisplayAttributeDAO list;

    DisplayAttributeDAO details;

    public DisplayAttributeDAO getList() {
        return list;
    }

    public void setList(DisplayAttributeDAO list) {
        this.list = list;
    }

    public DisplayAttributeDAO getDetails() {
        return details;
    }

    public void setDetails(DisplayAttributeDAO details) {
        this.details = details;
    }
}
