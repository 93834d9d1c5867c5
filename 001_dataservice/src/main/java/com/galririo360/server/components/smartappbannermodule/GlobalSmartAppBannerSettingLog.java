package com.galririo360.server.components.smartappbannermodule;

import java.io.Serializable;
import java.util.Date;
import lombok.Data;

/**
 * One audit entry of a smart app banner change; changeContent holds the JSON Patch text.
 */
@Data
public class GlobalSmartAppBannerSettingLog implements Serializable {

    private static final long serialVersionUID = 1L;

    private String updatedUser;
    private Date updatedTime;
    private String changeContent;
}
