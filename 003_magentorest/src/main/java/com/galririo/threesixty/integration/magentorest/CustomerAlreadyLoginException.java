/*
 * Wraps the RestException constructors without adding state or behaviour, so a login conflict can
 * be thrown and caught as its own type. Each constructor hands its arguments unchanged to the
 * matching superclass constructor, including the Spring HttpStatus variant.
 */
package com.galririo.threesixty.integration.magentorest;

import org.springframework.http.HttpStatus;

public class CustomerAlreadyLoginException extends RestException {
    public CustomerAlreadyLoginException() {
    }

    public CustomerAlreadyLoginException(Throwable cause) {
        super(cause);
    }

    public CustomerAlreadyLoginException(int httpStatus) {
        super(httpStatus);
    }

    public CustomerAlreadyLoginException(int httpStatus, String message) {
        super(httpStatus, message);
    }

    public CustomerAlreadyLoginException(String message) {
        super(message);
    }

    public CustomerAlreadyLoginException(HttpStatus status) {
        super(status);
    }
}
