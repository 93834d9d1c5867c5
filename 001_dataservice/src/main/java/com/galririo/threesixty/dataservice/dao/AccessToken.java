/*
 * Lombok gives the token getters, setters, equals and both constructors; the all-args form takes
 * the token first, then the expiry.
 */
package com.galririo.threesixty.dataservice.dao;

import java.io.Serializable;
import java.util.Date;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * An external access token with its expiry time.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class AccessToken implements Serializable {

    /**
     * A fixed serialVersionUID lets Java-serialised copies still be read after compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;

    private String accessToken;
    private Date expiryTime;
}
