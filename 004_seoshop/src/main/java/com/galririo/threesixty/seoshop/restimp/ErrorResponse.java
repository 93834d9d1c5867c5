/*
 * Receives an error reply as one shop Error object and ignores unknown properties; the type is
 * written fully qualified because a bare Error would resolve to java.lang.Error.
 */
package com.galririo.threesixty.seoshop.restimp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
    public class ErrorResponse {
        com.galririo.threesixty.seoshop.Error error;

        public com.galririo.threesixty.seoshop.Error getError() {
            return error;
        }

        public void setError(com.galririo.threesixty.seoshop.Error error) {
            this.error = error;
        }
    }
