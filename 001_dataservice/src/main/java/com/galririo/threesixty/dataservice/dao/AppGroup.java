/*
 * Group document stored with an ObjectId _id inherited from BaseDAO; Lombok adds accessors.
 */
package com.galririo.threesixty.dataservice.dao;

import com.galririo.threesixty.mobileapi.domain.appgroup.AssociatedApp;
import java.util.Date;
import java.util.List;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A group of applications in "applicationgroup", owned by owner.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class AppGroup extends BaseDAO {

    private String owner;
    /**
     * applications stays null until set, because Lombok adds no default list.
     */
    private List<AssociatedApp> applications;
    private Date createdDate;
    /**
     * Both timestamps are only read and written as given; nothing in this class updates them.
     */
    private Date modifiedDate;
}
