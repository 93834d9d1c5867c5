/*
 * Holds the category list of a category tree response, which Jackson fills through the
 * getter/setter pair named for "categories".
 */
package com.galririo.threesixty.integration.magentorest;

import com.galririo.threesixty.integration.magentorest.model.MagentoCategory;

import java.util.List;

public class GetCategoryTreeV2Response extends BaseResponse {
    List<MagentoCategory> categories;


    public List<MagentoCategory> getCategories() {
        return categories;
    }

    public void setCategories(List<MagentoCategory> categories) {
        this.categories = categories;
    }
}
