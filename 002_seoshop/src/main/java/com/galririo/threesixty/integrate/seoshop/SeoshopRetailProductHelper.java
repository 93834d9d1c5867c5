/*
 * Derives product options from variant titles of the form "Name: value, Name: value" and assigns
 * each variant its selected values. generateMatrixFromVariant gathers option names and their
 * distinct values into Matrix objects. convertMatrixToOption numbers these as ProductOptionDto
 * entries with generated ids. updateVariant then gives each variant its own copy of the option
 * list, with the values named in its title selected and an id map of those choices. The
 * isProductHasOption checks and editProductType decide whether a product should be marked
 * configurable.
 */
package com.galririo.threesixty.integrate.seoshop;

import com.galririo.threesixty.dataservice.dao.AppProduct;
import com.galririo.threesixty.dataservice.dao.ProductOptionDto;
import com.galririo.threesixty.dataservice.dao.ProductOptionValueDto;
import com.galririo.threesixty.dataservice.dao.VariantDto;
import com.galririo.threesixty.dataservice.dao.seoshop.SeoShopSettingsDAO;
import com.galririo.threesixty.integrate.seoshop.retail.Matrix;
import com.galririo.threesixty.integrate.seoshop.retail.MatrixValue;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SeoshopRetailProductHelper {

    /**
     * Every comma-separated fragment of every title must contain a colon. Otherwise reading index
     * 1 throws ArrayIndexOutOfBoundsException. A null list or null title throws
     * NullPointerException.
     */
    public static List<Matrix> generateMatrixFromVariant(List<VariantDto> variants) {
        // LinkedHashMap keeps option names in first-seen order, and that order later becomes the
        // option ids and sort orders.
        Map<String, List<String>> optionMap = new LinkedHashMap<>();
        // Map to discover the option names and its possible values
        //<title="Size: S, Color: red", matchedOptions=""/>
        for (int i = 0; i < variants.size(); i++) {
            VariantDto variant = variants.get(i);
            // Double quotes are stripped before splitting, so a quoted value and the same unquoted
            // value count as one.
            String title = variant.getTitle().replaceAll("\"", "");
            String[] optionArray = title.split(",");

            for (String anOptionArray : optionArray) {
                String[] optionKeyValue = anOptionArray.split(":");
                String optionKey = optionKeyValue[0].trim();
                String optionValue = optionKeyValue[1].trim();
                // detect for duplicate
                if (optionMap.containsKey(optionKey)) {
                    List<String> optionValues = optionMap.get(optionKey);
                    // Duplicate values are dropped with an exact, case-sensitive match. For
                    // example, titles "Size: S, Color: red" and "Size: M, Color: red" give Size
                    // [S, M] and Color [red].
                    if (!optionValues.contains(optionValue)) {
                        optionValues.add(optionValue);
                        optionMap.put(optionKey, optionValues);
                    }
                } else {
                    List<String> optionValues = new ArrayList<>();
                    optionValues.add(optionValue);
                    optionMap.put(optionKey, optionValues);
                }
            }
        }

        // convert the option map into matrix list
        List<Matrix> matrixes = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : optionMap.entrySet()) {
            Matrix matrix = new Matrix();
            List<MatrixValue> matrixValueList = new ArrayList<>();

            for (int j = 0; j < entry.getValue().size(); j++) {
                String entryValue = entry.getValue().get(j);
                MatrixValue matrixValue = new MatrixValue();
                // Every generated value is active and every matrix visible. Through
                // convertMatrixToOption, this makes every option required.
                matrixValue.setActive(true);
                matrixValue.setTitle(entryValue);
                matrixValueList.add(matrixValue);
            }

            matrix.setIsVisible(true);
            matrix.setTitle(entry.getKey());
            matrix.setValuesList(matrixValueList);

            matrixes.add(matrix);
        }

        return matrixes;
    }

    /**
     * The list index is passed as each option's id offset and sort order. A matrix with no values
     * is skipped, but the index still advances, which leaves a gap in the ids.
     */
    public static List<ProductOptionDto> convertMatrixToOption(List<Matrix> matrixes) {
        List<ProductOptionDto> options = new ArrayList<>();
        int matrixSize = matrixes.size();
        for (int i = 0; i < matrixSize; i++) {
            Matrix matrix = matrixes.get(i);
            ProductOptionDto option = convertMatrixToOption(matrix, i);
            if (option != null)
                options.add(option);
        }

        return options;
    }

    /**
     * Value ids restart at 1000 for each option, so values of different options share ids. Only
     * the option id, 2000 + id, tells them apart. For example, Size [S, M] at index 0 gives option
     * 2000 with values 1000 "S" (sort "1") and 1001 "M" (sort "2").
     */
    public static ProductOptionDto convertMatrixToOption(Matrix matrix, int id) {
        ProductOptionDto productOption = new ProductOptionDto();
        List<ProductOptionValueDto> valueList = new ArrayList<>();
        List<MatrixValue> matrixValues = matrix.getValuesList();
        int matrixValueSize = matrix.getValuesList().size();

        for (int i = 0; i < matrixValueSize; i++) {
            ProductOptionValueDto productOptionValue = new ProductOptionValueDto();
            MatrixValue value = matrixValues.get(i);
            productOptionValue.setId(1000 + i);
            productOptionValue.setSortOrder(String.valueOf(i + 1));
            productOptionValue.setName(value.getTitle());

            valueList.add(productOptionValue);
        }

        // An option with no values returns null, because there would be no first value to use as
        // the default.
        if(valueList.isEmpty()) return null;

        ProductOptionValueDto defaultOptionValue = valueList.get(0);

        productOption.setId(2000 + id);
        productOption.setName(matrix.getTitle());
        // The required flag is taken from the matrix visibility flag.
        productOption.setRequired(matrix.isIsVisible());
        productOption.setSortOrder(id);
        productOption.setValue(defaultOptionValue); // By default, make the first as the default value of option
        productOption.setValues(valueList);

        return productOption;
    }

    /**
     * The null checks live here. Calling the single-variant overload directly with a null option
     * list throws NullPointerException.
     */
    public static void updateVariant(List<VariantDto> variants, List<ProductOptionDto> vOptions) {
        if(null == variants || null == vOptions) return;

        for (VariantDto variant: variants) {
            updateVariant(variant, vOptions);
        }
    }

    /**
     * The list is copied so that replacing matched entries does not change the shared list other
     * variants use. Unmatched options remain the shared objects holding the first value as their
     * default.
     */
    public static void updateVariant(VariantDto variant, List<ProductOptionDto> vOptions) {

        if (null == variant || vOptions.isEmpty()) return;

        List<ProductOptionDto> variantOptions = new ArrayList<>(vOptions);
        Hashtable<Integer, Integer> matchedOptions = new Hashtable<>();

        for (int i = 0; i < variantOptions.size(); i++) {
            ProductOptionDto opt = variantOptions.get(i);
            ProductOptionValueDto selelectedOpt = null;
            // Names and values are compared ignoring case. If several values match, the last one
            // found wins.
            for (ProductOptionValueDto optValue : opt.getValues()) {

                // The title is parsed the same way as in generateMatrixFromVariant, so the same
                // rule holds: every fragment needs a colon.
                String title = variant.getTitle().replaceAll("\"", "");
                String[] optionArray = title.split(",");

                for (String anOptionArray : optionArray) {
                    String[] optionKeyValue = anOptionArray.split(":");
                    String optionKey = optionKeyValue[0].trim();
                    String optionValue = optionKeyValue[1].trim();

                    if (opt.getName().equalsIgnoreCase(optionKey) &&
                            optValue.getName().equalsIgnoreCase(optionValue)) {
                        selelectedOpt = optValue;
                    }
                }
            }

            if (selelectedOpt != null) {
                // A new option is built rather than the shared one being changed, because the
                // shared object is also referenced by other variants' copies.
                ProductOptionDto newOpt = new ProductOptionDto();
                newOpt.setId(opt.getId());
                newOpt.setSortOrder(opt.getSortOrder());
                newOpt.setName(opt.getName());
                newOpt.setRequired(opt.isRequired());
                newOpt.setValues(opt.getValues());
                newOpt.setValue(selelectedOpt);
                variantOptions.set(i, newOpt);
                // Maps option id to chosen value id. For the options above and title "Size: M,
                // Color: red", the result is {2000: 1001, 2001: 1000}.
                matchedOptions.put(opt.getId(), selelectedOpt.getId());
            }
        }

        variant.setMatchedOptions(matchedOptions);
        variant.setOptions(variantOptions);
    }

    /**
     * Returns true at the first variant that qualifies. An empty list gives false.
     */
    public static boolean isProductHasOption(List<VariantDto> variantDtoList) {
        for (VariantDto variantDto : variantDtoList) {
            if (isVariantHasOption(variantDto))
                return true;
        }

        return false;
    }

    /**
     * A variant whose options are already set gives false, so only unprocessed variants count. The
     * raw title must also contain a double quote.
     */
    public static boolean isVariantHasOption(VariantDto variant) {
        String title = variant.getTitle();
        if (null == title || title.isEmpty()) return false;
        if (null != variant.getOptions() && !variant.getOptions().isEmpty()) return false;
        if (title.contains("\"") && isVariantTitleHasOptions(title)) return true;
        return false;

    }

    /**
     * Return true if title follows the pattern ("Price:20,Color:Red") with at least two distinct option names
     */
    public static boolean isVariantTitleHasOptions(String title) {
        // Duplicate option names collapse in the table, so "Size:S,Size:M" gives false. An empty
        // title splits to one fragment without a colon and also gives false.
        String t = title.replaceAll("\"", "");
        String[] optionArray = t.split(",");
        Hashtable<String, String> optionHashtable = new Hashtable<>();
        for (String anOptionArray : optionArray) {
            String[] optionKeyValue = anOptionArray.split(":");
            if(null == optionKeyValue) return false;
            // A fragment with more than one colon passes, and only its second piece is used as the
            // value.
            if(optionKeyValue.length < 2) return false;

            String optionKey = optionKeyValue[0].trim();
            String optionValue = optionKeyValue[1].trim();
            optionHashtable.put(optionKey, optionValue);
        }

        if (optionHashtable.size() < 2) return false;
        return true;
    }

    /**
     * The type of product is configured as "simple" when importing from Seoshop even though its variants has more than
     * one option. We will change the type of product to "configurable" in these cases:
     * <p> - Product with exactly 1 variant and has always show variants config as true</p>
     */
    public static void editProductType(AppProduct product, List<VariantDto> variants, SeoShopSettingsDAO settings) {
        // A product that is already configurable is left untouched. Otherwise the flag is
        // overwritten with false whenever the rule does not match.
        if(product == null || settings == null) return;

        // No need to handle in this case
        if(product.isConfigurable())return;

        // For example, one variant with always-show-variants on gives true. Two variants, or a
        // null variant list, give false.
        boolean configurable = (variants != null && variants.size() == 1 && settings.isAlwaysShowVariants());
        product.setConfigurable(configurable);

        // Set type to configurable_lp for future handle
        if(configurable){
            product.setType("configurable_lp");
        }
    }

    /**
     * Reads each product's own variants. A null product in the list is skipped by the
     * single-product overload's null check.
     */
    public static void editProductType(List<AppProduct> products, SeoShopSettingsDAO settings){
        if(products == null || settings == null) return;

        for(AppProduct product : products){
            editProductType(product, product.getVariants(), settings);
        }
    }
}
