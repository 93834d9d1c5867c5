/*
 * MyBatis mapper for mobile users. It finds the latest logged-in user for a username, either
 * within one shop URI or across an app group, and relinks a user to a device key. @Lazy defers
 * creating the mapper bean until it is first needed.
 */
package com.galririo.threesixty.dataservice.mybatis.dao;

import com.galririo.threesixty.dataservice.mybatis.dto.MobileUserDTO;
import com.galririo.threesixty.mobileapi.domain.appgroup.AssociatedApp;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

@Repository
@Mapper
@Lazy
public interface MobileUserMapper {

    MobileUserDTO getLatestLoggedInMobileUser(@Param("username") String username,
                                              @Param("shopUri") String shopUri);

    void updateDeviceLink(@Param("appKey") String appKey,
                          @Param("username") String username,
                          @Param("deviceKey") String deviceKey,
                          @Param("shopUri") String shopUri);

    /**
     * The whole AssociatedApp list is bound as appList for the statement to use, instead of a
     * single shop URI.
     */
    MobileUserDTO getLatestLoggedInMobileUserByAppGroup(@Param("username") String username,
                                                        @Param("appList") List<AssociatedApp> appList);
}
