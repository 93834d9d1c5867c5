/*
 * Holds the list of CMS pages from a response, bound to the JSON key "pages".
 */
package com.galririo.threesixty.integration.magentorest;

import com.galririo.threesixty.integration.magentorest.model.CmsPage;

import java.util.List;

public class GetCmsPagesResponse extends BaseResponse {
    List<CmsPage> pages;

    public List<CmsPage> getPages() {
        return pages;
    }

    public void setPages(List<CmsPage> pages) {
        this.pages = pages;
    }
}
