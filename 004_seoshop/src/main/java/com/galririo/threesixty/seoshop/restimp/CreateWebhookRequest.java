/*
 * Wraps a CreateWebhook object under a webhook property to form the body of a webhook creation
 * request.
 */
package com.galririo.threesixty.seoshop.restimp;

/**
 * Class for Json Mapping.
 *
 */
public class CreateWebhookRequest {
    private CreateWebhook webhook;

    public CreateWebhook getWebhook() {
        return webhook;
    }

    public void setWebhook(CreateWebhook webhook) {
        this.webhook = webhook;
    }

}
