package com.galririo.threesixty.prestashop.model.product;

import com.galririo.threesixty.prestashop.model.Translation;
import java.io.Serializable;
import java.util.List;
import lombok.Data;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 * A PrestaShop product feature; on a product it also carries the chosen value (id_feature_value).
 */
@Data
public class Feature implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    @Field("id_feature_value")
    private int valueId;
    private List<Translation> name;

    public String getName(int langId) {
        return Translation.of(name, langId);
    }
}
