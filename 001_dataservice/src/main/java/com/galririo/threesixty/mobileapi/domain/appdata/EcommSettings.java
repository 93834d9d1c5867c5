/*
 * One e-commerce switch, whether mobile coupons are enabled; it is false unless set.
 */
package com.galririo.threesixty.mobileapi.domain.appdata;

import java.io.Serializable;
import lombok.Data;

@Data
public class EcommSettings implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean mobileCouponEnabled;
}
