package com.galririo.threesixty.dataservice.dao.barberbooking;

import com.galririo.threesixty.dataservice.dao.BaseDAO;
import java.io.Serializable;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A barber booking customer session in "BarberBookingSessions", found by its ticket.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class BarberBookingSession extends BaseDAO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ticket;
}
