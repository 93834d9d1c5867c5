/*
 * A separate RestException subtype, so a catch block can single it out. Every constructor forwards
 * its cause, status code, message or HttpStatus as given to RestException, and the empty
 * constructor relies on RestException's no-argument constructor.
 */
package com.galririo.threesixty.integration.magentorest;

import org.springframework.http.HttpStatus;

public class LoginRequiredException extends RestException {

    public LoginRequiredException() {
    }

    public LoginRequiredException(Throwable cause) {
        super(cause);
    }

    public LoginRequiredException(int httpStatus) {
        super(httpStatus);
    }

    public LoginRequiredException(int httpStatus, String message) {
        super(httpStatus, message);
    }

    public LoginRequiredException(String message) {
        super(message);
    }

    public LoginRequiredException(HttpStatus status) {
        super(status);
    }
}
