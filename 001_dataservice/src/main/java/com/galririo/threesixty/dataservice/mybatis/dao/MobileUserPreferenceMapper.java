/*
 * MyBatis mapper for user preference records keyed by customer id and shop URI. Fetch returns null
 * when no record matches, and insert and update both take the same DTO bound as pref.
 */
package com.galririo.threesixty.dataservice.mybatis.dao;

import com.galririo.threesixty.dataservice.mybatis.dto.MobileApplicationUserPreferencesDTO;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
@Mapper
public interface MobileUserPreferenceMapper {

    MobileApplicationUserPreferencesDTO fetchUserPreferences(@Param("customerId") String customerId,
                                                             @Param("shopUri") String shopUri);

    void insertUserPreferences(@Param("pref") MobileApplicationUserPreferencesDTO pref);

    void updateUserPreferences(@Param("pref") MobileApplicationUserPreferencesDTO pref);
}
