/*
 * Models a product bound from JSON by Jackson, where most collection properties arrive as objects
 * keyed by numbers. Their setters take Object and act only on a LinkedHashMap, the form Jackson
 * gives an untyped JSON object. A fresh ObjectMapper converts that into a typed map. Any other
 * input, including null or an array, is ignored, and the field keeps its previous value. Only
 * specifications also accepts a list. getDefaultVariant reads the converted variants map, so it
 * finds nothing unless setVariants received an object.
 */
package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Product extends BaseProduct {

    private Map<Integer, Category> categories;
    private Map<Integer, Image> images;
    private Map<Integer, Variant> variants;
    private Map<Integer, ProductFilter> filters;
    private Map<Integer, ProductDiscount> discounts;
    private Map<Integer, ProductSpec> specifications;
    private Map<Integer, ProductCustomField> fields;
    /**
     * The accessors are named isIsFeatured and setIsFeatured, so bean-based binding exposes this
     * as the property isFeatured.
     */
    private boolean isFeatured;
    private List<Integer> relations;

    public boolean isIsFeatured() {
        return isFeatured;
    }

    public void setIsFeatured(boolean featured) {
        isFeatured = featured;
    }

    /**
     * Walks the variants in the map's iteration order and returns the id of the first one flagged
     * as default. It returns null when variants is unset or empty, or when no variant is flagged.
     * If two variants are flagged, the map's order decides which one wins.
     */
    public Integer getDefaultVariant() {
        if (variants == null) {
            return null;
        }
        Collection<Variant> values = variants.values();
        for (Variant variant : values) {
            if (variant.isIsDefault()) {
                return variant.getId();
            }
        }
        return null;
    }

    public Map<Integer, Variant> getVariants() {
        return variants;
    }

    /**
     * convertValue turns each string key into an Integer and each value into a Variant. A key that
     * is not numeric makes it throw IllegalArgumentException.
     */
    public void setVariants(Object variants) {
        if (variants instanceof LinkedHashMap<?, ?>) {
            ObjectMapper mapper = new ObjectMapper();
            this.variants = mapper.convertValue(variants, new TypeReference<Map<Integer, Variant>>() {
            });
        }
    }

    public Map<Integer, Category> getCategories() {
        return categories;
    }

    public void setCategories(Object categories) {
        if (categories instanceof LinkedHashMap<?, ?>) {
            ObjectMapper mapper = new ObjectMapper();
            this.categories = (mapper.convertValue(categories, new TypeReference<Map<Integer, Category>>() {
            }));
        }
    }

    public Map<Integer, Image> getImages() {
        return images;
    }

    public void setImages(Object images) {
        if (images instanceof LinkedHashMap<?, ?>) {
            ObjectMapper mapper = new ObjectMapper();
            this.images = (mapper.convertValue(images, new TypeReference<Map<Integer, Image>>() {
            }));
        }
    }

    public Map<Integer, ProductFilter> getFilters() {
        return filters;
    }

    public void setFilters(Object filters) {
        if (filters instanceof LinkedHashMap<?, ?>) {
            ObjectMapper mapper = new ObjectMapper();
            this.filters = (mapper.convertValue(filters, new TypeReference<Map<Integer, ProductFilter>>() {
            }));
        }
    }

    public Map<Integer, ProductDiscount> getDiscounts() {
        return discounts;
    }

    public void setDiscounts(Object discounts) {
        if (discounts instanceof LinkedHashMap<?, ?>) {
            ObjectMapper mapper = new ObjectMapper();
            this.discounts = (mapper.convertValue(discounts, new TypeReference<Map<Integer, ProductDiscount>>() {
            }));
        }
    }

    public Map<Integer, ProductSpec> getSpecifications() {
        return specifications;
    }

    /**
     * Unlike the other map setters, this one also accepts a JSON array.
     */
    public void setSpecifications(Object specifications) {
        if (specifications instanceof LinkedHashMap<?, ?>) {
            ObjectMapper mapper = new ObjectMapper();
            this.specifications = (mapper.convertValue(specifications, new TypeReference<Map<Integer, ProductSpec>>() {
            }));
        }
        // This check is independent of the map branch above. A value cannot be both types, so at
        // most one branch assigns the field.
        if (specifications instanceof ArrayList<?>) {
            // A list of specifications is keyed by its 1-based position
            this.specifications = new HashMap<>();
            ArrayList<?> listSpecification = (ArrayList<?>) specifications;
            ObjectMapper mapper = new ObjectMapper();
            // The counter is pre-incremented at the put, so a list [a, b] becomes the keys 1 and
            // 2.
            int index = 0;
            for (Object item : listSpecification) {
                ProductSpec pojo = mapper.convertValue(item, ProductSpec.class);
                this.specifications.put(++index,pojo);
            }
        }
    }

    public Map<Integer, ProductCustomField> getFields() {
        return fields;
    }

    /**
     * Unlike the converting setters, fields and relations take typed values and store them as
     * given, including null.
     */
    public void setFields(Map<Integer, ProductCustomField> fields) {
        this.fields = fields;
    }

    public List<Integer> getRelations() {
        return relations;
    }

    public void setRelations(List<Integer> relations) {
        this.relations = relations;
    }
}
