/*
 * MyBatis mapper with a single query that lists subscription billing rows matching any of the
 * given statuses for one application type, bound by the @Param names.
 */
package com.galririo.threesixty.dataservice.mybatis.primary;

import com.galririo.threesixty.dataservice.mybatis.dto.primary.SubscriptionBillingDTO;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface SubscriptionBillingMapper
{
    List<SubscriptionBillingDTO> getSubscriptions(@Param("statusList") List<Integer> statusList,
                                                  @Param("appType") int appType);
}
