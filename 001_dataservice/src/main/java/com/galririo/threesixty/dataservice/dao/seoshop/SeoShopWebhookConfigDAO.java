package com.galririo.threesixty.dataservice.dao.seoshop;

import java.io.Serializable;
import lombok.Data;

/**
 * One webhook registered for a shop, in "lightspeedwebhookconfigs".
 */
@Data
public class SeoShopWebhookConfigDAO implements Serializable {

    private static final long serialVersionUID = 1L;

    private int shopId;
    private int webhookId;
}
