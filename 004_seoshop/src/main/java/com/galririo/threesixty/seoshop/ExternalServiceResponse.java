/*
 * Binds a reply that carries either one service after a create or the list of services. Jackson
 * sets only the keys present, so whichever of the two the reply lacks stays null.
 */
package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Holds one service after a create, or the list of services.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExternalServiceResponse {

    private ExternalService externalService;
    private List<ExternalService> externalServices;

    public ExternalService getExternalService() {
        return externalService;
    }

    public void setExternalService(ExternalService externalService) {
        this.externalService = externalService;
    }

    public List<ExternalService> getExternalServices() {
        return externalServices;
    }

    public void setExternalServices(List<ExternalService> externalServices) {
        this.externalServices = externalServices;
    }
}
