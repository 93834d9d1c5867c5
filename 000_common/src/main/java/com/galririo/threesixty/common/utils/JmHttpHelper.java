package com.galririo.threesixty.common.utils;

import org.springframework.web.util.DefaultUriTemplateHandler;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HTTP helpers for logging a request the way it is sent.
 */
public class JmHttpHelper {

    /**
     * One entry per header name; several values of a name are joined with ", ". A null map gives an
     * empty one.
     */
    public static HashMap<String, String> convertToHashMap(Map<String, List<String>> headers) {
        HashMap<String, String> result = new HashMap<>();
        if (headers != null) {
            for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                List<String> values = header.getValue();
                result.put(header.getKey(), values == null ? null : String.join(", ", values));
            }
        }
        return result;
    }

    /**
     * The URL a RestTemplate executes for this template: every {name} is replaced by its value from
     * params, encoded as RestTemplate encodes it. When a placeholder has no value, the template is
     * returned unchanged.
     */
    public static String getExecuteUrlFrom(String url, Map<String, Object> params) {
        Map<String, ?> variables = params == null ? Collections.<String, Object>emptyMap() : params;
        try {
            return new DefaultUriTemplateHandler().expand(url, variables).toString();
        } catch (IllegalArgumentException ex) {
            return url;
        }
    }
}
