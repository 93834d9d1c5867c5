/*
 * Holds request details (remote IP, user agent, referral id) under snake_case property names.
 * Unlike Customer's Object-typed setters, these take their declared types directly, and
 * referral_id keeps any JSON value.
 */
package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Info {

    private String remote_ip;
    private String user_agent;
    private Object referral_id;

    public String getRemote_ip() {
        return remote_ip;
    }

    public void setRemote_ip(String remote_ip) {
        this.remote_ip = remote_ip;
    }

    public String getUser_agent() {
        return user_agent;
    }

    public void setUser_agent(String user_agent) {
        this.user_agent = user_agent;
    }

    public Object getReferral_id() {
        return referral_id;
    }

    public void setReferral_id(Object referral_id) {
        this.referral_id = referral_id;
    }
}
