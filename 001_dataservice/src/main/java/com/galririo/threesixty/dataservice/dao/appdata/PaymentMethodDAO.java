/*
 * Base for the per-provider payment settings, holding a method name and a flag marking which
 * environment entry is chosen.
 */
package com.galririo.threesixty.dataservice.dao.appdata;

import java.io.Serializable;

public class PaymentMethodDAO implements Serializable {

    private String methodName;
    private boolean selected;

    public PaymentMethodDAO() {
        // A no-argument construction leaves the method name as an empty string rather than null.
        this("");
    }

    public PaymentMethodDAO(String methodName) {
        this.methodName = methodName;
    }

    /**
     * The final accessors keep subclasses from overriding the selection flag that the
     * getSelected...PaymentConfig methods read.
     */
    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final void setMethodName(String name) {
        methodName = name;
    }

    public final String getMethodName() {
        return methodName;
    }

}
