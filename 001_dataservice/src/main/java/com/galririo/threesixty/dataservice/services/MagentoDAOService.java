/*
 * Stores Magento login sessions and shopping carts, keeping one record per key. Sessions are keyed
 * by a combined base URL and username string, carts by server URL and cart id. Before writing,
 * each save method looks the key up and copies the stored _id onto the incoming object, so save
 * replaces that record instead of adding a second. ensureIndexing adds the index on the field the
 * session lookup filters by.
 */
package com.galririo.threesixty.dataservice.services;

import com.galririo.threesixty.dataservice.dao.MagentoSession;
import com.galririo.threesixty.dataservice.dao.magento.MagentoCart;

import java.util.Date;

import javax.annotation.Resource;

import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.index.Index;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("magentodaoservice")
@Transactional
public class MagentoDAOService {
    static final String FIELD_SERVER_URL = "serverUrl";
    static final String FIELD_CART_ID = "cartId";
    @Resource(name = "mongoTemplate")
    private MongoTemplate mongoTemplate;
    
    public void ensureIndexing() {
    	this.mongoTemplate.indexOps("MagentoSessions")
    		.ensureIndex(new Index().on("baseUrl_Username", Sort.Direction.ASC));
    	
    }
    
    public void saveSession(MagentoSession session) {
    	MagentoSession s = this.getSession(session.getBaseUrl_Username());
    	// Reusing the stored _id turns save into a replace of the existing session; without it, a
    	// duplicate would be inserted.
    	if(s!= null)
    		session.set_id(s.get_id());    			
    	mongoTemplate.save(session, "MagentoSessions");
    }
    
	public MagentoSession getSession(String baseUrl, String username) {
		// The key is the base URL, an underscore, then the username: base URL b and user u give
		// "b_u".
		String baseUrl_Username = baseUrl + "_" + username;		
		return getSession(baseUrl_Username);
	}
	
	private MagentoSession getSession(String baseUrl_Username){
		Criteria c = Criteria.where("baseUrl_Username").is(baseUrl_Username);
		MagentoSession s = mongoTemplate.findOne(Query.query(c), MagentoSession.class, "MagentoSessions");
		return s;
	}

    public void saveShoppingCart(MagentoCart shoppingCart) {
        MagentoCart existingCart = getShoppingCart(shoppingCart.getServerUrl(), shoppingCart.getCartId());
        if (existingCart != null) {
            shoppingCart.set_id(existingCart.get_id());
        }
        // Every save stamps lastUpdated with the current time, whether it inserts or replaces.
        Date now = new Date();
        shoppingCart.setLastUpdated(now);
        mongoTemplate.save(shoppingCart, "magento_carts");
    }

    public MagentoCart getShoppingCart(String serverUrl, int cartId) {
        Criteria findShoppingCart = Criteria.where(FIELD_SERVER_URL).is(serverUrl)
                .andOperator(Criteria.where(FIELD_CART_ID).is(cartId));
        MagentoCart cart = mongoTemplate.findOne(Query.query(findShoppingCart), MagentoCart.class, "magento_carts");
        return cart;
    }

    public void deleteShoppingCart(MagentoCart shoppingCart) {
        // Removal goes by the cart object's id, not by server URL and cart id.
        mongoTemplate.remove(shoppingCart, "magento_carts");
    }
    
    public void deleteSession(MagentoSession session){
    	mongoTemplate.remove(session, "MagentoSessions");
    }
}
