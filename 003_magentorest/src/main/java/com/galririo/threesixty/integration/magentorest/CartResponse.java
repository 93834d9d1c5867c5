/*
 * Answer that carries a Cart beside the shared BaseResponse fields; Jackson skips unknown JSON
 * keys, and equality includes the inherited fields.
 */
package com.galririo.threesixty.integration.magentorest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.galririo.threesixty.integration.magentorest.model.Cart;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public class CartResponse extends BaseResponse {
    private Cart cart;
}
