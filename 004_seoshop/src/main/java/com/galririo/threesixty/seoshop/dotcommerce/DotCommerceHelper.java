/*
 * Turns product URLs into the variant strings that the price request sends, skipping null or empty
 * entries.
 */
package com.galririo.threesixty.seoshop.dotcommerce;

import java.util.ArrayList;
import java.util.List;

public class DotCommerceHelper {
    public static List<String> buildVariants(List<String> productUrls) {
        List<String> variants = new ArrayList<>();
        for (String productUrl : productUrls) {
            if (null != productUrl && !productUrl.isEmpty()) {
                String variantUrl= convertToVariantUrl(productUrl);
                variants.add(variantUrl);
            }
        }
        return variants;
    }

    /**
     * Wraps a URL in a fixed prefix and suffix, e.g. "shoes" becomes "url|shoes.html".
     */
    public static String convertToVariantUrl(String url) {
        return "url|" + url + ".html";
    }
}
