/*
 * Content page with a numeric page_id, an identifier, a title and content text, bound by
 * snake_case JSON keys.
 */
package com.galririo.threesixty.integration.magentorest.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class CmsPage {
    private int page_id;
    private String identifier;
    private String title;
    private String content;
}
