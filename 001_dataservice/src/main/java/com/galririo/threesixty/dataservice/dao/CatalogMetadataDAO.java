/*
 * Serializable catalog settings: whether the shopping cart and price display are on, a list of
 * category strings, a root category, a navigation type, a stock display flag, a default layout
 * number and alignment info. Every member is a plain getter or setter with no validation, so any
 * int or null value is stored as given.
 */
package com.galririo.threesixty.dataservice.dao;

import com.galririo.threesixty.dataservice.dao.setting.AlignInfoDAO;

import java.io.Serializable;
import java.util.List;

public class CatalogMetadataDAO implements Serializable {

    private static final long serialVersionUID = -3919385031912453734L;

    /**
     * Both flags start true, so a new instance has the cart and price display switched on until
     * set otherwise.
     */
    private boolean shoppingcartenabled = true;
    private boolean enabledisplayprice = true;
    private List<String> categories;
    private ProductCategoryDAO root_category;
    /**
     * Starts at 0 and accepts any int; this class checks no range.
     */
    private int navigationtype;
    private boolean displayStockEnabled;
    private int defaultLayout;
    private AlignInfoDAO alignInfo;

    public CatalogMetadataDAO() {
        super();
    }

    /**
     * This boolean getter uses the get prefix rather than is, so bean-style tools see the property
     * through this name.
     */
    public boolean getShoppingcartenabled() {
        return shoppingcartenabled;
    }

    public void setShoppingcartenabled(boolean shoppingcartenabled) {
        this.shoppingcartenabled = shoppingcartenabled;
    }

    public boolean getEnabledisplayprice() {
        return enabledisplayprice;
    }

    public void setEnabledisplayprice(boolean enabledisplayprice) {
        this.enabledisplayprice = enabledisplayprice;
    }

    public List<String> getCategories() {
        return categories;
    }

    /**
     * The list is stored by reference, so later changes the caller makes to it show up here.
     */
    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public ProductCategoryDAO getRoot_category() {
        return root_category;
    }

    public void setRoot_category(ProductCategoryDAO root_category) {
        this.root_category = root_category;
    }

    public void setNavigationtype(int navigationtype) {
        this.navigationtype = navigationtype;
    }

    public int getNavigationtype() {
        return navigationtype;
    }

    public AlignInfoDAO getAlignInfo() {
        return alignInfo;
    }

    public void setAlignInfo(AlignInfoDAO alignInfo) {
        this.alignInfo = alignInfo;
    }

    public boolean isDisplayStockEnabled() {
        return displayStockEnabled;
    }

    public void setDisplayStockEnabled(boolean displayStockEnabled) {
        this.displayStockEnabled = displayStockEnabled;
    }

    public int getDefaultLayout() {
        return defaultLayout;
    }

    public void setDefaultLayout(int defaultLayout) {
        this.defaultLayout = defaultLayout;
    }
}
