/*
 * Category node with an id, a name and a children list of the same type, so the nesting depth
 * follows the JSON.
 */
package com.galririo.threesixty.integration.magentorest.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

import java.util.List;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class MagentoCategory {
    private int category_id;
    private String name;
    private List<MagentoCategory> children;
}
