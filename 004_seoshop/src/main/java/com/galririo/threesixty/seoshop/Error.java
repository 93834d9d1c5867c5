package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The "error" object of an API error response. The client also builds one itself for statuses
 * whose body it does not trust, such as 429 (code 6014), 401 and 403.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Error {

    private int code;
    private String message;

    public Error() {
    }

    public Error(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
