/*
 * Answer listing AccountOrder rows under orders beside the BaseResponse fields; equality includes
 * the inherited fields, and unknown keys are ignored.
 */
package com.galririo.threesixty.integration.magentorest.model.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.galririo.threesixty.integration.magentorest.BaseResponse;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

@Data
@EqualsAndHashCode(callSuper = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public class AccountOrderResponse extends BaseResponse {
    private List<AccountOrder> orders;
}
