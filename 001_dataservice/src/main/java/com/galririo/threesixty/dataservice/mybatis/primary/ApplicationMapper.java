/*
 * MyBatis mapper for application rows. MyBatis supplies the implementation at runtime and binds
 * each argument to its statement under the @Param name. It reads preview data for one app key,
 * writes a new code for that key, lists apps by type and subscription status, and lists apps per
 * e-commerce platform for a pre-process report.
 */
package com.galririo.threesixty.dataservice.mybatis.primary;

import com.galririo.threesixty.dataservice.mybatis.dto.primary.ApplicationDTO;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface ApplicationMapper
{
    ApplicationDTO getPreviewInfoPWAApps(@Param("appKey") String appKey);

    void updateOtCode(@Param("appKey") String appKey,
                      @Param("otCode") String otCode);

    List<ApplicationDTO> getMobileApps(@Param("appType") String appType,
                                       @Param("subStatus") String subStatus);

    List<ApplicationDTO> getPrestashopAppsForPreProcessReport(@Param("appKey") String appKey);

    List<ApplicationDTO> getMagentoAppsForPreProcessReport(@Param("appKey") String appKey);

    List<ApplicationDTO> getLightspeedAppsForPreProcessReport(@Param("appKey") String appKey);
}
