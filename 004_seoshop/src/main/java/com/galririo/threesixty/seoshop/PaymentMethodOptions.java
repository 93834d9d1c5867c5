package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.galririo.threesixty.seoshop.restimp.SeoShopApiRestHelper;

import java.util.Map;

/**
 * An input a payment method asks for. values arrives either as an array or as an object keyed by
 * value name, so it is read by SeoShopApiRestHelper.PaymentMethodDeserializer.
 */
@JsonDeserialize(using = SeoShopApiRestHelper.PaymentMethodDeserializer.class)
public class PaymentMethodOptions {

    private String type;
    private String name;
    private String label;
    private String validation;
    private Object values;

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValidation(String validation) {
        this.validation = validation;
    }

    public void setValues(OptionValue[] values) {
        this.values = values;
    }

    public void setValues(Map<String, OptionValue> values) {
        this.values = values;
    }
}
