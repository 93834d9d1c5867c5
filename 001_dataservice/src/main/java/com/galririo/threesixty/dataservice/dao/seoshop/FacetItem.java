package com.galririo.threesixty.dataservice.dao.seoshop;

import java.io.Serializable;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One facet value of a product: the filter (id, name) and the chosen value (value, valueId).
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class FacetItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String value;
    private String valueId;
}
