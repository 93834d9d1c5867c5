/*
 * Receives a list of CategoriesProduct links from JSON; the getter returns the stored list as it
 * is, or null if nothing was ever set.
 */
package com.galririo.threesixty.seoshop.restimp;

import com.galririo.threesixty.seoshop.CategoriesProduct;

import java.util.List;

/**
 * Class for Json Mapping.
 *
 */
public class  GetCategoriesProductResponse {
        List< CategoriesProduct> categoriesProducts;

        public List<CategoriesProduct> getCategoriesProducts() {
            return categoriesProducts;
        }

        public void setCategoriesProducts(List<CategoriesProduct> categoriesProducts) {
            this.categoriesProducts = categoriesProducts;
        }
}
