/*
 * Lombok generates the vendors accessors, and equals and hashCode include BaseResponse's fields
 * too.
 */
package com.galririo.threesixty.integration.magentorest;

import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

@Data
@EqualsAndHashCode(callSuper = true)
public class GetVendorsResponse extends BaseResponse {

    private List<MagentoVendor> vendors;
}
