package com.galririo.threesixty.dataservice.dao;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

/**
 * Filters hidden for one Magento app, in "MagentoHiddenFilters".
 */
@Data
public class MagentoHiddenFilterDAO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String appKey;
    private List<String> filters;
}
