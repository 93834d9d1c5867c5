package com.galririo.threesixty.dataservice.dao.appdata;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Stripe settings for one environment entry ("Sandbox" or "Live") of PaymentSettingsDAO.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class StripeSettingsDAO extends PaymentMethodDAO {

    private boolean useSandBox;
}
