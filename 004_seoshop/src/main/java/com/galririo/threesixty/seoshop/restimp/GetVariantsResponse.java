/*
 * Jackson target for a reply listing variants under the variants key; each entry maps through
 * Variant's tolerant image and options setters.
 */
package com.galririo.threesixty.seoshop.restimp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.galririo.threesixty.seoshop.Variant;

import java.util.List;

/**
 * Class for Json Mapping.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetVariantsResponse {

    private List<Variant> variants;

    public List<Variant> getVariants() {
        return variants;
    }

    public void setVariants(List<Variant> variants) {
        this.variants = variants;
    }
}
