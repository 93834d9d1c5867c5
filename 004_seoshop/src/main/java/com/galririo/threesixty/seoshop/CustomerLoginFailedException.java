/*
 * Reports a failed customer login; every constructor only forwards its arguments to the
 * SeoShopException constructor of the same shape.
 */
package com.galririo.threesixty.seoshop;

public class CustomerLoginFailedException extends SeoShopException {
    public CustomerLoginFailedException(String message, Throwable cause) {
        super(message, cause);
    }

    public CustomerLoginFailedException(String message) {
        super(message);
    }

    public CustomerLoginFailedException(Throwable cause) {
        super(cause);
    }

    public CustomerLoginFailedException(Error error, String message) {
        super(error, message);
    }
}
