package com.galririo.threesixty.dataservice.dao;

import java.io.Serializable;
import lombok.Data;

/**
 * Progress of a job in "progress", keyed by reference and type.
 */
@Data
public class Progress implements Serializable {

    private static final long serialVersionUID = 1L;

    private String reference;
    private String type;
}
