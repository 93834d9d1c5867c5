/*
 * Carries the session data that a request object holds, stored and returned unchanged.
 */
package com.galririo.threesixty.integration.magentorest;

public class BaseRequest {
    private SessionData session;

    public SessionData getSession() {
        return session;
    }

    public void setSession(SessionData session) {
        this.session = session;
    }
}
