/*
 * Plain Lombok bean that carries five string fields with generated accessors, equals, hashCode and
 * toString, and any of the fields may be null.
 */
package com.galririo.threesixty.dataservice.dao;

import java.io.Serializable;
import lombok.Data;

/**
 * Profile details of a mobile user.
 */
@Data
public class UserProfileDAO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String firstName;
    private String lastName;
    private String email;
    private String mobile;
}
