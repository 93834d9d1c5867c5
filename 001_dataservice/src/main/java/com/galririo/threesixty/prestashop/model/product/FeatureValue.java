package com.galririo.threesixty.prestashop.model.product;

import com.galririo.threesixty.prestashop.model.Translation;
import java.io.Serializable;
import java.util.List;
import lombok.Data;

/**
 * A value of a PrestaShop feature. custom is not 0 for values typed in per product; defaultValue
 * holds the text of the import language and carries the text index.
 */
@Data
public class FeatureValue implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private int custom;
    private List<Translation> value;
    private String defaultValue;

    public String getValue(int langId) {
        return Translation.of(value, langId);
    }
}
