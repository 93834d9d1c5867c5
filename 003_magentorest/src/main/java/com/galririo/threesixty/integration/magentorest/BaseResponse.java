package com.galririo.threesixty.integration.magentorest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

/**
 * The part every japi answer shares: an error code (0 when the call worked) with its message, the
 * session token to use next, and the customer and refresh tokens a login hands out.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseResponse {
    private int errorCode;
    private String errorMessage;
    private String token;
    private String customer_token;
    private String refresh_token;
}
