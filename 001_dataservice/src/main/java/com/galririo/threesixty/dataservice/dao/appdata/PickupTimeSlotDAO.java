package com.galririo.threesixty.dataservice.dao.appdata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Held as a pickup time slot of ProductOrderingSettingsDAO; no member of it is read or written in
 * this codebase.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PickupTimeSlotDAO implements Serializable {

    private static final long serialVersionUID = 1L;
}
