/*
 * Holds one firebase_setting row: a sender id and its server key.
 */
package com.galririo360.orchard.components.pushmessagingmodule;

import lombok.Data;

@Data
public class FirebaseSetting {
    private String senderId;
    private String serverKey;
}
