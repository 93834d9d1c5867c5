package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.galririo.threesixty.seoshop.restimp.SeoShopApiRestHelper;

import java.util.Map;

/**
 * A custom field a product asks for when added to the cart. maxCharacters is false or a number and
 * values is an object or an empty array, so it is read by
 * SeoShopApiRestHelper.ProductFieldsDeserializer.
 */
@JsonDeserialize(using = SeoShopApiRestHelper.ProductFieldsDeserializer.class)
public class ProductCustomField {

    private int id;
    private int sortOrder;
    private boolean required;
    private String type;
    private String title;
    private Object maxCharacters;
    private Map<Integer, Field> values;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * A Boolean (no limit) or an Integer.
     */
    public Object getMaxCharacters() {
        return maxCharacters;
    }

    public void setMaxCharacters(Integer maxCharacters) {
        this.maxCharacters = maxCharacters;
    }

    public void setMaxCharacters(boolean maxCharacters) {
        this.maxCharacters = maxCharacters;
    }

    /**
     * The deserializer fills this with Field values keyed by id.
     */
    public Map<Integer, Field> getValues() {
        return values;
    }

    public void setValues(Map<Integer, Field> values) {
        this.values = values;
    }

    /**
     * One choice of a custom field, with its fixed or percentage price.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Field {

        private int id;
        private String title;
        private double price;
        private double percentage;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public double getPercentage() {
            return percentage;
        }

        public void setPercentage(double percentage) {
            this.percentage = percentage;
        }
    }
}
