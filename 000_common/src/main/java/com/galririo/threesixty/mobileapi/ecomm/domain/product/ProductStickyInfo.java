package com.galririo.threesixty.mobileapi.ecomm.domain.product;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * The label stuck on a product picture (e.g. "SALE"), with its background and text colours.
 */
@Data
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductStickyInfo implements Serializable {
    private String label;
    private String colorBg;
    private String colorFg;

    public ProductStickyInfo(String label) {
        this.label = label;
    }
}
