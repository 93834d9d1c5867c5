/*
 * Response body listing webhooks, read from the "hooks" key on top of the fields inherited from
 * BaseResponse.
 */
package com.galririo.threesixty.integration.magentorest.webhook;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.galririo.threesixty.integration.magentorest.BaseResponse;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WebhookList extends BaseResponse {
    /**
     * Left null, not empty, when the response has no "hooks" key.
     */
    private List<Webhook> hooks;

    public List<Webhook> getHooks() {
        return hooks;
    }

    public void setHooks(List<Webhook> hooks) {
        this.hooks = hooks;
    }
}
