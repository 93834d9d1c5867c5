/*
 * Holds the settings of a popup tied to app opening: whether it is enabled, its image and text, a
 * checkbox label, two buttons with labels and a link, and a grace period. Fields with initial
 * values give the defaults for a fresh instance, and no setter checks its value or keeps the two
 * layout flags consistent.
 */
package com.galririo.threesixty.dataservice.dao.appdata;

public class AppOpeningPopupSettings {

    /**
     * Defaults to false, so a fresh instance reports the popup as disabled until setEnabled(true)
     * is called.
     */
    private boolean enabled;
    private String image;
    private String content;
    private String checkboxLbl;
    private String positiveBtnLbl = "Continue";
    /**
     * The amount and its unit are stored apart, so the default reads as 48 "hours"; the unit is
     * free text and nothing here converts or validates it, so setting 2 with "days" only works if
     * the reader understands "days".
     */
    private int gracePeriod = 48;
    private String gracePeriodUnit = "hours";
    /**
     * The two layout flags are independent: the first defaults to true and the second to false,
     * and nothing stops both being true or both false at once.
     */
    private boolean checkboxAndPositiveBtnShown = true;
    private boolean negativeAndPositiveBtnsShown;
    private String negativeBtnLbl = "Cancel";
    /**
     * Null until set, unlike the negative button's label, which starts as "Cancel".
     */
    private String negativeBtnUrl;

    public String getNegativeBtnLbl() {
        return negativeBtnLbl;
    }

    public void setNegativeBtnLbl(String negativeBtnLbl) {
        this.negativeBtnLbl = negativeBtnLbl;
    }

    public String getNegativeBtnUrl() {
        return negativeBtnUrl;
    }

    public void setNegativeBtnUrl(String negativeBtnUrl) {
        this.negativeBtnUrl = negativeBtnUrl;
    }

    public boolean isNegativeAndPositiveBtnsShown() {
        return negativeAndPositiveBtnsShown;
    }

    public void setNegativeAndPositiveBtnsShown(boolean negativeAndPositiveBtnsShown) {
        this.negativeAndPositiveBtnsShown = negativeAndPositiveBtnsShown;
    }

    public boolean isCheckboxAndPositiveBtnShown() {
        return checkboxAndPositiveBtnShown;
    }

    public void setCheckboxAndPositiveBtnShown(boolean checkboxAndPositiveBtnShown) {
        this.checkboxAndPositiveBtnShown = checkboxAndPositiveBtnShown;
    }

    public String getGracePeriodUnit() {
        return gracePeriodUnit;
    }

    public void setGracePeriodUnit(String gracePeriodUnit) {
        this.gracePeriodUnit = gracePeriodUnit;
    }

    public int getGracePeriod() {
        return gracePeriod;
    }

    public void setGracePeriod(int gracePeriod) {
        this.gracePeriod = gracePeriod;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCheckboxLbl() {
        return checkboxLbl;
    }

    public void setCheckboxLbl(String checkboxLbl) {
        this.checkboxLbl = checkboxLbl;
    }

    public String getPositiveBtnLbl() {
        return positiveBtnLbl;
    }

    public void setPositiveBtnLbl(String positiveBtnLbl) {
        this.positiveBtnLbl = positiveBtnLbl;
    }
}
