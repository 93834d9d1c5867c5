/*
 * Receives the list of QuoteShippingMethod entries from a quote's shipping-methods reply; the list
 * is stored and returned as given and is null until set.
 */
package com.galririo.threesixty.seoshop.restimp;

import com.galririo.threesixty.seoshop.QuoteShippingMethod;

import java.util.List;

/**
 * Class for Json Mapping.
 *
 */
public class GetQuoteShippingMethodsResponse {
	List<QuoteShippingMethod> quoteShippingmethods;

	public List<QuoteShippingMethod> getQuoteShippingmethods() {
		return quoteShippingmethods;
	}

	public void setQuoteShippingmethods(
			List<QuoteShippingMethod> quoteShippingmethods) {
		this.quoteShippingmethods = quoteShippingmethods;
	}
}
