/*
 * Extends Resource with an embedded list of OrderProduct objects; the list reference is stored and
 * returned unchanged.
 */
package com.galririo.threesixty.seoshop;

import java.util.List;

public class EmbeddedProductsResource extends Resource {

    List<OrderProduct> embedded;

    public List<OrderProduct> getEmbedded() {
        return embedded;
    }

    public void setEmbedded(List<OrderProduct> embedded) {
        this.embedded = embedded;
    }

}
