/*
 * Posts webhook registrations and PWA mode, endpoint and settings records to a store backend's
 * REST paths, using a small fluent client built on NetRxHelper. A caller gets an instance from
 * init, then sets the base URL with withBaseEndpoint and optionally a hook with afterCallApi. Both
 * must be set before any send method, because each send method formats its URL from baseEndpoint
 * at call time. Every send method serializes its object into the request payload, POSTs it with
 * default headers, runs the hook with this helper as context, and then maps the response back into
 * a typed object.
 */
package com.galririo.threesixty.integration.magentorest.imp;

import com.galririo.threesixty.common.utils.IUseNetRxData;
import com.galririo.threesixty.common.utils.IUseNetRxDataImpl;
import com.galririo.threesixty.common.utils.NetLogConfig;
import com.galririo.threesixty.common.utils.NetResponse;
import com.galririo.threesixty.common.utils.NetRxHelper;
import com.galririo.threesixty.common.utils.RxRunnable;
import com.galririo.threesixty.integration.magentorest.BaseResponse;
import com.galririo.threesixty.integration.magentorest.webhook.Webhook;
import com.galririo.threesixty.mobileapi.domain.magentosettings.MagentoPwaEndPoint;
import com.galririo.threesixty.mobileapi.domain.magentosettings.MagentoPwaMode;
import com.galririo.threesixty.mobileapi.domain.magentosettings.MagentoPwaSettings;
import com.galririo.threesixty.mobileapi.exception.JmExceptionHelper;
import com.galririo360.common.components.GalriRioHelper;

public class MagentoApiRestHelper extends NetRxHelper {
    /**
     * Static logging profile shared by all instances: it starts from the full profile and turns
     * response-header logging off.
     */
    public static final NetLogConfig StripeAgentStandardProfile = NetLogConfig.fullProfile()
            .enableResponseHeader(false);
    /**
     * Raises error code -17 when a save call's response cannot be mapped into the expected type.
     */
    private JmExceptionHelper jmExceptionHelper;
    /**
     * Prefix for every request URL. If withBaseEndpoint was never called it is null, and
     * String.format then writes the text "null" into the URL.
     */
    private String baseEndpoint;
    /**
     * Optional hook that runs after each request is executed and before the response is mapped, so
     * it still runs when the mapping then fails; it does not run if execute itself throws.
     */
    private RxRunnable onAfterCallApi;

    /**
     * The only way to create an instance, because the constructor is private.
     */
    public static MagentoApiRestHelper init(JmExceptionHelper jmExceptionHelper) {
        return new MagentoApiRestHelper(jmExceptionHelper);
    }

    /**
     * Replaces any earlier value and returns this instance so calls can be chained.
     */
    public MagentoApiRestHelper withBaseEndpoint(String endpoint) {
        baseEndpoint = endpoint;
        return this;
    }

    /**
     * Replaces any earlier hook and returns this instance so calls can be chained.
     */
    public MagentoApiRestHelper afterCallApi(RxRunnable run) {
        onAfterCallApi = run;
        return this;
    }

    private MagentoApiRestHelper(JmExceptionHelper jmExceptionHelper) {
        this.jmExceptionHelper = jmExceptionHelper;
    }

    /**
     * Unlike the save methods below, a serialization error is not wrapped here and reaches the
     * caller as thrown.
     */
    public BaseResponse registerWebhook(Webhook webhook, String SID) throws Exception {
        String payload = GalriRioHelper.Serialize(webhook);
        IUseNetRxData request = IUseNetRxDataImpl.builder()
                .customMethod("POST")
                .customUrl(String.format("%s/japi/rest_hook/create?SID=%s", baseEndpoint, SID))
                .customPayload(payload)
                .build().addDefaultHeader();

        // Asks the base helper to capture the error message and the response headers for this
        // request before sending it.
        NetResponse res = getErrorMessage(true)
                .getResponseHeader(true)
                .execute(request);

        if (onAfterCallApi != null) {
            // Hands this helper to the hook, so the hook can act on the same helper that made the
            // call.
            onAfterCallApi.setContext(this);
            onAfterCallApi.run();
        }

        // No null check is made here, unlike in the save methods, so an unmappable response
        // reaches the caller as whatever to() returns.
        return res.to(BaseResponse.class);
    }

    public MagentoPwaMode saveMagentoPwaMode(MagentoPwaMode pwaMode, String SID, String storeId) {
        String payload = null;
        try {
            // The checked exception is wrapped in a RuntimeException so that this method needs no
            // throws clause.
            payload = GalriRioHelper.Serialize(pwaMode);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // Example: with base "B", SID "s1" and storeId "2", the URL is
        // "B/jpwa/rest/mode?SID=s1&store_id=2". The values are inserted as given, without URL
        // encoding.
        IUseNetRxData saRequest = IUseNetRxDataImpl.builder()
                .customMethod("POST")
                .customUrl(String.format("%s/jpwa/rest/mode?SID=%s&store_id=%s", baseEndpoint,
                        SID, storeId))
                .customPayload(payload)
                .build().addDefaultHeader();
        NetResponse rawResponse = getErrorMessage(true)
                .getResponseHeader(true)
                .execute(saRequest);

        if (onAfterCallApi != null) {
            onAfterCallApi.setContext(this);
            onAfterCallApi.run();
        }

        MagentoPwaMode response = rawResponse.to(MagentoPwaMode.class);
        // A null result means the response body did not map to MagentoPwaMode, and error code -17
        // is raised.
        if (response == null) {
            // invalid API response
            jmExceptionHelper.throwGalriRio360Exception(-17);
        }

        return response;
    }

    public MagentoPwaEndPoint saveMagentoPwaEndpoint(MagentoPwaEndPoint pwaEndpoint, String SID,
                                                     String storeId) {
        String payload = null;
        try {
            // Serialization failures are wrapped in the same way as in saveMagentoPwaMode.
            payload = GalriRioHelper.Serialize(pwaEndpoint);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        IUseNetRxData saRequest = IUseNetRxDataImpl.builder()
                .customMethod("POST")
                .customUrl(String.format("%s/jpwa/rest/endpoint?SID=%s&store_id=%s", baseEndpoint, SID,
                        storeId))
                .customPayload(payload)
                .build().addDefaultHeader();
        NetResponse rawResponse = getErrorMessage(true)
                .getResponseHeader(true)
                .execute(saRequest);

        if (onAfterCallApi != null) {
            onAfterCallApi.setContext(this);
            onAfterCallApi.run();
        }

        // The same null check and error code -17 apply to the endpoint response.
        MagentoPwaEndPoint response = rawResponse.to(MagentoPwaEndPoint.class);
        if (response == null) {
            // invalid API response
            jmExceptionHelper.throwGalriRio360Exception(-17);
        }

        return response;
    }

    public MagentoPwaSettings saveMagentoPwaSettings(MagentoPwaSettings pwaSettings, String SID,
                                                     String storeId) {
        String payload = null;
        try {
            // Serialization failures are wrapped in the same way as in the other save methods.
            payload = GalriRioHelper.Serialize(pwaSettings);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // The same URL pattern is used as in the other save methods, but ending in "/settings".
        IUseNetRxData saRequest = IUseNetRxDataImpl.builder()
                .customMethod("POST")
                .customUrl(String.format("%s/jpwa/rest/settings?SID=%s&store_id=%s", baseEndpoint, SID,
                        storeId))
                .customPayload(payload)
                .build().addDefaultHeader();
        NetResponse rawResponse = getErrorMessage(true)
                .getResponseHeader(true)
                .execute(saRequest);

        if (onAfterCallApi != null) {
            onAfterCallApi.setContext(this);
            onAfterCallApi.run();
        }

        // The same null check and error code -17 apply to the settings response.
        MagentoPwaSettings response = rawResponse.to(MagentoPwaSettings.class);
        if (response == null) {
            // invalid API response
            jmExceptionHelper.throwGalriRio360Exception(-17);
        }

        return response;
    }
}
