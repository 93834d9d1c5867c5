package com.galririo.threesixty.common.utils;

import java.util.Map;

/**
 * One HTTP request for NetRxHelper: method, full URL, body and headers.
 */
public interface IUseNetRxData {
    String getCustomMethod();

    String getCustomUrl();

    String getCustomPayload();

    Map<String, String> getHeaders();
}
