/*
 * Names are kept per language. getName picks the entry for langId through Translation.of and
 * returns null when the list is null or has no such entry.
 */
package com.galririo.threesixty.prestashop.model.product;

import com.galririo.threesixty.prestashop.model.Translation;
import java.io.Serializable;
import java.util.List;
import lombok.Data;

/**
 * A PrestaShop product option (attribute group), e.g. a size.
 */
@Data
public class Option implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private List<Translation> name;

    public String getName(int langId) {
        return Translation.of(name, langId);
    }
}
