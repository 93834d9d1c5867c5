/*
 * Address plus an entity id, names, and default billing and shipping markers held as ints;
 * Lombok's accessors make these fields visible to Jackson, and equality includes the Address
 * fields.
 */
package com.galririo.threesixty.integration.magentorest.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public class CustomerAddress extends Address {
    int entity_id;
    String firstname;
    String lastname;
    int default_billing;
    int default_shipping;
}
