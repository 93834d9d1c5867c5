/*
 * Carries the iframe string from a payment redirect response, bound to the key "iframe".
 */
package com.galririo.threesixty.integration.magentorest;

public class GetPaymentRedirectResponse extends BaseResponse {
    String iframe;

    public String getIframe() {
        return iframe;
    }

    public void setIframe(String iframe) {
        this.iframe = iframe;
    }
}
