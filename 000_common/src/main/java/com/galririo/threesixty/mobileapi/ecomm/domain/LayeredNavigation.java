package com.galririo.threesixty.mobileapi.ecomm.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * One filter of a product listing: the key products are filtered on, its title and the values to
 * pick from.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class LayeredNavigation implements Serializable {
    private String key;
    private String title;
    private List<LayeredNavigationItem> items;
}
