package com.galririo.threesixty.jamapi;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Envelope of a mobile API answer: its error part carries the result code and message.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Response {

    private Error error;

    public Error getError() {
        return error;
    }

    public void setError(Error error) {
        this.error = error;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Error {

        private String message;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
