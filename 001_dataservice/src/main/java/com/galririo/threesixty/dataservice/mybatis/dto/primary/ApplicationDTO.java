/*
 * Plain mutable holder for one application's key, preview flag, code, display name and customer
 * user name. The getters and setters are hand-written and do no validation or copying. A field
 * that is never set stays null, except previewMode, which starts as false.
 */
package com.galririo.threesixty.dataservice.mybatis.dto.primary;

public class ApplicationDTO
{
    private String appKey;
    /**
     * The boolean getter is named isPreviewMode rather than getPreviewMode, following the
     * JavaBeans convention for boolean properties.
     */
    private boolean previewMode;
    private String otCode;
    private String appName;
    private String customerUserName;

    public String getAppKey()
    {
        return appKey;
    }

    public void setAppKey(String appKey)
    {
        this.appKey = appKey;
    }

    public boolean isPreviewMode()
    {
        return previewMode;
    }

    public void setPreviewMode(boolean previewMode)
    {
        this.previewMode = previewMode;
    }

    public String getOtCode()
    {
        return otCode;
    }

    public void setOtCode(String otCode)
    {
        this.otCode = otCode;
    }

    public String getAppName()
    {
        return appName;
    }

    public void setAppName(String appName)
    {
        this.appName = appName;
    }

    public String getCustomerUserName()
    {
        return customerUserName;
    }

    public void setCustomerUserName(String customerUserName)
    {
        this.customerUserName = customerUserName;
    }
}
