/*
 * Extends Order with four linked sub-resources: customer, products, quote and invoices. Jackson
 * fills them through the public setters. Unknown JSON properties are skipped instead of failing
 * the read, so extra fields in the input do not break deserialization.
 */
package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.galririo.threesixty.seoshop.restimp.QuoteResourceLink;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderDetails extends Order {
    /**
     * These fields are package-private and have no initializer, so each stays null when its
     * property is absent from the input.
     */
    CustomerResourceLink customer;
    ProductsResourceLink products;
    QuoteResourceLink quote;
    InvoiceResourceLink invoices;

    public CustomerResourceLink getCustomer() {
        return customer;
    }

    public void setCustomer(CustomerResourceLink customer) {
        this.customer = customer;
    }

    public ProductsResourceLink getProducts() {
        return products;
    }

    public void setProducts(ProductsResourceLink products) {
        this.products = products;
    }

    public QuoteResourceLink getQuote() {
        return quote;
    }

    public void setQuote(QuoteResourceLink quote) {
        this.quote = quote;
    }

    public InvoiceResourceLink getInvoices() {
        return invoices;
    }

    public void setInvoices(InvoiceResourceLink invoices) {
        this.invoices = invoices;
    }
}
