/*
 * Holds only an image id, which Product uses to build image URLs. Lombok adds an empty constructor
 * and one taking the id.
 */
package com.galririo.threesixty.prestashop.model.product;

import java.io.Serializable;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * An image of a PrestaShop product.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Image implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
}
