package com.galririo.threesixty.common.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import lombok.Data;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.util.Map;

/**
 * One HTTP exchange as seen by a client: what was sent, what came back and how long it took. It is
 * filled while the call runs, written to the log with generateLogFrom and read with to(Class).
 * The static serialize/deserialize are the JSON conversion the clients share.
 */
@Data
public class NetResponse {
    private static final Logger logger = LoggerFactory.getLogger(NetResponse.class);
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private String requestUrl;
    private String requestMethod;
    private String requestPayload;
    private Map<String, String> requestHeaders;
    /**
     * HTTP status, or -1 when no response arrived.
     */
    private int responseCode;
    private String responseBody;
    private Map<String, String> responseReaders;
    private String responseErrorMessage;
    /**
     * Milliseconds from the start of the call to the response.
     */
    private long executeTime;

    /**
     * Readable text of the exchange, with the parts the config enables.
     */
    public String generateLogFrom(NetLogConfig config) {
        StringBuilder sb = new StringBuilder();
        sb.append("--> ").append(requestMethod).append(' ').append(requestUrl).append('\n');
        appendHeaders(sb, requestHeaders);
        if (requestPayload != null) {
            sb.append(requestPayload).append('\n');
        }
        sb.append("<-- ").append(responseCode).append(" (").append(executeTime).append(" ms)\n");
        if (config.isResponseHeader()) {
            appendHeaders(sb, responseReaders);
        }
        if (responseErrorMessage != null) {
            sb.append("Error: ").append(responseErrorMessage).append('\n');
        }
        if (responseBody != null) {
            sb.append(responseBody).append('\n');
        }
        sb.append("<-- END ").append(requestMethod);
        return sb.toString();
    }

    private static void appendHeaders(StringBuilder sb, Map<String, String> headers) {
        if (headers == null) {
            return;
        }
        for (Map.Entry<String, String> header : headers.entrySet()) {
            sb.append(header.getKey()).append(": ").append(header.getValue()).append('\n');
        }
    }

    /**
     * The response body read as the given type. Fields the type does not know are skipped. Null
     * when there is no body or it does not read as that type.
     */
    public <T> T to(Class<T> type) {
        if (responseBody == null || responseBody.isEmpty()) {
            return null;
        }
        try {
            return MAPPER.readValue(responseBody, type);
        } catch (IOException ex) {
            logger.debug("Response of {} {} is no {}", requestMethod, requestUrl, type.getName(), ex);
            return null;
        }
    }

    public static String serialize(Object value) throws JsonProcessingException {
        return MAPPER.writeValueAsString(value);
    }

    public static <T> T deserialize(String json, Class<T> type) throws IOException {
        return MAPPER.readValue(json, type);
    }
}
