/*
 * Wraps a Spring Data Query so it can be passed where a CriteriaDefinition is expected. Its
 * criteria object is the whole query document, and it gives no field key.
 */
package com.galririo.threesixty.dataservice.utils;

import com.mongodb.DBObject;

import org.springframework.data.mongodb.core.query.CriteriaDefinition;
import org.springframework.data.mongodb.core.query.Query;

public class JmMongoQuery extends Query implements CriteriaDefinition {

    @Override
    public DBObject getCriteriaObject() {
        return this.getQueryObject();
    }

    @Override
    public String getKey() {
        return null;
    }
}
