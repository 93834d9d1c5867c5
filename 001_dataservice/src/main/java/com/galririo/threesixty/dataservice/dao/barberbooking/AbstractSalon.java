package com.galririo.threesixty.dataservice.dao.barberbooking;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Held as the salon of BarberBookingSettingsDAO; no member of it is read or written in this
 * codebase.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AbstractSalon implements Serializable {

    private static final long serialVersionUID = 1L;
}
