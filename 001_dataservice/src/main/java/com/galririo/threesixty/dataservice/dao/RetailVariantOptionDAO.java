package com.galririo.threesixty.dataservice.dao;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.List;
import lombok.Data;

/**
 * The options of one variant of a shop, in "lightspeedretailvariantoption"; id is the variant id.
 */
@Data
public class RetailVariantOptionDAO implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private int shopId;
    private Hashtable<Integer, Integer> matchedOptions;
    private List<ProductOptionDto> options;
}
