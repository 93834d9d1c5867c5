package com.galririo.threesixty.seoshop;

/**
 * Every API resource carries its numeric id. The id is an Integer, so a resource not yet saved
 * (for example a request body) has none.
 */
public class BaseObject {

    private Integer id;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
