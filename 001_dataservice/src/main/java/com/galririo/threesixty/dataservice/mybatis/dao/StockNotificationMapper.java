/*
 * MyBatis mapper for back-in-stock requests and the devices registered to them. A request is found
 * by app key with product and variant ids, by app key and product alone, by shop id and language,
 * or by group product id. Devices link to a request through its registration UUID. The same UUID
 * is the key for listing device keys and for updating the notification status.
 */
package com.galririo.threesixty.dataservice.mybatis.dao;

import com.galririo.threesixty.dataservice.mybatis.dto.BackInStockDeviceDTO;
import com.galririo.threesixty.dataservice.mybatis.dto.BackInStockRequestDTO;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
@Mapper
public interface StockNotificationMapper {

    void insertBackInStockRequest(@Param("request") BackInStockRequestDTO request);

    /**
     * For this single-object result, MyBatis returns null when no row matches and throws if
     * several match.
     */
    BackInStockRequestDTO fetchBackInStockRequest(@Param("appKey") String appKey,
                                                  @Param("productId") int productId,
                                                  @Param("variantId") int variantId);

    List<BackInStockRequestDTO> fetchBackInStockRequestList(@Param("appKey") String appKey,
                                                            @Param("productId") int productId);

    List<BackInStockRequestDTO> fetchRequestList(@Param("shopId") String shopId,
                                                 @Param("lang") String lang,
                                                 @Param("productId") int productId);

    /**
     * Returns device keys as strings for one registration UUID. An empty list means that
     * registration has no devices.
     */
    List<String> fetchDeviceListByRegId(@Param("registrationId") UUID registrationId);

    /**
     * status is a primitive int, and the update time is passed by the caller rather than set
     * inside the mapper.
     */
    void updateNotificationStatus(@Param("status") int status,
                                  @Param("updatedDate") Date updatedDate,
                                  @Param("registrationId") UUID registrationId);

    void insertBackInStockDevice(@Param("device") BackInStockDeviceDTO device);

    BackInStockDeviceDTO fetchBackInStockDevice(@Param("registrationId") UUID registrationId,
                                                @Param("deviceKey") String deviceKey);

    BackInStockRequestDTO fetchBackInStockRequestHasGroup(@Param("appKey") String appKey,
                                                          @Param("groupProductId") String groupProductId,
                                                          @Param("productId") int productId,
                                                          @Param("variantId") int variantId);
}
