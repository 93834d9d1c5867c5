/*
 * Extends Resource with an embedded list of Invoice objects; the list reference is stored and
 * returned unchanged.
 */
package com.galririo.threesixty.seoshop;

import java.util.List;

public class EmbeddedInvoiceResource extends Resource {

    List<Invoice> embedded;

    public List<Invoice> getEmbedded() {
        return embedded;
    }

    public void setEmbedded(List<Invoice> embedded) {
        this.embedded = embedded;
    }

}
