/*
 * Collects an app's whole theme: the owning username and app key, CSS, font, icon and name
 * strings, and nested style objects for the title bar, main display, list items, inputs, buttons,
 * bottom bars, product tags and product list layout. Three getters, for bottomBar, productTag and
 * actionButtons, build and store a default on first read when the field is null. Every other
 * getter returns its field as set, which may be null, so callers reading those style fields must
 * handle null themselves.
 */
package com.galririo.threesixty.dataservice.dao.theme;

import com.galririo.threesixty.dataservice.dao.BaseDAO;

public class AppThemeDAO extends BaseDAO {
    TitleBarStyleDAO titleBar;
    ThemeStyleDAO mainDisplay;
    ThemeStyleDAO listItem;
    ThemeStyleDAO inputField;
    /**
     * A single button style, separate from actionButtons below; their accessors getActionbutton
     * and getActionButtons differ only in letter case.
     */
    ThemeStyleDAO actionbutton;
    ThemeStyleDAO navbutton;
    /**
     * Filled with a default by getBottomBar; reactBottomBar is a second, separate bottom bar theme
     * with its own per-color defaults.
     */
    ThemeStyleDAO bottomBar;
    String username;
    String appKey;
    String css;
    String font;
    String icon;
    String name;
    ThemeStyleDAO productTag;
    ActionButtonDAO actionButtons;
    ProductListLayoutDAO productListLayout;
    BottomBarThemeDAO reactBottomBar;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public ThemeStyleDAO getActionbutton() {
        return actionbutton;
    }

    public String getCss() {
        return css;
    }

    public void setCss(String css) {
        this.css = css;
    }

    public TitleBarStyleDAO getTitleBar() {
        return titleBar;
    }

    public void setTitleBar(TitleBarStyleDAO titleBar) {
        this.titleBar = titleBar;
    }

    public ThemeStyleDAO getMainDisplay() {
        return mainDisplay;
    }

    public void setMainDisplay(ThemeStyleDAO mainDisplay) {
        this.mainDisplay = mainDisplay;
    }

    public ThemeStyleDAO getListItem() {
        return listItem;
    }

    public void setListItem(ThemeStyleDAO listItem) {
        this.listItem = listItem;
    }

    public ThemeStyleDAO getInputField() {
        return inputField;
    }

    public void setInputField(ThemeStyleDAO inputField) {
        this.inputField = inputField;
    }

    public void setActionbutton(ThemeStyleDAO actionButton) {
        this.actionbutton = actionButton;
    }

    public ThemeStyleDAO getNavbutton() {
        return navbutton;
    }

    public void setNavbutton(ThemeStyleDAO navbutton) {
        this.navbutton = navbutton;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ThemeStyleDAO getBottomBar() {
        // As in the other lazy getters, the default object is kept in the field, so a caller that
        // edits the returned style edits this theme.
        if (bottomBar == null) {
            bottomBar = new ThemeStyleDAO();
            bottomBar.setBgColor("#282828");
            bottomBar.setFgColor("#FFFFFF");
        }
        return bottomBar;
    }

    public void setBottomBar(ThemeStyleDAO bottomBar) {
        this.bottomBar = bottomBar;
    }

    public ThemeStyleDAO getProductTag() {
        if (productTag == null) {
            productTag = new ThemeStyleDAO();
            productTag.setBgColor("#000000");
            productTag.setFgColor("#FFFFFF");
        }
        return productTag;
    }

    public void setProductTag(ThemeStyleDAO productTag) {
        this.productTag = productTag;
    }

    public ActionButtonDAO getActionButtons() {
        // The new ActionButtonDAO starts with all four buttons null. It fills each one with its
        // own default only when that button's getter is called.
        if (actionButtons == null) {
            actionButtons = new ActionButtonDAO();
        }
        return actionButtons;
    }

    public void setActionButtons(ActionButtonDAO actionButtons) {
        this.actionButtons = actionButtons;
    }

    /**
     * No default here; the getter returns null until a layout is set.
     */
    public ProductListLayoutDAO getProductListLayout() {
        return productListLayout;
    }

    public void setProductListLayout(ProductListLayoutDAO productListLayout) {
        this.productListLayout = productListLayout;
    }

    /**
     * Returns null if never set; the per-color fallbacks live inside BottomBarThemeDAO's own
     * getters.
     */
    public BottomBarThemeDAO getReactBottomBar() {
        return reactBottomBar;
    }

    public void setReactBottomBar(BottomBarThemeDAO reactBottomBar) {
        this.reactBottomBar = reactBottomBar;
    }
}
