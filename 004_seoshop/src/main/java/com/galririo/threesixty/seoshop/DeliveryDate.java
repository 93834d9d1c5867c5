/*
 * Holds a named delivery option with one message for items in stock and one for items out of
 * stock, plus whatever BaseDatedObject adds. Unknown JSON keys are skipped while binding.
 */
package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DeliveryDate extends BaseDatedObject {
    String name;
    String inStockMessage;
    String outStockMessage;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInStockMessage() {
        return inStockMessage;
    }

    public void setInStockMessage(String inStockMessage) {
        this.inStockMessage = inStockMessage;
    }

    public String getOutStockMessage() {
        return outStockMessage;
    }

    public void setOutStockMessage(String outStockMessage) {
        this.outStockMessage = outStockMessage;
    }
}
