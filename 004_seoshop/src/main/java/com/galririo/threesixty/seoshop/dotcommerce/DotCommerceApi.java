/*
 * Declares one operation: given a shop, a customer and product URLs, return a table of prices
 * keyed by variant string, or throw on failure.
 */
package com.galririo.threesixty.seoshop.dotcommerce;

import com.galririo.threesixty.seoshop.dotcommerce.advancedproductpricing.DotCommercePrice;

import java.util.Hashtable;
import java.util.List;

public interface DotCommerceApi {
    Hashtable<String, DotCommercePrice> getPricePerCustomer(Integer shopId, Integer customerId,
                                                            List<String> productUrls) throws Exception;
}
