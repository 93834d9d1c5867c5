package com.galririo.threesixty.dataservice.utils;

import java.io.Serializable;

import lombok.Data;

/**
 * One page of a listing for the MyBatis mappers: skip offset rows, return at most limit rows.
 */
@Data
public class Paging implements Serializable {

    private static final long serialVersionUID = 1L;

    private int offset;
    private int limit;
}
