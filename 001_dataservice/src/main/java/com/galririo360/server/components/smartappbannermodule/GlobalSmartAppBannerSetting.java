package com.galririo360.server.components.smartappbannermodule;

import java.io.Serializable;
import java.util.Date;
import lombok.Data;

/**
 * One app's smart app banner setting, kept in the "globalsmartappbanner" collection. id maps to
 * the document _id, so save replaces the stored document.
 */
@Data
public class GlobalSmartAppBannerSetting implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String appKey;
    private int seoShopId;
    private boolean enable;
    private String title;
    private String author;
    private String button;
    private String ios_app_id;
    private String android_app_id;
    private int days_hidden;
    private int days_reminder;
    private String store_ios;
    private String store_android;
    private String price_ios;
    private String price_android;
    private String apple_touch_icon;
    private String selectedLanguage;
    private Integer status;
    private String systemMessage;
    private Integer seoShopScriptId;
    private String scriptUrl;
    private String createUser;
    private Date createTime;
    private String lastUpdatedUser;
    private Date lastUpdatedTime;
}
