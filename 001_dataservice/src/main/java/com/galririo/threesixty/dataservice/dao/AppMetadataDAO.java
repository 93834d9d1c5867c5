package com.galririo.threesixty.dataservice.dao;

import com.galririo.threesixty.dataservice.dao.appdata.AppSettingsDAO;
import java.io.Serializable;
import lombok.Data;

/**
 * Metadata of an application: its settings, with the id, version, change status and type ("json")
 * of the item they came from.
 */
@Data
public class AppMetadataDAO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private long version;
    private int changeStatus;
    private String type;
    private AppSettingsDAO appSettings;
}
