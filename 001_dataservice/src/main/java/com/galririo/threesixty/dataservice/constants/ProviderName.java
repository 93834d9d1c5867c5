/*
 * Payment provider name strings, all lowercase except Braintree, so an exact comparison against
 * lowercase input fails for it.
 */
package com.galririo.threesixty.dataservice.constants;

public class ProviderName {

    public static final String PROVIDER_NAME_ADYE = "adyen";
    public static final String PROVIDER_NAME_ICEPAY = "icepay";
    public static final String PROVIDER_NAME_ASIAPAY = "asiapay";
    public static final String PROVIDER_NAME_BRAINTREE = "Braintree";
}
