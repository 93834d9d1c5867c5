/*
 * A RestException subtype whose constructors each forward their arguments to the matching
 * RestException constructor; its distinct type lets a catch block single it out from other
 * RestException failures.
 */
package com.galririo.threesixty.integration.magentorest;

import org.springframework.http.HttpStatus;

public class SessionExpiredException extends RestException {

    public SessionExpiredException() {
    }

    public SessionExpiredException(Throwable cause) {
        super(cause);
    }

    public SessionExpiredException(int httpStatus) {
        super(httpStatus);
    }

    public SessionExpiredException(int httpStatus, String message) {
        super(httpStatus, message);
    }

    public SessionExpiredException(String message) {
        super(message);
    }

    public SessionExpiredException(HttpStatus status) {
        super(status);
    }

}
