/*
 * Holds the single result string of a version reply, null when absent.
 */
package com.galririo.threesixty.integration.magentorest;

public class GetVersionResponse extends BaseResponse {

    String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
