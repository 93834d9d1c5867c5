/*
 * Groups four button styles, each a ThemeStyleDAO, and supplies a hard-coded color default for any
 * button that is unset. The first read of a null field creates and stores that default, so reading
 * changes state. A value set later through the setter replaces it.
 */
package com.galririo.threesixty.dataservice.dao.theme;

import java.io.Serializable;

public class ActionButtonDAO implements Serializable {
    ThemeStyleDAO primaryBtn;
    ThemeStyleDAO secondaryBtn;
    ThemeStyleDAO linkBtn;
    ThemeStyleDAO addToCartBtn;

    public ThemeStyleDAO getPrimaryBtn() {
        // The default is kept in the field, so later reads return the same object and edits to it
        // persist.
        if (primaryBtn == null) {
            primaryBtn = new ThemeStyleDAO();
            primaryBtn.setBgColor("#0779FF");
            primaryBtn.setFgColor("#FFFFFF");
        }
        return primaryBtn;
    }

    public void setPrimaryBtn(ThemeStyleDAO primaryBtn) {
        this.primaryBtn = primaryBtn;
    }

    public ThemeStyleDAO getSecondaryBtn() {
        if (secondaryBtn == null) {
            secondaryBtn = new ThemeStyleDAO();
            secondaryBtn.setBgColor("#F2F2F2");
            secondaryBtn.setFgColor("#5A5A5A");
        }
        return secondaryBtn;
    }

    public void setSecondaryBtn(ThemeStyleDAO secondaryBtn) {
        this.secondaryBtn = secondaryBtn;
    }

    public ThemeStyleDAO getLinkBtn() {
        if (linkBtn == null) {
            // Only the foreground color is given, so the link default keeps a null background.
            linkBtn = new ThemeStyleDAO();
            linkBtn.setFgColor("#0779FF");
        }
        return linkBtn;
    }

    public void setLinkBtn(ThemeStyleDAO linkBtn) {
        this.linkBtn = linkBtn;
    }

    public ThemeStyleDAO getAddToCartBtn() {
        if (addToCartBtn == null) {
            addToCartBtn = new ThemeStyleDAO();
            addToCartBtn.setBgColor("#43a422");
            addToCartBtn.setFgColor("#FFFFFF");
        }
        return addToCartBtn;
    }

    public void setAddToCartBtn(ThemeStyleDAO addToCartBtn) {
        this.addToCartBtn = addToCartBtn;
    }
}
