/*
 * Receives the body of a customer login call from Jackson: a session identifier, any messages and
 * the logged-in customer's profile. Keys with no matching property are skipped rather than failing
 * the parse.
 */
package com.galririo.threesixty.integration.magentorest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.galririo.threesixty.integration.magentorest.model.CustomerProfile;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CustomerLoginResponse extends BaseResponse {
    /**
     * Bound to the JSON key "session_id" through the setSession_id/getSession_id naming, so
     * renaming the accessors changes the expected key.
     */
    String session_id;
    RestMessages messages;
    CustomerProfile customer;

    public CustomerProfile getCustomer() {
        return customer;
    }

    public void setCustomer(CustomerProfile customer) {
        this.customer = customer;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public RestMessages getMessages() {
        return messages;
    }

    public void setMessages(RestMessages messages) {
        this.messages = messages;
    }
}
