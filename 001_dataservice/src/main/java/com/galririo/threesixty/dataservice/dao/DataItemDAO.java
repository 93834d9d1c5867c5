package com.galririo.threesixty.dataservice.dao;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A data item holding its content as JSON text in data; id and version come from BaseDataDAO.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class DataItemDAO extends BaseDataDAO {

    private String data;
    private int changeStatus;
}
