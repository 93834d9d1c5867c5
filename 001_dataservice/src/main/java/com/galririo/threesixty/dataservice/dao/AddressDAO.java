package com.galririo.threesixty.dataservice.dao;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * An address of a user in an app, kept in "addresses" with a numeric addressId next to its
 * ObjectId.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class AddressDAO extends BaseDAO {

    private int addressId;
    private String username;
    private String appKey;
    private String street;
    private String street1;
    private String postcode;
    private String city;
    private String country_id;
}
