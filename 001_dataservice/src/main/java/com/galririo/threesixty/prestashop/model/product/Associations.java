/*
 * Groups a product's linked features, option values, tags and images. @Field stores features under
 * the key product_features and optionValues under product_option_values. Tags and images keep
 * their Java names as keys.
 */
package com.galririo.threesixty.prestashop.model.product;

import com.galririo.threesixty.prestashop.model.Tag;
import java.io.Serializable;
import java.util.List;
import lombok.Data;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 * What a PrestaShop product or combination is linked to.
 */
@Data
public class Associations implements Serializable {

    private static final long serialVersionUID = 1L;

    @Field("product_features")
    private List<Feature> features;
    @Field("product_option_values")
    private List<OptionValue> optionValues;
    private List<Tag> tags;
    private List<Image> images;
}
