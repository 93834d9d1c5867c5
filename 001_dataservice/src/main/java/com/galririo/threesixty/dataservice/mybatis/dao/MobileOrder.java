package com.galririo.threesixty.dataservice.mybatis.dao;

import com.galririo.threesixty.dataservice.mybatis.dto.MobileOrderDTO;

/**
 * The mobile order row as MobileDeviceMapper writes it: the same mobile_order row MobileOrderMapper
 * reads, so it carries the same fields.
 */
public class MobileOrder extends MobileOrderDTO {
}
