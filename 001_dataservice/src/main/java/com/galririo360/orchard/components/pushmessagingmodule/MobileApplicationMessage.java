package com.galririo360.orchard.components.pushmessagingmodule;

import java.util.Date;
import java.util.UUID;

import lombok.Data;

/**
 * A push message (table mobile_application_message), with title and message in the language it
 * was read for.
 */
@Data
public class MobileApplicationMessage {
    private UUID uniqueId;
    private String applicationReferenceId;
    private String title;
    private String message;
    private Date createdDate;
}
