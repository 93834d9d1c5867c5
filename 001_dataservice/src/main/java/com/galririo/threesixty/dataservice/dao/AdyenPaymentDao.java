package com.galririo.threesixty.dataservice.dao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Held as an Adyen payment stored in "adyenpayments"; no member of it is read or written in this
 * codebase.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AdyenPaymentDao implements Serializable {

    private static final long serialVersionUID = 1L;
}
