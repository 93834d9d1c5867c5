/*
 * Serializable holder pairing a salon with a long lastIntegrated value, set and read through plain
 * accessors that neither validate nor copy what they are given.
 */
package com.galririo.threesixty.dataservice.dao.barberbooking;

import java.io.Serializable;

public class BarberBookingSettingsDAO implements Serializable {

    private static final long serialVersionUID = -6072032252810624931L;

    private long lastIntegrated;

    private AbstractSalon salon;

    public long getLastIntegrated() {
        return lastIntegrated;
    }

    public void setLastIntegrated(long lastIntegrated) {
        this.lastIntegrated = lastIntegrated;
    }

    public void setSalon(AbstractSalon salon) {
        this.salon = salon;
    }

    public AbstractSalon getSalon() {
        return salon;
    }
}
