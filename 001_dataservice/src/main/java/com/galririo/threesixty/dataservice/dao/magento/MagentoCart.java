package com.galririo.threesixty.dataservice.dao.magento;

import com.galririo.threesixty.dataservice.dao.BaseDAO;
import java.util.Date;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A Magento cart in "magento_carts", keyed by serverUrl and cartId.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class MagentoCart extends BaseDAO {

    private String serverUrl;
    private int cartId;
    private Date lastUpdated;
}
