package com.galririo.threesixty.dataservice.dao;

import java.io.Serializable;

import org.bson.types.ObjectId;

/**
 * Keeps the Mongo _id as an ObjectId, unlike BaseDataDAO which keeps a plain String.
 */
public class BaseDAO implements Serializable {

    private static final long serialVersionUID = 1L;

    private ObjectId _id;

    public ObjectId get_id() {
        return _id;
    }

    public void set_id(ObjectId _id) {
        this._id = _id;
    }
}
