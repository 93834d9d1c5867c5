/*
 * Sends one IUseNetRxData request over HttpURLConnection and records both the request and the
 * outcome in a NetResponse. The chained setters set two flags that later execute calls read:
 * whether the body of an error answer is read, and whether the answer's headers are kept. An
 * IOException becomes response code -1 with its message, and the elapsed time is set either way.
 */
package com.galririo.threesixty.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs one IUseNetRxData request and returns what came back as a NetResponse. getErrorMessage
 * reads the body of an error answer too; getResponseHeader keeps the answer's headers.
 */
public class NetRxHelper {
    /**
     * Both flags default to false and stay set across later execute calls on the same helper.
     */
    private boolean readErrorMessage;
    private boolean readResponseHeader;

    public NetRxHelper getErrorMessage(boolean readErrorMessage) {
        this.readErrorMessage = readErrorMessage;
        return this;
    }

    public NetRxHelper getResponseHeader(boolean readResponseHeader) {
        this.readResponseHeader = readResponseHeader;
        return this;
    }

    public NetResponse execute(IUseNetRxData request) {
        long start = System.currentTimeMillis();
        NetResponse netResponse = new NetResponse();
        netResponse.setRequestUrl(request.getCustomUrl());
        netResponse.setRequestMethod(request.getCustomMethod());
        netResponse.setRequestPayload(request.getCustomPayload());
        netResponse.setRequestHeaders(new HashMap<>(request.getHeaders()));
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.getCustomUrl()).openConnection();
            connection.setRequestMethod(request.getCustomMethod());
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // A null payload sends no body; otherwise the text is written as UTF-8 bytes.
            if (request.getCustomPayload() != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.getCustomPayload().getBytes(StandardCharsets.UTF_8));
                }
            }
            // A 4xx or 5xx answer returns normally here; only transport failures reach the catch.
            int code = connection.getResponseCode();
            netResponse.setResponseCode(code);
            // Codes under 400 read the normal stream; codes of 400 or more read the error stream
            // only when readErrorMessage is set, and otherwise the body stays unset.
            if (code < 400 || readErrorMessage) {
                netResponse.setResponseBody(read(code < 400 ? connection.getInputStream() : connection.getErrorStream()));
            }
            if (readResponseHeader) {
                HashMap<String, String> headers = new HashMap<>();
                for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                    // The status line is listed under a null key, so it is skipped.
                    if (header.getKey() != null) {
                        // Repeated headers are joined with commas, e.g. two Set-Cookie values give
                        // one string.
                        headers.put(header.getKey(), String.join(",", header.getValue()));
                    }
                }
                netResponse.setResponseReaders(headers);
            }
        } catch (IOException ex) {
            netResponse.setResponseCode(-1);
            netResponse.setResponseErrorMessage(ex.getMessage());
        }
        netResponse.setExecuteTime(System.currentTimeMillis() - start);
        return netResponse;
    }

    private static String read(InputStream in) throws IOException {
        // getErrorStream may return null when there is no error body; the stored body is then
        // null.
        if (in == null) {
            return null;
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
