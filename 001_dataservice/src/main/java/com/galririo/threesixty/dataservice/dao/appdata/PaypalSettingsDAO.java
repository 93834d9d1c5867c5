package com.galririo.threesixty.dataservice.dao.appdata;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * PayPal settings for one environment entry ("Sandbox" or "Live") of PaymentSettingsDAO.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class PaypalSettingsDAO extends PaymentMethodDAO {
}
