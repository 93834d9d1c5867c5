package com.galririo.threesixty.dataservice.dao.seoshop;

import java.io.Serializable;
import lombok.Data;

/**
 * One option of a saved filter with its product count.
 */
@Data
public class FilterOption implements Serializable {

    private static final long serialVersionUID = 1L;

    private String label;
    private String value;
    private int count;
}
