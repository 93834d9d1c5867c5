/*
 * Lazily created MyBatis mapper that logs notification ids and reads back an existing log entry
 * for a device key and notification id pair. It returns null when no entry matches.
 */
package com.galririo.threesixty.dataservice.mybatis.dao;

import com.galririo.threesixty.dataservice.mybatis.dto.NotificationIdLogDto;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

@Repository
@Mapper
@Lazy
public interface NotificationIdLogMapper {
    void createNotificationIdLog(@Param("request") NotificationIdLogDto request);

    NotificationIdLogDto getExistingRecord(@Param("deviceKey") String deviceKey,
                                           @Param("notificationId") String notificationId);
}
