/*
 * String constants for product attribute codes, attribute types and color swatch labels, plus
 * three static methods that bundle some of them into lists. Each method builds and fills a new
 * mutable ArrayList on every call, so a caller that edits its list does not change what later
 * callers receive. The value "color" sits behind three separate constants, so the lists can share
 * entries even where the constant names differ.
 */
package com.galririo.threesixty.integration.magentorest.model.constant;

import java.util.ArrayList;
import java.util.List;

public class ProductAttributeConstant {
    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private ProductAttributeConstant() {
    }

    public static final String NORMAL_COLOR_ATTRIBUTE_CODE = "color";
    /**
     * Hex color string in #RRGGBB notation.
     */
    public static final String DEFAULT_COLOR_CODE = "#FFFFFF";

    /**
     * Should hide on additional information
     */
    public static final String SUBDUE_ATTRIBUTE_COLOR_CODE = "subd_color";
    public static final String SUBDUE_ATTRIBUTE_SIZE_CODE = "subd_size";
    /**
     * Same value as NORMAL_COLOR_ATTRIBUTE_CODE and ATTRIBUTE_COLOR_CODE, but each is its own
     * constant, so changing one does not change the others.
     */
    public static final String SUBDUE_ADDITIONAL_ATTRIBUTE_COLOR_CODE = "color";

    public static final String SUBDUE_COLOR_SWATCHES_LABEL_EN = "Color";
    public static final String SUBDUE_COLOR_SWATCHES_LABEL_EN_2 = "Color Filter";
    public static final String SUBDUE_COLOR_SWATCHES_LABEL_IT = "Colore";
    public static final String SUBDUE_COLOR_SWATCHES_LABEL_DE = "Farbe";
    public static final String SUBDUE_COLOR_SWATCHES_LABEL_PR = "Couleur";

    /**
     * Attribute type
     */
    public static final String ATTRIBUTE_TYPE_VISUAL = "visual";
    public static final String ATTRIBUTE_TYPE_TEXT = "text";
    public static final String ATTRIBUTE_TYPE_DROPDOWN = "dropdown";

    /**
     * Attribute code
     */
    public static final String ATTRIBUTE_COLOR_CODE = "color";
    public static final String ATTRIBUTE_SIZE_CODE = "size";

    /**
     * Returns five labels in a fixed order: two English, then Italian, German and French, e.g.
     * index 2 is "Colore".
     */
    public static List<String> getSubduedColorFilterLabel() {
        List<String> possibleLabelList = new ArrayList<>();
        possibleLabelList.add(SUBDUE_COLOR_SWATCHES_LABEL_EN);
        possibleLabelList.add(SUBDUE_COLOR_SWATCHES_LABEL_EN_2);
        possibleLabelList.add(SUBDUE_COLOR_SWATCHES_LABEL_IT);
        possibleLabelList.add(SUBDUE_COLOR_SWATCHES_LABEL_DE);
        possibleLabelList.add(SUBDUE_COLOR_SWATCHES_LABEL_PR);
        return possibleLabelList;
    }

    /**
     * Returns three codes. The last is the plain "color" code, so the ordinary color attribute is
     * in this list along with the two subd_ codes.
     */
    public static List<String> getHiddenAdditionalInfoAttributeCodes() {
        List<String> hiddenAdditionalInfoAttributeCodes = new ArrayList<>();
        hiddenAdditionalInfoAttributeCodes.add(SUBDUE_ATTRIBUTE_COLOR_CODE);
        hiddenAdditionalInfoAttributeCodes.add(SUBDUE_ATTRIBUTE_SIZE_CODE);
        hiddenAdditionalInfoAttributeCodes.add(SUBDUE_ADDITIONAL_ATTRIBUTE_COLOR_CODE);
        return hiddenAdditionalInfoAttributeCodes;
    }

    /**
     * Returns two codes in order, "color" then "subd_color".
     */
    public static List<String> magentoColorAttributeCodes() {
        List<String> codes = new ArrayList<>();
        codes.add(NORMAL_COLOR_ATTRIBUTE_CODE);
        codes.add(SUBDUE_ATTRIBUTE_COLOR_CODE);
        return codes;
    }
}
