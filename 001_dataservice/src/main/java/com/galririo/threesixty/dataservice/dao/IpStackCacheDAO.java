package com.galririo.threesixty.dataservice.dao;

import java.io.Serializable;
import java.util.Date;
import lombok.Data;

/**
 * A cached IP lookup in "ip_stack_caches", keyed by ip.
 */
@Data
public class IpStackCacheDAO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ip;
    private Date createdTime;
}
