/*
 * Wraps one string, a store view's PWA endpoint URL, with Lombok accessors for Jackson binding.
 */
package com.galririo.threesixty.mobileapi.domain.magentosettings;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class MagentoPwaEndPoint {
    private String pwaEndpoint;
}
