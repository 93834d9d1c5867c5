/*
 * Sends one JSON POST and maps the JSON reply onto a given class, with a single ObjectMapper for
 * both directions. The body is written before the status is read, the status is checked against
 * the accepted codes, and the connection is closed on every path.
 */
package com.galririo360.common.components;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public final class NetHelper {

    /**
     * Shared by all calls; Jackson's ObjectMapper may be used from several threads once it is
     * configured.
     */
    private static final ObjectMapper mapper = new ObjectMapper();

    private NetHelper() {
    }

    /**
     * POSTs the request as JSON with the given extra headers (may be null) and reads the answer
     * into responseType. A status outside acceptResponseCodes throws IOException.
     */
    public static <T> T callApi(Object request, Class<T> responseType, String url, Map<String, String> headers,
                                List<Integer> acceptResponseCodes) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("Accept", "application/json");
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // The output stream is closed before getResponseCode, which completes the request and
            // reads the answer.
            try (OutputStream out = conn.getOutputStream()) {
                mapper.writeValue(out, request);
            }
            int status = conn.getResponseCode();
            // A null list skips this check, but a status of 400 or more still fails, because
            // getInputStream throws IOException for it.
            if (acceptResponseCodes != null && !acceptResponseCodes.contains(status)) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            try (InputStream in = conn.getInputStream()) {
                return mapper.readValue(in, responseType);
            }
        } finally {
            conn.disconnect();
        }
    }
}
