/*
 * MongoDB access for address documents in the "addresses" collection, each carrying a numeric
 * addressId from a sequence as well as the generated _id. getAddress and deleteAddress accept
 * either form of id as a string and also require username and appKey to match, while editAddress
 * uses getAddress to decide between replacing and inserting. editAddress, removeAddress,
 * getAddress and deleteAddress turn any exception into false or null rather than throwing.
 */
package com.galririo.threesixty.dataservice.services;

import com.galririo.threesixty.dataservice.dao.AddressDAO;

import java.util.List;

import org.bson.types.ObjectId;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("addressservice")
@Transactional
public class AddressService extends BaseDataService {

    @Override
    public int getNextSequence() {
        return getNextSequence("addresses");
    }

    public String createAddress(AddressDAO address) {
        // The numeric id is set before insert so the stored document carries it; insert then fills
        // in the generated _id, which is returned as a string.
        address.setAddressId(getNextSequence());

        mongoTemplate.insert(address, "addresses");
        return address.get_id().toString();
    }

    public boolean editAddress(AddressDAO address) {
        try {
            // A nonzero addressId wins; with addressId 0 the _id string is used instead, and if
            // that is also null the exception is caught and false returned.
            String addrId = address.getAddressId() != 0 ? Integer.toString(address.getAddressId()) : address.get_id().toString();
            AddressDAO existingAddr = getAddress(addrId, address.getUsername(), address.getAppKey());
            if (existingAddr != null) {
                // Reusing the found _id makes save replace that document, while a null _id makes
                // save insert a new one.
                address.set_id(existingAddr.get_id());
            } else {
                address.set_id(null);
            }
            mongoTemplate.save(address, "addresses");
            return true;

        } catch (Exception e) {
            return false;
        }
    }

    public boolean removeAddress(String addressId) {
        try {
            // Matches on _id only, with no username or appKey check; an invalid ObjectId string
            // gives false, but true is returned even when nothing matched.
            Query query = new Query(Criteria.where("_id").is(new ObjectId(addressId)));
            mongoTemplate.remove(query, "addresses");
            return true;

        } catch (Exception e) {
            return false;
        }
    }

    public AddressDAO getAddress(String addressId, String username, String appKey) {
        try {
            ObjectId objId = null;
            int id = 0;
            // A 24-character hex string parses as an ObjectId; anything else falls back to a
            // numeric addressId, so "42" queries addressId 42, and a non-numeric string ends in
            // the outer catch as null.
            try {
                objId = new ObjectId(addressId);
            } catch (IllegalArgumentException ex) {
                id = Integer.valueOf(addressId);
            }
            Criteria criteria = null;
            if (objId != null)
                criteria = Criteria.where("_id").is(new ObjectId(addressId));
            else
                criteria = Criteria.where("addressId").is(id);

            criteria.and("appKey").is(appKey);
            criteria.and("username").is(username);
            Query query = new Query(criteria);
            return mongoTemplate.findOne(query, AddressDAO.class, "addresses");

        } catch (Exception e) {
            return null;
        }
    }

    public AddressDAO getAddressById(String addressId) {
        Query query = new Query(Criteria.where("_id").is(addressId));
        return mongoTemplate.findOne(query, AddressDAO.class, "addresses");
    }

    public List<AddressDAO> getAddressByUsername(String username, String appKey) {
        Query query = new Query(Criteria.where("username").is(username).andOperator(Criteria.where("appKey").is(appKey)));
        return mongoTemplate.find(query, AddressDAO.class, "addresses");
    }

    public boolean deleteAddress(String addressId, String username, String appKey) {
        try {
            ObjectId objId = null;
            int id = 0;
            try {
                objId = new ObjectId(addressId);
            } catch (IllegalArgumentException ex) {
                id = Integer.valueOf(addressId);
            }
            Criteria criteria = null;
            if (objId != null)
                criteria = Criteria.where("_id").is(new ObjectId(addressId));
            else
                criteria = Criteria.where("addressId").is(id);

            criteria.and("appKey").is(appKey);
            criteria.and("username").is(username);
            Query query = new Query(criteria);
            // findAndRemove returns the removed document, so true means a matching owned address
            // was deleted and false covers no match as well as a bad id.
            AddressDAO address = mongoTemplate.findAndRemove(query, AddressDAO.class, "addresses");

            if (address != null) {
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            return false;
        }
    }
}
