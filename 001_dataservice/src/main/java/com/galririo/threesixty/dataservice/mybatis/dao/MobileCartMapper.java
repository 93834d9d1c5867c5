/*
 * MyBatis mapper for mobile cart records. Carts are listed page by page per app id, created and
 * updated from a DTO bound as cart, and removed by cart id.
 */
package com.galririo.threesixty.dataservice.mybatis.dao;

import com.galririo.threesixty.dataservice.mybatis.dto.MobileCartDTO;
import com.galririo.threesixty.dataservice.utils.Paging;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
@Mapper
public interface MobileCartMapper {

    /**
     * markDelete is keyed by app id, covering an app's carts, whereas delete takes a single cart
     * id.
     */
    void markDelete(@Param("appId") String appId);

    List<MobileCartDTO> findByAppId(@Param("appId") String appId, @Param("page") Paging paging);

    void create(@Param("cart") MobileCartDTO mobileCartDTO);

    void update(@Param("cart") MobileCartDTO mobileCartDTO);

    void delete(@Param("cartId") String cartId);

}
