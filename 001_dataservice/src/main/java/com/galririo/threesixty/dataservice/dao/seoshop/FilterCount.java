package com.galririo.threesixty.dataservice.dao.seoshop;

import java.io.Serializable;
import lombok.Data;

/**
 * How many products have one filter value; _id is the group key of an aggregation.
 */
@Data
public class FilterCount implements Serializable {

    private static final long serialVersionUID = 1L;

    private String _id;
    private String filter;
    private long total;
}
