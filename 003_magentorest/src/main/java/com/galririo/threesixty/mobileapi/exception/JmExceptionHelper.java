package com.galririo.threesixty.mobileapi.exception;

import org.springframework.stereotype.Component;

/**
 * Turns an error code into the exception the mobile API answers with.
 */
@Component
public class JmExceptionHelper {

    public void throwGalriRio360Exception(int errorCode) {
        throw new IllegalStateException("GalriRio360 error " + errorCode);
    }
}
