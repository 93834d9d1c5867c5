package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Metafields of a customer, sent and returned as the API shapes them. The client reads none of
 * the fields, so the whole JSON object is kept as it came and written back unchanged.
 */
public class CustomerMetaField {

    private Map<String, Object> fields = new LinkedHashMap<>();

    @JsonAnyGetter
    public Map<String, Object> getFields() {
        return fields;
    }

    @JsonAnySetter
    public void setField(String name, Object value) {
        fields.put(name, value);
    }
}
