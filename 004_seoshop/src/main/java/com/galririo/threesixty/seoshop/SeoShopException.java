/*
 * Checked failure for shop API calls; as an IOException subtype, existing I/O handlers catch it,
 * and it may carry an Error object.
 */
package com.galririo.threesixty.seoshop;

import java.io.IOException;

public class SeoShopException extends IOException {
    /**
     * Null unless set through setError or the Error-taking constructor.
     */
    Error error;

    public Error getError() {
        return error;
    }

    public void setError(Error error) {
        this.error = error;
    }

    public SeoShopException(String message, Throwable cause) {
        super(message, cause);
    }

    public SeoShopException(String message) {
        super(message);
    }

    public SeoShopException(Throwable cause) {
        super(cause);
    }

    public SeoShopException(Error error, String message) {
        super(message);
        this.error = error;
    }
}
