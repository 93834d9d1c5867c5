/*
 * Serializable record of an owner's username, a products-per-page count and three boolean flags,
 * each kept in a field with one getter and one setter and no logic.
 */
package com.galririo.threesixty.dataservice.dao;

import java.io.Serializable;

public final class AppOwnerDAO extends BaseDAO implements Serializable {

    private static final long serialVersionUID = 4008605521903833387L;

    private String username;

    /**
     * Set to 20 for each new instance; the setter stores any int unchecked, including zero or
     * negative values.
     */
    private int productsPerPage = 20;

    // Is an admin or not
    private boolean hasAdminRole = false;;

    private boolean hasSeenAppPreview = false;

    /**
     * Unlike the other two flags it has no initializer, but as a primitive it still starts false.
     */
    private boolean congratulationMessageSeen;

    public AppOwnerDAO() {
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getProductsPerPage() {
        return productsPerPage;
    }

    public void setProductsPerPage(int productsPerPage) {
        this.productsPerPage = productsPerPage;
    }

    /**
     * Named getHasAdminRole rather than isHasAdminRole, so bean introspection sees the property as
     * hasAdminRole.
     */
    public boolean getHasAdminRole() {
        return hasAdminRole;
    }

    public void setHasAdminRole(boolean hasAdminRole) {
        this.hasAdminRole = hasAdminRole;
    }

    public boolean getHasSeenAppPreview() {
        return hasSeenAppPreview;
    }

    public void setHasSeenAppPreview(boolean hasSeenAppPreview) {
        this.hasSeenAppPreview = hasSeenAppPreview;
    }

    public void setCongratulationMessageSeen(boolean congratulationMessageSeen) {
        this.congratulationMessageSeen = congratulationMessageSeen;
    }

    public boolean isCongratulationMessageSeen() {
        return congratulationMessageSeen;
    }

}
