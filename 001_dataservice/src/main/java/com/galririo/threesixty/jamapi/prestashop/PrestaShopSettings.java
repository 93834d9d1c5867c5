/*
 * A PrestaShop store's URL, access key, shop and plugin versions, and checkout template choice.
 * Lombok generates the accessors.
 */
package com.galririo.threesixty.jamapi.prestashop;

import java.io.Serializable;
import lombok.Data;

@Data
public class PrestaShopSettings implements Serializable {

    private static final long serialVersionUID = 1L;

    private String storeUrl;
    private String accessKey;
    private String version;
    private String pluginVersion;
    private int checkoutTemplateUi;
}
