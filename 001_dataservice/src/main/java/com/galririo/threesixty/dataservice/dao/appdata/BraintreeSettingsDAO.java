package com.galririo.threesixty.dataservice.dao.appdata;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Braintree settings for one environment entry ("Sandbox" or "Live") of PaymentSettingsDAO.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class BraintreeSettingsDAO extends PaymentMethodDAO {

    private boolean useSandBox;
}
