/*
 * Holds one application module record: its name, owning app key, version, type, one metadata data
 * item and a list of data items, plus enabled, removed and manufacture-category flags, a last
 * auto-update time, a product layout string and a change status. The two field-setting
 * constructors accept the identifier as a string and store it in the inherited _id as an ObjectId
 * only when ObjectId.isValid accepts it. getId converts that ObjectId back to a string, so callers
 * see ids as text while the inherited field keeps the ObjectId form.
 */
package com.galririo.threesixty.dataservice.dao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.bson.types.ObjectId;

public class ApplicationModuleDAO extends BaseDAO implements Serializable {

    private static final long serialVersionUID = 3707516030828073510L;

    private String moduleName;
    private String appKey;
    private long version;
    private String moduleType;
    private DataItemDAO moduleMetaData;
    private ArrayList<DataItemDAO> dataItems;
    /**
     * A new record is enabled and not removed unless a constructor argument or setter says
     * otherwise.
     */
    private boolean enabled = true;
    private boolean removed = false;
    private boolean isManufactureCategory;
    private Date lastAutoUpdateTime;
    private String productLayout;

    /**
     * Defaults to 1 on every new instance; this class only stores it through its getter and setter
     * and gives the value no meaning itself.
     */
    private int changeStatus = 1;

    /**
     * The list and metadata item are kept by reference, not copied. An id that fails
     * ObjectId.isValid leaves _id unset, and any exception from the parse is caught, so a bad id
     * never stops construction.
     */
    public ApplicationModuleDAO(String moduleName, String appKey, String id, long version, String moduleType,
                                DataItemDAO moduleMetaData, ArrayList<DataItemDAO> dataItems) {
        this.moduleName = moduleName;
        this.appKey = appKey;
        this.version = version;
        this.moduleType = moduleType;
        this.moduleMetaData = moduleMetaData;
        this.dataItems = dataItems;

        try {
            if (ObjectId.isValid(id)) {
                super.set_id(new ObjectId(id));
            }
        } catch (Exception ex) {

        }

    }

    /**
     * Same as the constructor above except that enabled comes from isEnabled, so passing false
     * builds a module that starts disabled.
     */
    public ApplicationModuleDAO(String moduleName, String appKey, String id, long version, String moduleType,
                                DataItemDAO moduleMetaData, ArrayList<DataItemDAO> dataItems, boolean isEnabled) {
        this.moduleName = moduleName;
        this.appKey = appKey;
        this.version = version;
        this.moduleType = moduleType;
        this.moduleMetaData = moduleMetaData;
        this.dataItems = dataItems;
        this.enabled = isEnabled;
        try {
            if (ObjectId.isValid(id)) {
                super.set_id(new ObjectId(id));
            }
        } catch (Exception ex) {

        }

    }

    public boolean isManufactureCategory() {
        return isManufactureCategory;
    }

    public void setManufactureCategory(boolean manufactureCategory) {
        isManufactureCategory = manufactureCategory;
    }

    /**
     * Leaves every field at its default: enabled true, removed false, changeStatus 1, no id and
     * null references.
     */
    public ApplicationModuleDAO() {

    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * Returns the 24-character hex text of the inherited ObjectId, or null when no valid id was
     * ever set.
     */
    public String getId() {
        return super.get_id() == null ? null : super.get_id().toString();
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public DataItemDAO getModuleMetaData() {
        return moduleMetaData;
    }

    public void setModuleMetaData(DataItemDAO moduleMetaData) {
        this.moduleMetaData = moduleMetaData;
    }

    /**
     * Returns the list this record holds, so changes the caller makes to it change the record too.
     */
    public ArrayList<DataItemDAO> getDataItems() {
        return dataItems;
    }

    public void setDataItems(ArrayList<DataItemDAO> dataItems) {
        this.dataItems = dataItems;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public int getChangeStatus() {
        return changeStatus;
    }

    public void setChangeStatus(int changeStatus) {
        this.changeStatus = changeStatus;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    public Date getLastAutoUpdateTime() {
        return lastAutoUpdateTime;
    }

    public void setLastAutoUpdateTime(Date lastAutoUpdateTime) {
        this.lastAutoUpdateTime = lastAutoUpdateTime;
    }

    public String getProductLayout() {
        return productLayout;
    }

    public void setProductLayout(String productLayout) {
        this.productLayout = productLayout;
    }
}
