/*
 * MyBatis mapper for order status records scoped by app key. Each @Param name is the placeholder
 * that the bound statement refers to.
 */
package com.galririo.threesixty.dataservice.mybatis.dao;

import com.galririo.threesixty.dataservice.mybatis.dto.MagentoOrderStatusDTO;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
@Mapper
public interface MagentoOrderStatusMapper {

    MagentoOrderStatusDTO getOrderStatus(@Param("appKey") String appKey,
                                         @Param("statusCode") String statusCode,
                                         @Param("status") String status);

    void insert(@Param("orderStatus") MagentoOrderStatusDTO orderStatus);

    /**
     * The return type is a primitive int, so MyBatis cannot map a null result and throws instead
     * of returning zero.
     */
    int getMaxIncrementId(@Param("appKey") String appKey);
}
