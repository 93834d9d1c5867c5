/*
 * A checked exception for REST failures that can carry an HTTP status as an int alongside the
 * usual message and cause.
 */
package com.galririo.threesixty.integration.magentorest;

import org.springframework.http.HttpStatus;

public class RestException extends Exception {
    /**
     * Stays 0 whenever a constructor without a status is used, so 0 reads as no status recorded.
     */
    int httpStatus = 0;

    public int getHttpStatus() {
        return httpStatus;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    public RestException() {
        super();
    }

    public RestException(Throwable cause) {
        super(cause);
    }

    public RestException(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    public RestException(int httpStatus, String message) {
        super(message);

        this.httpStatus = httpStatus;
    }

    public RestException(String message) {
        super(message);
    }

    /**
     * Takes both the code and the message from the Spring enum. For example, HttpStatus.NOT_FOUND
     * gives 404 and the message "Not Found".
     */
    public RestException(HttpStatus status) {
        super(status.getReasonPhrase());
        this.httpStatus = status.value();
    }
}
