package com.galririo.threesixty.dataservice.constants;

import java.io.Serializable;
import lombok.Data;

/**
 * What identifies a device: its fingerprint with manufacturer, model, OS and OS version.
 */
@Data
public class DeviceFingerPrint implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fingerprint;
    private String manufacturer;
    private String model;
    private String os;
    private String version;
}
