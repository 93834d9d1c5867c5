package com.galririo.threesixty.integration.magentorest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.galririo.threesixty.common.utils.JmMessageType;
import lombok.Data;

import java.util.List;

/**
 * The "messages" object of an answer, its messages listed under "error" and "warning".
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class RestMessages {
    private List<RestMessage> error;
    private List<RestMessage> warning;

    /**
     * The first error, else the first warning, with its type set; null when there is none.
     */
    public RestMessage getSingleMessage() {
        if (error != null && !error.isEmpty()) {
            error.get(0).setType(JmMessageType.ERROR.getTypeVal());
            return error.get(0);
        }
        if (warning != null && !warning.isEmpty()) {
            warning.get(0).setType(JmMessageType.WARNING.getTypeVal());
            return warning.get(0);
        }
        return null;
    }

    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RestMessage {
        private int code;
        private String message;
        private int type;
    }
}
