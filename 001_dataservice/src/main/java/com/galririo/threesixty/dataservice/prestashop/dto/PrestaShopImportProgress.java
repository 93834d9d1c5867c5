package com.galririo.threesixty.dataservice.prestashop.dto;

import java.io.Serializable;
import lombok.Data;

/**
 * Import progress of one PrestaShop shop, found by its collection prefix (uniqueCode).
 */
@Data
public class PrestaShopImportProgress implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String uniqueCode;
}
