package com.galririo360.common.components;

import lombok.Data;

/**
 * The acting user of a Biz call.
 */
@Data
public class BaseUser {
    private String userName;
}
