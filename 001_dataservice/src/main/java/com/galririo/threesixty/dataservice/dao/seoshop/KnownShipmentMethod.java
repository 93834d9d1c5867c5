package com.galririo.threesixty.dataservice.dao.seoshop;

import java.io.Serializable;
import lombok.Data;

/**
 * A shipment method seen for a shop, in "lightspeedshipmentmethods", keyed by shopId and methodId.
 */
@Data
public class KnownShipmentMethod implements Serializable {

    private static final long serialVersionUID = 1L;

    private int shopId;
    private String methodId;
}
