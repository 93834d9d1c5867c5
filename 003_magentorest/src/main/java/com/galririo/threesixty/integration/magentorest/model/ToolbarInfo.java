/*
 * Holds paging and sorting state for a listing as read by Jackson. The page size arrives as
 * current_limit, which may be a number or a string, and getCurrent_limit resolves it to an int
 * through the available_limit map. The two map getters return an empty map instead of null.
 */
package com.galririo.threesixty.integration.magentorest.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.LinkedHashMap;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ToolbarInfo {

    int total_num;

    int current_page_num;

    int last_page_num;

    /**
     * Typed Object so that Jackson accepts either a JSON number or a string; getCurrent_limit
     * turns both into text with toString before parsing.
     */
    Object current_limit;

    String current_order;

    String current_direction;

    LinkedHashMap<String, String> available_limit;

    LinkedHashMap<String, String> available_orders;

    public int getTotal_num() {

        return total_num;
    }

    public void setTotal_num(int total_num) {

        this.total_num = total_num;
    }

    public int getCurrent_page_num() {

        return current_page_num;
    }

    public void setCurrent_page_num(int current_page_num) {

        this.current_page_num = current_page_num;
    }

    public int getLast_page_num() {

        return last_page_num;
    }

    public void setLast_page_num(int last_page_num) {

        this.last_page_num = last_page_num;
    }

    /**
     * current_limit must be set, and the value it resolves to must parse as an int, or a
     * NullPointerException or NumberFormatException follows. Example: current_limit "all" with
     * available_limit {"ALL": "48"} matches case-insensitively and returns 48. When no key
     * matches, current_limit itself is parsed.
     */
    public int getCurrent_limit() {

        if (available_limit == null) {
            return Integer.parseInt(current_limit.toString());
        }

        for (Map.Entry<String, String> item : available_limit.entrySet()) {
            if (item.getKey().equalsIgnoreCase(current_limit.toString())) {
                return Integer.parseInt(item.getValue());
            }
        }

        return Integer.parseInt(current_limit.toString());
    }

    public void setCurrent_limit(Object current_limit) {

        this.current_limit = current_limit;
    }

    public String getCurrent_order() {

        return current_order;
    }

    public void setCurrent_order(String current_order) {

        this.current_order = current_order;
    }

    public String getCurrent_direction() {

        return current_direction;
    }

    public void setCurrent_direction(String current_direction) {

        this.current_direction = current_direction;
    }

    public LinkedHashMap<String, String> getAvailable_orders() {

        if (available_orders == null) {
            // Builds a new empty map on each call while the field is null, so entries put into the
            // returned map are not stored on this object.
            return new LinkedHashMap<String, String>();
        }

        return available_orders;
    }

    public void setAvailable_orders(LinkedHashMap<String, String> available_orders) {

        this.available_orders = available_orders;
    }

    public LinkedHashMap<String, String> getAvailable_limit() {

        if (available_limit == null) {
            return new LinkedHashMap<String, String>();
        }

        return available_limit;
    }

    public void setAvailable_limit(LinkedHashMap<String, String> available_limit) {

        this.available_limit = available_limit;
    }

}
