/*
 * Extends Resource with a single embedded Customer, read and written through getEmbedded and
 * setEmbedded.
 */
package com.galririo.threesixty.seoshop;

public class EmbeddedCustomerResource extends Resource {

    Customer embedded;

    public Customer getEmbedded() {
        return embedded;
    }

    public void setEmbedded(Customer embedded) {
        this.embedded = embedded;
    }

}
