/*
 * A RestException subtype with no added fields. Its constructors pass straight through to
 * RestException.
 */
package com.galririo.threesixty.integration.magentorest;

import org.springframework.http.HttpStatus;

public class PositionIndexNotFoundException extends RestException {

    /**
     * Relies on the implicit no-argument super constructor, so httpStatus stays 0 and the message
     * is null.
     */
    public PositionIndexNotFoundException() {

    }

    public PositionIndexNotFoundException(Throwable cause) {
        super(cause);
    }

    public PositionIndexNotFoundException(int httpStatus) {
        super(httpStatus);
    }

    public PositionIndexNotFoundException(int httpStatus, String message) {
        super(httpStatus, message);
    }

    public PositionIndexNotFoundException(String message) {
        super(message);
    }

    public PositionIndexNotFoundException(HttpStatus status) {
        super(status);
    }
}
