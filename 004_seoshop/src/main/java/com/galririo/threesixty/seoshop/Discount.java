/*
 * Carries one discount as bound from JSON: a percentage flag and value, a minimum amount, a code,
 * two prices (excl and incl) and free-form rules. Unknown keys are skipped.
 */
package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Discount {
    private boolean is_percentage;
    private double percentage;
    private double minimum_amount;
    private String code;
    private double price_excl;
    private double price_incl;
    /**
     * Left untyped, so a map, list or string in the JSON is stored without conversion and callers
     * must inspect its type.
     */
    private Object rules;

    /**
     * Jackson derives property names from these accessors by stripping the prefix and lowering the
     * first letter, so isIs_percentage maps to is_percentage and getPrice_excl to price_excl,
     * matching the snake_case keys.
     */
    public boolean isIs_percentage() {
        return is_percentage;
    }

    public void setIs_percentage(boolean is_percentage) {
        this.is_percentage = is_percentage;
    }

    public double getPercentage() {
        return percentage;
    }

    public void setPercentage(double percentage) {
        this.percentage = percentage;
    }

    public double getMinimum_amount() {
        return minimum_amount;
    }

    public void setMinimum_amount(double minimum_amount) {
        this.minimum_amount = minimum_amount;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public double getPrice_excl() {
        return price_excl;
    }

    public void setPrice_excl(double price_excl) {
        this.price_excl = price_excl;
    }

    public double getPrice_incl() {
        return price_incl;
    }

    public void setPrice_incl(double price_incl) {
        this.price_incl = price_incl;
    }

    public Object getRules() {
        return rules;
    }

    public void setRules(Object rules) {
        this.rules = rules;
    }
}
