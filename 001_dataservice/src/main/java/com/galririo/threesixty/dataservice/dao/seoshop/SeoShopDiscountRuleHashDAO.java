package com.galririo.threesixty.dataservice.dao.seoshop;

import java.io.Serializable;
import lombok.Data;

/**
 * The hash of a shop's discount rules in "discountruleshash"; id is the shop id, so there is one
 * per shop.
 */
@Data
public class SeoShopDiscountRuleHashDAO implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private int shopId;
    private String hash;
}
