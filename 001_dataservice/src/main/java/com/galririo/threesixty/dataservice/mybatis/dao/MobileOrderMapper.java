/*
 * MyBatis mapper for mobile orders and their report rows. Orders are read by order id and app id,
 * inserted or updated from a DTO bound as order, and have their status updated by app key and
 * increment id. The report methods all take an app key plus dates. preProcess and
 * deleteMobileOrderReportData take a start date, fetchMobileReport takes a from/to range, and
 * ensurePreProcessedReport takes a whole report row.
 */
package com.galririo.threesixty.dataservice.mybatis.dao;

import com.galririo.threesixty.dataservice.mybatis.dto.MobileOrderDTO;
import com.galririo.threesixty.dataservice.mybatis.dto.MobileOrderReportDataDTO;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
@Mapper
public interface MobileOrderMapper {

    MobileOrderDTO getByOrderId(@Param("orderId") String orderId, @Param("appId") String appId);

    void insert(@Param("order") MobileOrderDTO mobileOrderDTO);

    void update(@Param("order") MobileOrderDTO mobileOrderDTO);

    List<String> getAppsToMigrate();

    /**
     * status is a primitive int, so a value must always be passed, alongside a separate statusName
     * and the caller's updatedDate.
     */
    void updateMobileOrderStatus(@Param("appKey") String appKey,
                                 @Param("incrementId") String incrementId,
                                 @Param("state") String state,
                                 @Param("status") int status,
                                 @Param("statusName") String statusName,
                                 @Param("updatedDate") Date updatedDate);

    void preProcess(@Param("appKey") String appKey,
                    @Param("startDate") Date startDate);

    List<MobileOrderReportDataDTO> fetchMobileReport(@Param("appKey") String appKey,
                                                     @Param("fromDate") Date fromDate,
                                                     @Param("toDate") Date toDate);

    void deleteMobileOrderReportData(@Param("appKey") String appKey,
                                     @Param("startDate") Date startDate);

    void ensurePreProcessedReport(@Param("report") MobileOrderReportDataDTO report);
}
