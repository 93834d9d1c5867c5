package com.galririo.threesixty.mobileapi.ecomm;

import java.io.Serializable;
import lombok.Data;

/**
 * A products request of an app; MongoCacheService caches answers by the hash of its JSON.
 */
@Data
public class GetProductsRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private String appKey;
}
