package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Sent with the password to check; the reply says whether the customer is logged in.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CustomerLogin {

    private String password;
    private boolean loggedin;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isLoggedin() {
        return loggedin;
    }

    public void setLoggedin(boolean loggedin) {
        this.loggedin = loggedin;
    }
}
