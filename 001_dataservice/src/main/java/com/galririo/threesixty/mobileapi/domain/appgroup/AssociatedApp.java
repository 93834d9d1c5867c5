package com.galririo.threesixty.mobileapi.domain.appgroup;

import java.io.Serializable;
import lombok.Data;

/**
 * One application of an app group.
 */
@Data
public class AssociatedApp implements Serializable {

    private static final long serialVersionUID = 1L;

    private String appKey;
}
