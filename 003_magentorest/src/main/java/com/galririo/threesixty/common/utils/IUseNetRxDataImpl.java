/*
 * Request value built through Lombok's builder for NetRxHelper to send; addDefaultHeader puts the
 * two JSON headers into this instance's own map and returns the same object.
 */
package com.galririo.threesixty.common.utils;

import lombok.Builder;
import lombok.Getter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request built with builder(); addDefaultHeader marks the body as JSON.
 */
@Getter
@Builder
public class IUseNetRxDataImpl implements IUseNetRxData {
    private String customMethod;
    private String customUrl;
    private String customPayload;
    /**
     * Without Builder.Default the builder would leave this map null, and addDefaultHeader would
     * throw on its first put.
     */
    @Builder.Default
    private Map<String, String> headers = new LinkedHashMap<>();

    public IUseNetRxData addDefaultHeader() {
        headers.put("Content-Type", "application/json");
        headers.put("Accept", "application/json");
        return this;
    }
}
