/*
 * Billing form of Address that ignores unknown JSON properties when Jackson binds it.
 */
package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BillingAddress extends Address {

}
