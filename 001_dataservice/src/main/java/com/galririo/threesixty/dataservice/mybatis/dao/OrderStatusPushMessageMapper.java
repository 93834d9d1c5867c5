/*
 * Lazily created MyBatis mapper for the order status tracked per shop URI and order id. A record
 * is read, inserted from a DTO, or updated with both a new and an old status.
 */
package com.galririo.threesixty.dataservice.mybatis.dao;

import com.galririo.threesixty.dataservice.mybatis.dto.OrderStatusPushMessageDTO;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

@Repository
@Mapper
@Lazy
public interface OrderStatusPushMessageMapper {

    OrderStatusPushMessageDTO getOrderStatus(@Param("shopURI") String shopURI,
                                             @Param("orderId") String orderId);

    /**
     * The caller supplies both statuses, so the previous value must be known before this update is
     * issued.
     */
    void updateOrderStatus(@Param("shopURI") String shopURI,
                           @Param("orderId") String orderId,
                           @Param("newStatus") String newStatus,
                           @Param("oldStatus") String oldStatus);

    void insertOrderStatus(@Param("orderStatus") OrderStatusPushMessageDTO orderStatus);
}
