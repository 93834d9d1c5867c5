/*
 * Asks the mobile API to process the smart app banner for one app, as a Runnable that posts the
 * app key and app type and logs the outcome. Failures are logged and never propagate out of run.
 */
package com.galririo.threesixty.integrate.seoshop;

import com.galririo.threesixty.jamapi.Response;
import com.galririo360.common.components.NetHelper;
import com.galririo360.server.components.smartappbannermodule.SmartAppBannerSettingRequest;

import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcessGlobalSmartAppBannerTask implements Runnable {

    /**
     * Status codes passed to NetHelper.callApi as the accepted responses.
     */
    public static final List<Integer> AcceptResponseCodes = Arrays.asList(200, 201, 202);

    private String appKey;
    private boolean enable;
    private Integer appType;

    private static final Logger logger = LoggerFactory.getLogger(ProcessGlobalSmartAppBannerTask.class);

    public ProcessGlobalSmartAppBannerTask(String appKey, boolean enable, int appType) {
        this.appKey = appKey;
        this.enable = enable;
        this.appType = appType;
    }

    public String getAppKey() {
        return appKey;
    }

    public boolean isEnable() {
        return enable;
    }

    public Integer getAppType() {
        return appType;
    }

    @Override
    public void run() {
        logger.info("");
        logger.info(">>> START process smart app banner for " + appKey);
        try {

            // A missing "environment" bundle or MOBILE_API_URL key throws here; the system
            // property of the same name overrides the bundle's value.
            String url = System.getProperty("MOBILE_API_URL", ResourceBundle.getBundle("environment").getString("MOBILE_API_URL"));
            // The endpoint path is appended to whatever base is configured, so a base ending in a
            // slash yields a double slash.
            url += "/ecom/lsd/sab/process";

            logger.info(">>> URL: " + url);

            SmartAppBannerSettingRequest request = new SmartAppBannerSettingRequest();
            request.setAppKey(getAppKey());
            request.setAppType(getAppType());

            Response response = NetHelper.callApi(request, Response.class, url, null, AcceptResponseCodes);
            // The error message is printed and logged for every call, success included; a null
            // response or error object throws and is handled by the catch below.
            System.out.println(response.getError().getMessage());
            logger.info("Result call process smart app banner for" + appKey + ": " + response.getError().getMessage());

        } catch (Exception e) {
            // Only the message is logged, not the stack trace.
            logger.error("Cannot process smart app banner for " + appKey + ": " + e.getMessage());
        }
        logger.info("");
        logger.info(">>> END process smart app banner for " + appKey);
    }
}
