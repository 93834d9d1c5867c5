/*
 * Names are kept per language and read through getName, which returns null when no translation
 * matches langId. The children list nests categories to any depth.
 */
package com.galririo.threesixty.prestashop.model;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

/**
 * A PrestaShop category with its sub categories.
 */
@Data
public class Category implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private List<Translation> name;
    private List<Category> children;

    public String getName(int langId) {
        return Translation.of(name, langId);
    }
}
