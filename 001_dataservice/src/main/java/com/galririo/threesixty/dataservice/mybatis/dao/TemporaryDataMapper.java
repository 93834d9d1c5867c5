/*
 * Lazily created MyBatis mapper for temporary data rows. Rows are inserted, app keys are listed by
 * app type, and expired undeleted rows are fetched per app key, data type and app type. A row is
 * then marked deleted by its unique id.
 */
package com.galririo.threesixty.dataservice.mybatis.dao;

import com.galririo.threesixty.dataservice.mybatis.dto.TemporaryDataDTO;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

@Repository
@Mapper
@Lazy
public interface TemporaryDataMapper {
    void insertTemporaryData(@Param("request") TemporaryDataDTO request);

    List<String> fetchUnCleanedCouponAppList(@Param("appType") int appType);

    List<TemporaryDataDTO> fetchUnDeletedExpiredData(@Param("appKey") String appKey,
                                                     @Param("dataType") int dataType,
                                                     @Param("appType") int appType);

    void markDataAsDeleted(@Param("uniqueId") String uniqueId);
}
