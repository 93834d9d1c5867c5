/*
 * Serializable base holding a string _id and a long version, both plain properties with no checks;
 * _id starts null and version starts at 0.
 */
package com.galririo.threesixty.dataservice.dao;

import java.io.Serializable;

public class BaseDataDAO implements Serializable {

    private static final long serialVersionUID = 139801190475911395L;

    private String _id;
    private long version;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
