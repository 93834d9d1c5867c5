package com.galririo360.server.components.securitymodulev2;

import com.galririo360.server.components.ConversationState;

/**
 * Reads the signed-in user's details from the current request.
 */
public class SecurityUtils {

    /**
     * Customer group of the current request's user, null when there is no request state.
     */
    public static String getCustomerGroup() {
        ConversationState state = ConversationState.getState();
        return state == null ? null : state.getCustomerGroup();
    }
}
