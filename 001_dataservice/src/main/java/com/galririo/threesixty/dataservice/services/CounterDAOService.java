/*
 * Reports how many counter documents exist, counting every document in the collection mapped for
 * Counter, since the query is empty.
 */
package com.galririo.threesixty.dataservice.services;

import com.galririo.threesixty.dataservice.dao.Counter;

import javax.annotation.Resource;

import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("CounterDAOSerivce")
@Transactional
public class CounterDAOService {
	@Resource(name = "mongoTemplate")
	private MongoTemplate mongoTemplate;
	
	public long count(){
		return mongoTemplate.count(new Query(), Counter.class);
	}
}
