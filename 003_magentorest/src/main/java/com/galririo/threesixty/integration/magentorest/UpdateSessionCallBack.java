/*
 * Single-method callback handed a SessionData; a lambda can implement it.
 */
package com.galririo.threesixty.integration.magentorest;

public interface UpdateSessionCallBack {

    void updateSession(SessionData sessionData);

}
