/*
 * Coupon call body: the coupon code plus the app version string, kept as given.
 */
package com.galririo.threesixty.integration.magentorest.model.cart;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class CouponRequest {
    private String coupon;
    private String appVersion;
}
