/*
 * A RestException subtype that callers can catch apart from other REST errors. Each constructor
 * passes its arguments unchanged to the matching RestException constructor, and the no-argument
 * one implicitly calls RestException's no-argument constructor.
 */
package com.galririo.threesixty.integration.magentorest;

import org.springframework.http.HttpStatus;

public class LoginFailedRestException extends RestException {

    public LoginFailedRestException() {
    }

    public LoginFailedRestException(Throwable cause) {
        super(cause);
    }

    public LoginFailedRestException(int httpStatus) {
        super(httpStatus);
    }

    public LoginFailedRestException(int httpStatus, String message) {
        super(httpStatus, message);
    }

    public LoginFailedRestException(String message) {
        super(message);
    }

    public LoginFailedRestException(HttpStatus status) {
        super(status);
    }
}
