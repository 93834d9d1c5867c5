/*
 * A RestException subtype that adds no state or behavior. Each constructor forwards unchanged to
 * the matching RestException constructor, so callers can catch this case apart from other REST
 * failures.
 */
package com.galririo.threesixty.integration.magentorest;

import org.springframework.http.HttpStatus;

public class NoActiveCategoriesException extends RestException {
    public NoActiveCategoriesException() {
    }

    public NoActiveCategoriesException(HttpStatus status) {
        super(status);
    }

    public NoActiveCategoriesException(int httpStatus, String message) {
        super(httpStatus, message);
    }

    public NoActiveCategoriesException(int httpStatus) {
        super(httpStatus);
    }

    public NoActiveCategoriesException(String message) {
        super(message);
    }

    public NoActiveCategoriesException(Throwable cause) {
        super(cause);
    }
}
