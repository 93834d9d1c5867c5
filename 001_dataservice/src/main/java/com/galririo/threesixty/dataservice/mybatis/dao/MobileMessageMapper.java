/*
 * MyBatis mapper that fetches one push message by app key and unique id. MyBatis yields null when
 * no row matches.
 */
package com.galririo.threesixty.dataservice.mybatis.dao;

import com.galririo.threesixty.dataservice.mybatis.dto.PushMessageDTO;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
@Mapper
public interface MobileMessageMapper {

    /**
     * Get push message by id
     */
    PushMessageDTO getPushMessageById(@Param("appKey") String appKey,
                                      @Param("uniqueId") String uniqueId);
}
