package com.galririo.threesixty.dataservice.dao.magento;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

/**
 * One option of a bundle product with its selections.
 */
@Data
public class BundleOptionDAO implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<BundleSelectionDAO> selections;
}
