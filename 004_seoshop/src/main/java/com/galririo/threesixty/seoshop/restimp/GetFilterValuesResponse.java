/*
 * Jackson target for a reply listing filter values under the camel-case key filterValues; a
 * missing key leaves the list null.
 */
package com.galririo.threesixty.seoshop.restimp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.galririo.threesixty.seoshop.FilterValue;

import java.util.List;

/**
 * Class for Json Mapping.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetFilterValuesResponse {

    private List<FilterValue> filterValues;

    public List<FilterValue> getFilterValues() {
        return filterValues;
    }

    public void setFilterValues(List<FilterValue> filterValues) {
        this.filterValues = filterValues;
    }
}
