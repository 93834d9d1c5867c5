package com.galririo.threesixty.dataservice.dao.magento;

import java.io.Serializable;
import lombok.Data;

/**
 * One selection of a bundle option; quantity -1 means unlimited.
 */
@Data
public class BundleSelectionDAO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Boolean instock;
    private int quantity;
}
