package com.galririo.threesixty.dataservice.dao;

import java.io.Serializable;
import lombok.Data;

/**
 * A search term of an app in "searchterms", keyed by appKey and term.
 */
@Data
public class SearchTerm implements Serializable {

    private static final long serialVersionUID = 1L;

    private String appKey;
    private String term;
}
