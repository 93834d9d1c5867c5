package com.galririo.threesixty.common.utils;

/**
 * A hook run after an HTTP call; the helper that made the call is handed to it as its context.
 */
public abstract class RxRunnable implements Runnable {
    private Object context;

    public void setContext(Object context) {
        this.context = context;
    }
}
