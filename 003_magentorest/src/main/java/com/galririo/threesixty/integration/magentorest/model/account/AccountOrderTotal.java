/*
 * Describes one line of an order's totals as read from JSON, with its code, label, formatted text,
 * raw value, display mode and currency symbol.
 */
package com.galririo.threesixty.integration.magentorest.model.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AccountOrderTotal {
    private String code;
    private String label;
    private String formatted_value;
    /**
     * Typed as Object because Jackson fills it with whatever the JSON holds, for example a Double
     * for 12.5 or a String for a quoted value.
     */
    private Object value;
    /**
     * A primitive, so an absent key leaves it 0.
     */
    private int display_mode;
    private String currency_symbol;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getFormatted_value() {
        return formatted_value;
    }

    public void setFormatted_value(String formatted_value) {
        this.formatted_value = formatted_value;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * Renders value with String.valueOf, so 12.5 gives "12.5" and an unset value gives the text
     * "null" rather than a null reference.
     */
    public String getRealValue() {
        return String.valueOf(value);
    }

    public String getCurrency_symbol() {
        return currency_symbol;
    }

    public void setCurrency_symbol(String currency_symbol) {
        this.currency_symbol = currency_symbol;
    }

    public int getDisplay_mode() {
        return display_mode;
    }

    public void setDisplay_mode(int display_mode) {
        this.display_mode = display_mode;
    }
}
