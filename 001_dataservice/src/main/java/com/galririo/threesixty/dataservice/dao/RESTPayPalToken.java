package com.galririo.threesixty.dataservice.dao;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A PayPal REST token of an app in "RESTPayPalTokens".
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class RESTPayPalToken extends BaseDAO {

    private String appKey;
    private String accessToken;
}
