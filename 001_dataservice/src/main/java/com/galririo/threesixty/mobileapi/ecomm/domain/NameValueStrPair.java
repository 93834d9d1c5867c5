/*
 * Lombok gives an empty constructor, a constructor taking name then value, and equals and hashCode
 * built from both fields.
 */
package com.galririo.threesixty.mobileapi.ecomm.domain;

import java.io.Serializable;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A name and a value, both strings.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class NameValueStrPair implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String value;
}
