package com.galririo360.server.components;

import lombok.Data;

/**
 * State of the request being served on this thread: the Magento token and mobile app version the
 * app sent, the country it selected, whether the call came in through the mobile login API, and
 * the customer group of the signed-in user.
 */
@Data
public class ConversationState {
    private static final ThreadLocal<ConversationState> STATE = new ThreadLocal<>();

    private String magentoToken;
    private String mobileVersion;
    private String selectedCountry;
    private boolean magentoLoginApi;
    private String customerGroup;

    /**
     * The state of this thread's request, started empty on first use.
     */
    public static ConversationState getCurrent() {
        ConversationState state = STATE.get();
        if (state == null) {
            state = new ConversationState();
            STATE.set(state);
        }
        return state;
    }

    /**
     * Ends this thread's request state. The server calls it when a request ends, so that the next
     * request served on a pooled thread does not see the previous user's token, country or group.
     */
    public static void clear() {
        STATE.remove();
    }

    /**
     * The state of this thread's request, or null when none was started.
     */
    public static ConversationState getState() {
        return STATE.get();
    }
}
