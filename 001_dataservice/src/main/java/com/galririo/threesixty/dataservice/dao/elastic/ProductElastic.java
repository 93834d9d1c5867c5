/*
 * Lombok bean with a no-argument constructor and a mapping constructor that turns raw product
 * values into the fields used for indexing.
 */
package com.galririo.threesixty.dataservice.dao.elastic;

import java.io.Serializable;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Base of AppElastic with the fields ProductDAO's five-argument constructor fills.
 */
@Data
@NoArgsConstructor
public class ProductElastic implements Serializable {

    private static final long serialVersionUID = 1L;

    private String externalId;
    private String title;
    private String description;
    private String fulldesc;
    private double price;

    /**
     * product_id becomes the text externalId, while short_description fills description and
     * description fills fulldesc.
     */
    public ProductElastic(int product_id, String name, String short_description, String description, String price) {
        this.externalId = String.valueOf(product_id);
        this.title = name;
        this.description = short_description;
        this.fulldesc = description;
        // Any parse failure, including a null or non-numeric price, leaves price at 0; for example
        // "12.50" gives 12.5 and "n/a" gives 0.
        try {
            this.price = Double.parseDouble(price);
        } catch (Throwable t) {
            this.price = 0;
        }
    }
}
