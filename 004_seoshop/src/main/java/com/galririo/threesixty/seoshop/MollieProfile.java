/*
 * Holds a profile id and a test-mode flag. Lombok generates the accessors and the all-arguments
 * constructor.
 */
package com.galririo.threesixty.seoshop;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class MollieProfile {
    private String profileId;
    private boolean enabledTestMode;
}
