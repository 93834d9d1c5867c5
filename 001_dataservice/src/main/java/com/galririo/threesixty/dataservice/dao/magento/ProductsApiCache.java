package com.galririo.threesixty.dataservice.dao.magento;

import java.io.Serializable;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One cached products-API answer: value is the JSON of the response, key the hash of the request.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ProductsApiCache implements Serializable {

    private static final long serialVersionUID = 1L;

    private String appKey;
    private String key;
    private String value;
}
