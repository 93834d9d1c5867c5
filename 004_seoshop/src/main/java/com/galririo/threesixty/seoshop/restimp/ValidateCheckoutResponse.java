package com.galririo.threesixty.seoshop.restimp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * The array form of a checkout validation reply; validated is read directly by the client.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ValidateCheckoutResponse {

    private List<String> errors;
    boolean validated;

    public List<String> getErrors() {
        return errors;
    }

    public void setErrors(List<String> errors) {
        this.errors = errors;
    }

    public void setValidated(boolean validated) {
        this.validated = validated;
    }
}
