package com.galririo.threesixty.dataservice.dao.barberbooking;

import java.io.Serializable;
import lombok.Data;

/**
 * A barber booking customer session in "BarberBookingSessions", found by its ticket.
 */
@Data
public class BarberBookingSession implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ticket;
}
