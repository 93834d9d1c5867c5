/*
 * Carries the current store and a collection of stores from a reply. Unknown JSON keys are
 * ignored, and each field stays null when its key is missing.
 */
package com.galririo.threesixty.integration.magentorest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.galririo.threesixty.integration.magentorest.model.Store;

import java.util.Collection;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetStoreResponse extends BaseResponse {
    Store current;
    Collection<Store> list;

    public Store getCurrent() {
        return current;
    }

    public void setCurrent(Store current) {
        this.current = current;
    }

    public Collection<Store> getList() {
        return list;
    }

    public void setList(Collection<Store> list) {
        this.list = list;
    }

    /**
     * Returns the same collection as getList, unchanged, and null when unset.
     */
    public Collection<Store> getStoreList() {
        return this.list;
    }
}
