package com.galririo.threesixty.common.utils;

/**
 * Says which parts of a NetResponse go into its log text. Start from fullProfile and switch parts
 * off with the fluent setters.
 */
public class NetLogConfig {
    private boolean responseHeader = true;

    /**
     * Everything is logged: request line, headers and payload, response code, headers, body, error
     * and execution time.
     */
    public static NetLogConfig fullProfile() {
        return new NetLogConfig();
    }

    public NetLogConfig enableResponseHeader(boolean enable) {
        this.responseHeader = enable;
        return this;
    }

    boolean isResponseHeader() {
        return responseHeader;
    }
}
