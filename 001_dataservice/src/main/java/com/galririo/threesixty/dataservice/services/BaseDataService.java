/*
 * Base class for the Mongo-backed services. Subclasses inherit the injected template and a helper
 * that atomically increments a named sequence in the "counters" collection. Two static helpers
 * rewrite a search string into quoted terms.
 */
package com.galririo.threesixty.dataservice.services;

import com.galririo.threesixty.dataservice.dao.Counter;

import javax.annotation.Resource;

import org.springframework.data.mongodb.core.FindAndModifyOptions;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;

public class BaseDataService {
	@Resource(name = "mongoTemplate")
	protected MongoTemplate mongoTemplate;
	
	/**
	 * Atomically increments seq on the counter whose _id is name. Upsert creates the counter on
	 * first use, and returnNew gives back the value after the increment, so a fresh counter yields
	 * 1.
	 */
	public int getNextSequence(String name){
    	Query query = new Query(Criteria.where("_id").is(name));
    	Update update = new Update();
    	update.inc("seq", 1);
    	Counter seq = mongoTemplate.findAndModify(
	    	    query, update, new FindAndModifyOptions().returnNew(true).upsert(true), Counter.class, "counters");
		
		// When the call returns nothing, a counter starting at 1 is inserted and 1 is returned.
		if (seq == null){
			seq = new Counter(name, 1);
			mongoTemplate.insert(seq, "counters");
		} 
		
		return seq.getSeq();
    }
	
	public int getNextSequence(){
		return 0;
	}
	
	public static String convertQueryToTextPhrases(String query){
		if (query == null || query.isEmpty()) return query;
		
		// Existing quotes are stripped first. With several space-separated words each is wrapped,
		// so red "big" shoe becomes "red" "big" "shoe", while a single word comes back unquoted.
		// Double spaces give an empty token, written as a bare pair of quotes.
		query = query.replace("\"", "");
		String[] words = query.split(" ");
		if (words != null && words.length > 1){
			StringBuffer querySb = new StringBuffer();
			for(String word : words){
				querySb.append("\"");
				querySb.append(word);
				querySb.append("\"");
				querySb.append(" ");
			}
			
			return querySb.toString().trim();
		}
		
		return query;
	}

	public static String convertQueryToBarcode(String query){
		if (query == null || query.isEmpty()) return query;

		query = query.replace("\"", "");
		String[] words = query.split(" ");
		if (words != null && words.length > 1){
			StringBuffer querySb = new StringBuffer();
			for(String word : words){
				querySb.append("\"");
				querySb.append(word);
				querySb.append("\" ");
			}

			return querySb.toString().trim();
		} else {
			// Only a single 13-character term is shortened, by dropping its last character:
			// 1234567890123 becomes 123456789012.
			if (query.length() == 13){
				query = query.substring(0, 12);
			}
		}

		return query;
	}
}
