/*
 * MyBatis mapper for device registration, push identifiers, block counts and mobile order records.
 * Devices are looked up by device key. Notification ids and APNs tokens are cleared by the token
 * value itself rather than by device. The order lookups resolve a cart quote id or an increment id
 * into order identifiers, each scoped by app key.
 */
package com.galririo.threesixty.dataservice.mybatis.dao;

import com.galririo.threesixty.dataservice.mybatis.dto.MobileDeviceDTO;

import java.util.Date;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
@Mapper
public interface MobileDeviceMapper {

    void createMobileDevice(@Param("d") MobileDeviceDTO d);

    void updateNotification(@Param("d") MobileDeviceDTO d);

    /**
     * For this single-row result, MyBatis returns null when no row matches and throws if more than
     * one matches.
     */
    MobileDeviceDTO getByDeviceKey(@Param("deviceKey") String deviceKey);

    void clearNotificationId(@Param("notificationId") String notificationId);

    int countBlock(@Param("appKey") String appKey, @Param("deviceKey") String deviceKey);

    /**
     * Takes the same app key and device key pair as countBlock, plus an email bound as email.
     */
    int countBlockWithEmail(@Param("appKey") String appKey, @Param("deviceKey") String deviceKey, @Param("email") String email);

    String getOrderCodeFromMagentoCart(@Param("appKey") String appKey,
                                       @Param("quoteId") String quoteId);

    void createMobileOrder(@Param("m") MobileOrder m);

    void createMobileOrderWithDate(@Param("m") MobileOrder m);

    String getOrderIdFromPrestashopCart(@Param("appKey") String appKey,
                                        @Param("quoteId") String quoteId);

    String getOrderIdFromPrestashopOrder(@Param("appKey") String appKey,
                                         @Param("incrementId") String incrementId);

    String getOrderRefFromPrestashopCart(@Param("appKey") String appKey,
                                         @Param("quoteId") String quoteId);

    /**
     * currentState is a primitive int, so every call must pass a value and it can never be null
     * here.
     */
    void updateMobileOrderStatus(@Param("appKey") String appKey,
                                 @Param("incrementId") String incrementId,
                                 @Param("state") String state,
                                 @Param("currentState") int currentState,
                                 @Param("updatedDate") Date updatedDate);
    void clearApnsToken(@Param("apnsToken") String apnsToken);

    /**
     * Both existence checks return a primitive boolean mapped from the statement's result.
     */
    boolean deviceKeyAndAppKeyExists(@Param("deviceKey") String deviceKey,
                                     @Param("appKey") String appKey);

    boolean exists(@Param("deviceKey") String deviceKey);
}
