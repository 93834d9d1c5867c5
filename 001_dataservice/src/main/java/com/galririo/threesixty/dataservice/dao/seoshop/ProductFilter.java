package com.galririo.threesixty.dataservice.dao.seoshop;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

/**
 * One saved filter: its key, title and options.
 */
@Data
public class ProductFilter implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key;
    private String title;
    private List<FilterOption> items;
}
