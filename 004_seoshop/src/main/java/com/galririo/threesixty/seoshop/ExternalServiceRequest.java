/*
 * Wraps one ExternalService object behind a getter and setter pair for binding.
 */
package com.galririo.threesixty.seoshop;

public class ExternalServiceRequest {

    private ExternalService externalService;

    public ExternalService getExternalService() {
        return externalService;
    }

    public void setExternalService(ExternalService externalService) {
        this.externalService = externalService;
    }
}
