/*
 * Carries the version and edition strings reported in an info response. Jackson binds them to the
 * keys "magento_version" and "magento_edition".
 */
package com.galririo.threesixty.integration.magentorest;

public class GetMagentoInfoResponse extends BaseResponse {
    String magento_version;
    String magento_edition;

    public String getMagento_version() {
        return magento_version;
    }

    public void setMagento_version(String magento_version) {
        this.magento_version = magento_version;
    }

    public String getMagento_edition() {
        return magento_edition;
    }

    public void setMagento_edition(String magento_edition) {
        this.magento_edition = magento_edition;
    }
}
