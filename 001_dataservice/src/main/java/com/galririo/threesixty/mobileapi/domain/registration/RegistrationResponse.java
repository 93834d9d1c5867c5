package com.galririo.threesixty.mobileapi.domain.registration;

import java.io.Serializable;

/**
 * Cached in Redis per app key, hence Serializable.
 */
public class RegistrationResponse implements Serializable {
    private static final long serialVersionUID = 1L;
}
