package com.galririo.threesixty.integration.magentorest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

/**
 * A japi session: the session id and token the shop issued (read from getSession), the shop and
 * API credentials it was opened with, the logged-in customer's credentials for a re-login, and
 * the storefront cookies.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class SessionData {
    private String session_id;
    private String token;
    private String baseUrl;
    private String apiUser;
    private String apiKey;
    private int storeId;
    private String username;
    private String password;
    private String frontendSession;
    private String secureFrontendSession;
    private String secureFrontendSessionExpired;
    private boolean sendCookies;
}
