/*
 * Holds a region-list reply as a HashMap of SeoShopRegion values keyed by string; the
 * package-private field stays null until setRegions is called.
 */
package com.galririo.threesixty.seoshop.restimp;

import com.galririo.threesixty.seoshop.SeoShopRegion;

import java.util.HashMap;

public class SeoShopGetRegionsResponse {
    HashMap<String, SeoShopRegion> regions;

    public HashMap<String, SeoShopRegion> getRegions() {
        return regions;
    }

    public void setRegions(HashMap<String, SeoShopRegion> regions) {
        this.regions = regions;
    }
}
