package com.galririo.threesixty.prestashop.model.product;

import com.galririo.threesixty.prestashop.model.Translation;
import java.io.Serializable;
import java.util.List;
import lombok.Data;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 * A value of a PrestaShop product option; optionId is its attribute group.
 */
@Data
public class OptionValue implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    @Field("id_attribute_group")
    private int optionId;
    private List<Translation> name;

    public String getName(int langId) {
        return Translation.of(name, langId);
    }
}
