package com.galririo.threesixty.prestashop.model;

import java.io.Serializable;
import java.util.List;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The text of a multi-language PrestaShop field in one language (lang is the language id).
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Translation implements Serializable {

    private static final long serialVersionUID = 1L;

    private int lang;
    private String text;

    /**
     * The text for langId, or null when the list is null or has no entry for that language.
     */
    public static String of(List<Translation> values, int langId) {
        if (values == null) return null;
        for (Translation t : values) {
            if (t.getLang() == langId) return t.getText();
        }
        return null;
    }
}
