/*
 * Wraps the catalog's price filter. Lombok supplies an empty constructor and a constructor taking
 * the FilterPrice.
 */
package com.galririo.threesixty.mobileapi.domain.appdata;

import java.io.Serializable;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class CatalogSettings implements Serializable {

    private static final long serialVersionUID = 1L;

    private FilterPrice filterPrice;
}
