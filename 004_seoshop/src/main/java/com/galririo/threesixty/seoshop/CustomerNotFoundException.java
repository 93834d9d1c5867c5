package com.galririo.threesixty.seoshop;

/**
 * Thrown when no customer matches the email a lookup or login was given.
 */
public class CustomerNotFoundException extends SeoShopException {

    public CustomerNotFoundException(String message) {
        super(message);
    }
}
