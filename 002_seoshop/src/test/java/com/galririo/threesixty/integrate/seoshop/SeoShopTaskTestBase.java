package com.galririo.threesixty.integrate.seoshop;

import com.galririo.threesixty.dataservice.DataServiceTestBase;

import java.io.IOException;

import stubs.mobileapi.MobileApiStub;

/**
 * Adds to DataServiceTestBase (the Mongo stand-in with the services as DataServiceConfig creates
 * them) the mobile API stand-in that MOBILE_API_URL points at, started once per test JVM.
 */
public abstract class SeoShopTaskTestBase extends DataServiceTestBase {

    private static MobileApiStub mobileApi;

    protected static synchronized MobileApiStub mobileApi() throws IOException {
        if (mobileApi == null) {
            mobileApi = MobileApiStub.start();
            System.setProperty("MOBILE_API_URL", mobileApi.getUrl());
        }
        return mobileApi;
    }
}
