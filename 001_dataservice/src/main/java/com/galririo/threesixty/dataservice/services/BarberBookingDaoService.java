/*
 * Stores barber booking sessions in the "BarberBookingSessions" collection and looks them up or
 * deletes them by their ticket field.
 */
package com.galririo.threesixty.dataservice.services;

import com.galririo.threesixty.dataservice.dao.barberbooking.BarberBookingSession;

import javax.annotation.Resource;

import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("barberBookingDaoService")
@Transactional
public class BarberBookingDaoService {

    @Resource(name = "mongoTemplate")
    private MongoTemplate mongoTemplate;

    public void addCustomerSession(BarberBookingSession s) {
        // save matches on _id, not on ticket, so it replaces a stored session only when this
        // object carries that document's _id.
        mongoTemplate.save(s, "BarberBookingSessions");
    }

    public BarberBookingSession getSession(String serviceTicket) {
        // Null comes back when no session has this ticket.
        return mongoTemplate.findOne(Query.query(Criteria.where("ticket").is(serviceTicket)),
                BarberBookingSession.class, "BarberBookingSessions");
    }

    public void deleteSession(String serviceTicket) {
        // Removes every session with this ticket, not just the first.
        mongoTemplate.remove(Query.query(Criteria.where("ticket").is(serviceTicket)),
                "BarberBookingSessions");
    }
}
