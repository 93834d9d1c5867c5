/*
 * Bundles a module's catalog settings into one serializable object: a selected category id, two
 * lists of category nodes, flags for cart, price and stock display, a sync time, a default layout,
 * catalog selection values and alignment info. Accessors only store and return fields. Lists are
 * handed over by reference, so changing a returned list changes this object.
 */
package com.galririo.threesixty.dataservice.dao.magento;

import com.galririo.threesixty.dataservice.dao.setting.AlignInfoDAO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MagentoModuleMetadata implements Serializable {

    private static final long serialVersionUID = 2183114261640628428L;

    /**
     * Starts at -1 rather than the int default 0; selectedCatalogId starts at the same value.
     */
    private int categoryId = -1;
    /**
     * Both category lists start empty rather than null, but their setters accept null, so a
     * non-null list is not guaranteed after a set.
     */
    private List<MagentoCategoryAbstract> categories = new ArrayList<MagentoCategoryAbstract>();
    /**
     * These true defaults come from field initializers, which run on construction; standard Java
     * deserialization of this class does not run them and takes the values from the stream
     * instead.
     */
    private boolean shoppingcartenabled = true;
    private boolean enabledisplayprice = true;
    /**
     * Stays 0 until setSyncedAt is called.
     */
    private long syncedAt;
    private int defaultLayout;
    private boolean displayStockEnabled = true;
    /**
     * Holds MagentoCategoryAbstract nodes, so findCategory can be called on each entry to search
     * its subtree by id.
     */
    private List<MagentoCategoryAbstract> categoryTree = new ArrayList<MagentoCategoryAbstract>();

    private boolean openCatalog = false;
    private int selectedCatalogId = -1;
    private boolean isManufactureCategory;

    private AlignInfoDAO alignInfo;

    public MagentoModuleMetadata() {

    }

    /**
     * JavaBeans introspection exposes this accessor pair as the property manufactureCategory.
     */
    public boolean isManufactureCategory() {
        return isManufactureCategory;
    }

    public void setManufactureCategory(boolean manufactureCategory) {
        isManufactureCategory = manufactureCategory;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public List<MagentoCategoryAbstract> getCategories() {
        return categories;
    }

    public void setCategories(List<MagentoCategoryAbstract> categories) {
        this.categories = categories;
    }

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

    public long getSyncedAt() {
        return syncedAt;
    }

    public void setSyncedAt(long syncedAt) {
        this.syncedAt = syncedAt;
    }

    public int getDefaultLayout() {
        return defaultLayout;
    }

    public void setDefaultLayout(int defaultLayout) {
        this.defaultLayout = defaultLayout;
    }

    public boolean getDisplayStockEnabled() {
        return displayStockEnabled;
    }

    public void setDisplayStockEnabled(boolean displayStockEnabled) {
        this.displayStockEnabled = displayStockEnabled;
    }

    public List<MagentoCategoryAbstract> getCategoryTree() {
        return categoryTree;
    }

    public void setCategoryTree(List<MagentoCategoryAbstract> categoryTree) {
        this.categoryTree = categoryTree;
    }

    public boolean isOpenCatalog() {
        return openCatalog;
    }

    public void setOpenCatalog(boolean openCatalog) {
        this.openCatalog = openCatalog;
    }

    public int getSelectedCatalogId() {
        return selectedCatalogId;
    }

    public void setSelectedCatalogId(int selectedCatalogId) {
        this.selectedCatalogId = selectedCatalogId;
    }

    public AlignInfoDAO getAlignInfo() {
        return alignInfo;
    }

    public void setAlignInfo(AlignInfoDAO alignInfo) {
        this.alignInfo = alignInfo;
    }
}
